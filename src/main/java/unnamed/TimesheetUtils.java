/*
 * Static helpers for a timesheet app, grouped on one abstract class that inherits DATE_FORMAT from
 * DateUtil. The main path builds a warning banner: getOverdueWarning asks getOverduePeriods for
 * the periods, counts the overdue ones with countOverdue, and checks whether the newest stored
 * period ends within the next day. getOverduePeriods loads periods from PeriodRepository, starting
 * a number of months back taken from Preferences, and keeps the result in two static fields that
 * every caller in the process shares. The remaining helpers work on their own: string clean-up,
 * unit and hour arithmetic, rounding, an index-to-resource lookup and a broadcast that asks both
 * home-screen widgets to refresh.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.widget.TimesheetAppWidgetProvider;
import com.pelbefen.timesheet.widget.TimesheetPeriodsAppWidgetConfigurationActivity;
import com.pelbefen.timesheet.widget.TimesheetPeriodsAppWidgetProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every field and method here is static, so the abstract modifier only stops instances being
 * created; callers use the class name. Extending DateUtil is what makes DATE_FORMAT reachable
 * without qualification in parseDate.
 */
public abstract class TimesheetUtils extends DateUtil {

    /**
     * The five icon constants only re-expose values from ColumnConstants under readable names.
     * Changing one here changes every caller that reads it through this class, while code that
     * reads ColumnConstants directly is unaffected.
     */
    public  static final int iconDefault = ColumnConstants.keyF;

    public  static final int iconLocked = ColumnConstants.keyG;

    public  static final int iconOverdue = ColumnConstants.keyH;

    public  static final int iconRejected = ColumnConstants.keyI;

    public  static final int iconSubmittedEditable = ColumnConstants.keyJ;

    /**
     * Reports whether an account is stored for this app's name. It builds a fresh authenticator on
     * every call, so nothing is cached and the answer reflects the account state at the moment of
     * the call.
     */
    public static boolean hasSelectedAccount(Context context){
        // The authenticator needs both the context and the account selector obtained from
        // SoapService; the selector is fetched anew each time rather than kept in a field.
        UserAccountAuthenticator authenticator =
                new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
        // The result is true exactly when a non-null account comes back for the app name the
        // authenticator itself reports, so the name lookup and the account lookup always use the
        // same authenticator instance.
        return authenticator.getAccount(authenticator.getAppName()) != null;
    }

    /**
     * Converts text to a Date using the inherited DATE_FORMAT pattern. Callers must handle a null
     * result, because a string that does not match the pattern is logged and reported as null
     * instead of raising an exception.
     */
    public static Date parseDate(String dateStr){
        Date result = null;
        try {
            // DATE_FORMAT is a single shared formatter inherited from DateUtil, so every call to
            // this method parses with the same pattern and settings.
            result = DATE_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            // Only ParseException is caught here; the warning goes to the log under a fixed tag
            // and the method falls through to return the still-null result.
            Logger.logWarning("TimesheetGeneralFunctionality", e.toString());
        }
        // Null means the text could not be parsed, and it is the only value returned on failure.
        return result;
    }

    /**
     * Combines whole hours and minutes into fractional hours. For example 2 hours and 30 minutes
     * give 2 + 30 / 60.0 = 2.5.
     */
    public static double toHours(int hours, int minutes){
        // The int-to-double casts keep the division from being integer division, which would turn
        // 30 / 60 into 0. Minutes are not limited to 0..59, so 1 hour and 90 minutes gives 2.5,
        // and negative inputs pass through unchanged.
        return ((double) hours) + ((double) minutes) / 60.0;
    }

    /**
     * Builds a banner text made of blank padding followed by up to two messages, one for overdue
     * periods and one for a latest period that is about to end. Any exception on the way discards
     * everything, and the method returns an empty string instead of throwing.
     */
    public static String getOverdueWarning(Context context) {

        // The text starts as three runs of spaces joined together, and each message appended later
        // ends with a period and another run of spaces. Because of that padding, a result with no
        // message is still non-empty, while the failure path returns a truly empty string.
        String warning = "             "
                + "             "
                + "             ";

        // All repository, preference and title lookups sit inside this one try block, so a failure
        // at any step, including a null newest period, falls through to the catch below.
        try {
            // The list may already be filtered to overdue periods when the widget is set to show
            // only those, and it may come from the three-second cache instead of a fresh read.
            List periods = getOverduePeriods(context);
            // Counting works the same on the filtered and unfiltered list, because the filter
            // keeps exactly the periods that countOverdue counts.
            int overdueCount = countOverdue(periods);
            if (overdueCount > 0) {
                // The overdue message is appended before the deadline message, so when both apply
                // they always appear in this order.
                warning += DynamicTitles.getTitle(context, 223) + ".             ";
            }
            // A second repository is created here for the newest-period check; it does not go
            // through the period cache, so it always reads the stored periods directly.
            PeriodRepository repository = new PeriodRepository(context);
            // The newest period is found by passing all stored periods to
            // TimesheetColumnUtils.maxPeriodId and loading that id. If that lookup yields no
            // period, reading dateTo below throws and the catch empties the whole warning.
            Period maxPeriod = repository.getPeriod(TimesheetColumnUtils.maxPeriodId(repository.getPeriods()));
            Calendar calendar = Calendar.getInstance();
            // The current time is captured before the calendar is moved forward, so now and the
            // shifted calendar describe the same moment one day apart.
            Date now = calendar.getTime();
            // Calendar is lenient by default, so adding one to the day of the month rolls over
            // month and year ends. For example 31 January plus one becomes 1 February.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            // warn when the latest period ends within the next day
            if (calendar.getTime().after(maxPeriod.dateTo) && now.before(maxPeriod.dateTo)) {
                // Appended only when dateTo lies strictly after the current moment and strictly
                // before the same moment one day later; a period ending exactly now or exactly one
                // day from now does not trigger it.
                warning += DynamicTitles.getTitle(context, 213) + ".             ";
            }
        } catch (Exception e) {
            // Failure replaces the whole result, so a message already appended for overdue periods
            // is discarded as well. Callers get an empty string rather than an exception.
            warning = "";
        }

        // The result is either the padded banner, with or without messages, or an empty string
        // when any step failed.
        return warning;
    }

    /**
     * Counts the elements whose isOverdue returns true. An empty list gives 0, and the list must
     * hold only Period objects, because any other element makes the cast throw.
     */
    public static int countOverdue(List periods) {
        int count = 0;
        // The size is read once into j before the loop, so the list must not change size while
        // this method runs.
        for (int i = 0, j = periods.size(); i < j; i++) {
            if (((Period) periods.get(i)).isOverdue()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps an index from 0 to 499 to the matching IndexedResources constant. Any other index,
     * including a negative one, returns -1, so callers must check for -1 before using the result
     * as a resource.
     */
    public static int getResourceForIndex(int i) {
        // Each case returns immediately, so no case falls through; to support a new index, add a
        // case here together with its constant in IndexedResources.
        switch (i) {
            case 0:   return IndexedResources.resource0;
            case 1:   return IndexedResources.resource1;
            case 2:   return IndexedResources.resource2;
            case 3:   return IndexedResources.resource3;
            case 4:   return IndexedResources.resource4;
            case 5:   return IndexedResources.resource5;
            case 6:   return IndexedResources.resource6;
            case 7:   return IndexedResources.resource7;
            case 8:   return IndexedResources.resource8;
            case 9:   return IndexedResources.resource9;
            case 10:  return IndexedResources.resource10;
            case 11:  return IndexedResources.resource11;
            case 12:  return IndexedResources.resource12;
            case 13:  return IndexedResources.resource13;
            case 14:  return IndexedResources.resource14;
            case 15:  return IndexedResources.resource15;
            case 16:  return IndexedResources.resource16;
            case 17:  return IndexedResources.resource17;
            case 18:  return IndexedResources.resource18;
            case 19:  return IndexedResources.resource19;
            case 20:  return IndexedResources.resource20;
            case 21:  return IndexedResources.resource21;
            case 22:  return IndexedResources.resource22;
            case 23:  return IndexedResources.resource23;
            case 24:  return IndexedResources.resource24;
            case 25:  return IndexedResources.resource25;
            case 26:  return IndexedResources.resource26;
            case 27:  return IndexedResources.resource27;
            case 28:  return IndexedResources.resource28;
            case 29:  return IndexedResources.resource29;
            case 30:  return IndexedResources.resource30;
            case 31:  return IndexedResources.resource31;
            case 32:  return IndexedResources.resource32;
            case 33:  return IndexedResources.resource33;
            case 34:  return IndexedResources.resource34;
            case 35:  return IndexedResources.resource35;
            case 36:  return IndexedResources.resource36;
            case 37:  return IndexedResources.resource37;
            case 38:  return IndexedResources.resource38;
            case 39:  return IndexedResources.resource39;
            case 40:  return IndexedResources.resource40;
            case 41:  return IndexedResources.resource41;
            case 42:  return IndexedResources.resource42;
            case 43:  return IndexedResources.resource43;
            case 44:  return IndexedResources.resource44;
            case 45:  return IndexedResources.resource45;
            case 46:  return IndexedResources.resource46;
            case 47:  return IndexedResources.resource47;
            case 48:  return IndexedResources.resource48;
            case 49:  return IndexedResources.resource49;
            case 50:  return IndexedResources.resource50;
            case 51:  return IndexedResources.resource51;
            case 52:  return IndexedResources.resource52;
            case 53:  return IndexedResources.resource53;
            case 54:  return IndexedResources.resource54;
            case 55:  return IndexedResources.resource55;
            case 56:  return IndexedResources.resource56;
            case 57:  return IndexedResources.resource57;
            case 58:  return IndexedResources.resource58;
            case 59:  return IndexedResources.resource59;
            case 60:  return IndexedResources.resource60;
            case 61:  return IndexedResources.resource61;
            case 62:  return IndexedResources.resource62;
            case 63:  return IndexedResources.resource63;
            case 64:  return IndexedResources.resource64;
            case 65:  return IndexedResources.resource65;
            case 66:  return IndexedResources.resource66;
            case 67:  return IndexedResources.resource67;
            case 68:  return IndexedResources.resource68;
            case 69:  return IndexedResources.resource69;
            case 70:  return IndexedResources.resource70;
            case 71:  return IndexedResources.resource71;
            case 72:  return IndexedResources.resource72;
            case 73:  return IndexedResources.resource73;
            case 74:  return IndexedResources.resource74;
            case 75:  return IndexedResources.resource75;
            case 76:  return IndexedResources.resource76;
            case 77:  return IndexedResources.resource77;
            case 78:  return IndexedResources.resource78;
            case 79:  return IndexedResources.resource79;
            case 80:  return IndexedResources.resource80;
            case 81:  return IndexedResources.resource81;
            case 82:  return IndexedResources.resource82;
            case 83:  return IndexedResources.resource83;
            case 84:  return IndexedResources.resource84;
            case 85:  return IndexedResources.resource85;
            case 86:  return IndexedResources.resource86;
            case 87:  return IndexedResources.resource87;
            case 88:  return IndexedResources.resource88;
            case 89:  return IndexedResources.resource89;
            case 90:  return IndexedResources.resource90;
            case 91:  return IndexedResources.resource91;
            case 92:  return IndexedResources.resource92;
            case 93:  return IndexedResources.resource93;
            case 94:  return IndexedResources.resource94;
            case 95:  return IndexedResources.resource95;
            case 96:  return IndexedResources.resource96;
            case 97:  return IndexedResources.resource97;
            case 98:  return IndexedResources.resource98;
            case 99:  return IndexedResources.resource99;
            case 100: return IndexedResources.resource100;
            case 101: return IndexedResources.resource101;
            case 102: return IndexedResources.resource102;
            case 103: return IndexedResources.resource103;
            case 104: return IndexedResources.resource104;
            case 105: return IndexedResources.resource105;
            case 106: return IndexedResources.resource106;
            case 107: return IndexedResources.resource107;
            case 108: return IndexedResources.resource108;
            case 109: return IndexedResources.resource109;
            case 110: return IndexedResources.resource110;
            case 111: return IndexedResources.resource111;
            case 112: return IndexedResources.resource112;
            case 113: return IndexedResources.resource113;
            case 114: return IndexedResources.resource114;
            case 115: return IndexedResources.resource115;
            case 116: return IndexedResources.resource116;
            case 117: return IndexedResources.resource117;
            case 118: return IndexedResources.resource118;
            case 119: return IndexedResources.resource119;
            case 120: return IndexedResources.resource120;
            case 121: return IndexedResources.resource121;
            case 122: return IndexedResources.resource122;
            case 123: return IndexedResources.resource123;
            case 124: return IndexedResources.resource124;
            case 125: return IndexedResources.resource125;
            case 126: return IndexedResources.resource126;
            case 127: return IndexedResources.resource127;
            case 128: return IndexedResources.resource128;
            case 129: return IndexedResources.resource129;
            case 130: return IndexedResources.resource130;
            case 131: return IndexedResources.resource131;
            case 132: return IndexedResources.resource132;
            case 133: return IndexedResources.resource133;
            case 134: return IndexedResources.resource134;
            case 135: return IndexedResources.resource135;
            case 136: return IndexedResources.resource136;
            case 137: return IndexedResources.resource137;
            case 138: return IndexedResources.resource138;
            case 139: return IndexedResources.resource139;
            case 140: return IndexedResources.resource140;
            case 141: return IndexedResources.resource141;
            case 142: return IndexedResources.resource142;
            case 143: return IndexedResources.resource143;
            case 144: return IndexedResources.resource144;
            case 145: return IndexedResources.resource145;
            case 146: return IndexedResources.resource146;
            case 147: return IndexedResources.resource147;
            case 148: return IndexedResources.resource148;
            case 149: return IndexedResources.resource149;
            case 150: return IndexedResources.resource150;
            case 151: return IndexedResources.resource151;
            case 152: return IndexedResources.resource152;
            case 153: return IndexedResources.resource153;
            case 154: return IndexedResources.resource154;
            case 155: return IndexedResources.resource155;
            case 156: return IndexedResources.resource156;
            case 157: return IndexedResources.resource157;
            case 158: return IndexedResources.resource158;
            case 159: return IndexedResources.resource159;
            case 160: return IndexedResources.resource160;
            case 161: return IndexedResources.resource161;
            case 162: return IndexedResources.resource162;
            case 163: return IndexedResources.resource163;
            case 164: return IndexedResources.resource164;
            case 165: return IndexedResources.resource165;
            case 166: return IndexedResources.resource166;
            case 167: return IndexedResources.resource167;
            case 168: return IndexedResources.resource168;
            case 169: return IndexedResources.resource169;
            case 170: return IndexedResources.resource170;
            case 171: return IndexedResources.resource171;
            case 172: return IndexedResources.resource172;
            case 173: return IndexedResources.resource173;
            case 174: return IndexedResources.resource174;
            case 175: return IndexedResources.resource175;
            case 176: return IndexedResources.resource176;
            case 177: return IndexedResources.resource177;
            case 178: return IndexedResources.resource178;
            case 179: return IndexedResources.resource179;
            case 180: return IndexedResources.resource180;
            case 181: return IndexedResources.resource181;
            case 182: return IndexedResources.resource182;
            case 183: return IndexedResources.resource183;
            case 184: return IndexedResources.resource184;
            case 185: return IndexedResources.resource185;
            case 186: return IndexedResources.resource186;
            case 187: return IndexedResources.resource187;
            case 188: return IndexedResources.resource188;
            case 189: return IndexedResources.resource189;
            case 190: return IndexedResources.resource190;
            case 191: return IndexedResources.resource191;
            case 192: return IndexedResources.resource192;
            case 193: return IndexedResources.resource193;
            case 194: return IndexedResources.resource194;
            case 195: return IndexedResources.resource195;
            case 196: return IndexedResources.resource196;
            case 197: return IndexedResources.resource197;
            case 198: return IndexedResources.resource198;
            case 199: return IndexedResources.resource199;
            case 200: return IndexedResources.resource200;
            case 201: return IndexedResources.resource201;
            case 202: return IndexedResources.resource202;
            case 203: return IndexedResources.resource203;
            case 204: return IndexedResources.resource204;
            case 205: return IndexedResources.resource205;
            case 206: return IndexedResources.resource206;
            case 207: return IndexedResources.resource207;
            case 208: return IndexedResources.resource208;
            case 209: return IndexedResources.resource209;
            case 210: return IndexedResources.resource210;
            case 211: return IndexedResources.resource211;
            case 212: return IndexedResources.resource212;
            case 213: return IndexedResources.resource213;
            case 214: return IndexedResources.resource214;
            case 215: return IndexedResources.resource215;
            case 216: return IndexedResources.resource216;
            case 217: return IndexedResources.resource217;
            case 218: return IndexedResources.resource218;
            case 219: return IndexedResources.resource219;
            case 220: return IndexedResources.resource220;
            case 221: return IndexedResources.resource221;
            case 222: return IndexedResources.resource222;
            case 223: return IndexedResources.resource223;
            case 224: return IndexedResources.resource224;
            case 225: return IndexedResources.resource225;
            case 226: return IndexedResources.resource226;
            case 227: return IndexedResources.resource227;
            case 228: return IndexedResources.resource228;
            case 229: return IndexedResources.resource229;
            case 230: return IndexedResources.resource230;
            case 231: return IndexedResources.resource231;
            case 232: return IndexedResources.resource232;
            case 233: return IndexedResources.resource233;
            case 234: return IndexedResources.resource234;
            case 235: return IndexedResources.resource235;
            case 236: return IndexedResources.resource236;
            case 237: return IndexedResources.resource237;
            case 238: return IndexedResources.resource238;
            case 239: return IndexedResources.resource239;
            case 240: return IndexedResources.resource240;
            case 241: return IndexedResources.resource241;
            case 242: return IndexedResources.resource242;
            case 243: return IndexedResources.resource243;
            case 244: return IndexedResources.resource244;
            case 245: return IndexedResources.resource245;
            case 246: return IndexedResources.resource246;
            case 247: return IndexedResources.resource247;
            case 248: return IndexedResources.resource248;
            case 249: return IndexedResources.resource249;
            case 250: return IndexedResources.resource250;
            case 251: return IndexedResources.resource251;
            case 252: return IndexedResources.resource252;
            case 253: return IndexedResources.resource253;
            case 254: return IndexedResources.resource254;
            case 255: return IndexedResources.resource255;
            case 256: return IndexedResources.resource256;
            case 257: return IndexedResources.resource257;
            case 258: return IndexedResources.resource258;
            case 259: return IndexedResources.resource259;
            case 260: return IndexedResources.resource260;
            case 261: return IndexedResources.resource261;
            case 262: return IndexedResources.resource262;
            case 263: return IndexedResources.resource263;
            case 264: return IndexedResources.resource264;
            case 265: return IndexedResources.resource265;
            case 266: return IndexedResources.resource266;
            case 267: return IndexedResources.resource267;
            case 268: return IndexedResources.resource268;
            case 269: return IndexedResources.resource269;
            case 270: return IndexedResources.resource270;
            case 271: return IndexedResources.resource271;
            case 272: return IndexedResources.resource272;
            case 273: return IndexedResources.resource273;
            case 274: return IndexedResources.resource274;
            case 275: return IndexedResources.resource275;
            case 276: return IndexedResources.resource276;
            case 277: return IndexedResources.resource277;
            case 278: return IndexedResources.resource278;
            case 279: return IndexedResources.resource279;
            case 280: return IndexedResources.resource280;
            case 281: return IndexedResources.resource281;
            case 282: return IndexedResources.resource282;
            case 283: return IndexedResources.resource283;
            case 284: return IndexedResources.resource284;
            case 285: return IndexedResources.resource285;
            case 286: return IndexedResources.resource286;
            case 287: return IndexedResources.resource287;
            case 288: return IndexedResources.resource288;
            case 289: return IndexedResources.resource289;
            case 290: return IndexedResources.resource290;
            case 291: return IndexedResources.resource291;
            case 292: return IndexedResources.resource292;
            case 293: return IndexedResources.resource293;
            case 294: return IndexedResources.resource294;
            case 295: return IndexedResources.resource295;
            case 296: return IndexedResources.resource296;
            case 297: return IndexedResources.resource297;
            case 298: return IndexedResources.resource298;
            case 299: return IndexedResources.resource299;
            case 300: return IndexedResources.resource300;
            case 301: return IndexedResources.resource301;
            case 302: return IndexedResources.resource302;
            case 303: return IndexedResources.resource303;
            case 304: return IndexedResources.resource304;
            case 305: return IndexedResources.resource305;
            case 306: return IndexedResources.resource306;
            case 307: return IndexedResources.resource307;
            case 308: return IndexedResources.resource308;
            case 309: return IndexedResources.resource309;
            case 310: return IndexedResources.resource310;
            case 311: return IndexedResources.resource311;
            case 312: return IndexedResources.resource312;
            case 313: return IndexedResources.resource313;
            case 314: return IndexedResources.resource314;
            case 315: return IndexedResources.resource315;
            case 316: return IndexedResources.resource316;
            case 317: return IndexedResources.resource317;
            case 318: return IndexedResources.resource318;
            case 319: return IndexedResources.resource319;
            case 320: return IndexedResources.resource320;
            case 321: return IndexedResources.resource321;
            case 322: return IndexedResources.resource322;
            case 323: return IndexedResources.resource323;
            case 324: return IndexedResources.resource324;
            case 325: return IndexedResources.resource325;
            case 326: return IndexedResources.resource326;
            case 327: return IndexedResources.resource327;
            case 328: return IndexedResources.resource328;
            case 329: return IndexedResources.resource329;
            case 330: return IndexedResources.resource330;
            case 331: return IndexedResources.resource331;
            case 332: return IndexedResources.resource332;
            case 333: return IndexedResources.resource333;
            case 334: return IndexedResources.resource334;
            case 335: return IndexedResources.resource335;
            case 336: return IndexedResources.resource336;
            case 337: return IndexedResources.resource337;
            case 338: return IndexedResources.resource338;
            case 339: return IndexedResources.resource339;
            case 340: return IndexedResources.resource340;
            case 341: return IndexedResources.resource341;
            case 342: return IndexedResources.resource342;
            case 343: return IndexedResources.resource343;
            case 344: return IndexedResources.resource344;
            case 345: return IndexedResources.resource345;
            case 346: return IndexedResources.resource346;
            case 347: return IndexedResources.resource347;
            case 348: return IndexedResources.resource348;
            case 349: return IndexedResources.resource349;
            case 350: return IndexedResources.resource350;
            case 351: return IndexedResources.resource351;
            case 352: return IndexedResources.resource352;
            case 353: return IndexedResources.resource353;
            case 354: return IndexedResources.resource354;
            case 355: return IndexedResources.resource355;
            case 356: return IndexedResources.resource356;
            case 357: return IndexedResources.resource357;
            case 358: return IndexedResources.resource358;
            case 359: return IndexedResources.resource359;
            case 360: return IndexedResources.resource360;
            case 361: return IndexedResources.resource361;
            case 362: return IndexedResources.resource362;
            case 363: return IndexedResources.resource363;
            case 364: return IndexedResources.resource364;
            case 365: return IndexedResources.resource365;
            case 366: return IndexedResources.resource366;
            case 367: return IndexedResources.resource367;
            case 368: return IndexedResources.resource368;
            case 369: return IndexedResources.resource369;
            case 370: return IndexedResources.resource370;
            case 371: return IndexedResources.resource371;
            case 372: return IndexedResources.resource372;
            case 373: return IndexedResources.resource373;
            case 374: return IndexedResources.resource374;
            case 375: return IndexedResources.resource375;
            case 376: return IndexedResources.resource376;
            case 377: return IndexedResources.resource377;
            case 378: return IndexedResources.resource378;
            case 379: return IndexedResources.resource379;
            case 380: return IndexedResources.resource380;
            case 381: return IndexedResources.resource381;
            case 382: return IndexedResources.resource382;
            case 383: return IndexedResources.resource383;
            case 384: return IndexedResources.resource384;
            case 385: return IndexedResources.resource385;
            case 386: return IndexedResources.resource386;
            case 387: return IndexedResources.resource387;
            case 388: return IndexedResources.resource388;
            case 389: return IndexedResources.resource389;
            case 390: return IndexedResources.resource390;
            case 391: return IndexedResources.resource391;
            case 392: return IndexedResources.resource392;
            case 393: return IndexedResources.resource393;
            case 394: return IndexedResources.resource394;
            case 395: return IndexedResources.resource395;
            case 396: return IndexedResources.resource396;
            case 397: return IndexedResources.resource397;
            case 398: return IndexedResources.resource398;
            case 399: return IndexedResources.resource399;
            case 400: return IndexedResources.resource400;
            case 401: return IndexedResources.resource401;
            case 402: return IndexedResources.resource402;
            case 403: return IndexedResources.resource403;
            case 404: return IndexedResources.resource404;
            case 405: return IndexedResources.resource405;
            case 406: return IndexedResources.resource406;
            case 407: return IndexedResources.resource407;
            case 408: return IndexedResources.resource408;
            case 409: return IndexedResources.resource409;
            case 410: return IndexedResources.resource410;
            case 411: return IndexedResources.resource411;
            case 412: return IndexedResources.resource412;
            case 413: return IndexedResources.resource413;
            case 414: return IndexedResources.resource414;
            case 415: return IndexedResources.resource415;
            case 416: return IndexedResources.resource416;
            case 417: return IndexedResources.resource417;
            case 418: return IndexedResources.resource418;
            case 419: return IndexedResources.resource419;
            case 420: return IndexedResources.resource420;
            case 421: return IndexedResources.resource421;
            case 422: return IndexedResources.resource422;
            case 423: return IndexedResources.resource423;
            case 424: return IndexedResources.resource424;
            case 425: return IndexedResources.resource425;
            case 426: return IndexedResources.resource426;
            case 427: return IndexedResources.resource427;
            case 428: return IndexedResources.resource428;
            case 429: return IndexedResources.resource429;
            case 430: return IndexedResources.resource430;
            case 431: return IndexedResources.resource431;
            case 432: return IndexedResources.resource432;
            case 433: return IndexedResources.resource433;
            case 434: return IndexedResources.resource434;
            case 435: return IndexedResources.resource435;
            case 436: return IndexedResources.resource436;
            case 437: return IndexedResources.resource437;
            case 438: return IndexedResources.resource438;
            case 439: return IndexedResources.resource439;
            case 440: return IndexedResources.resource440;
            case 441: return IndexedResources.resource441;
            case 442: return IndexedResources.resource442;
            case 443: return IndexedResources.resource443;
            case 444: return IndexedResources.resource444;
            case 445: return IndexedResources.resource445;
            case 446: return IndexedResources.resource446;
            case 447: return IndexedResources.resource447;
            case 448: return IndexedResources.resource448;
            case 449: return IndexedResources.resource449;
            case 450: return IndexedResources.resource450;
            case 451: return IndexedResources.resource451;
            case 452: return IndexedResources.resource452;
            case 453: return IndexedResources.resource453;
            case 454: return IndexedResources.resource454;
            case 455: return IndexedResources.resource455;
            case 456: return IndexedResources.resource456;
            case 457: return IndexedResources.resource457;
            case 458: return IndexedResources.resource458;
            case 459: return IndexedResources.resource459;
            case 460: return IndexedResources.resource460;
            case 461: return IndexedResources.resource461;
            case 462: return IndexedResources.resource462;
            case 463: return IndexedResources.resource463;
            case 464: return IndexedResources.resource464;
            case 465: return IndexedResources.resource465;
            case 466: return IndexedResources.resource466;
            case 467: return IndexedResources.resource467;
            case 468: return IndexedResources.resource468;
            case 469: return IndexedResources.resource469;
            case 470: return IndexedResources.resource470;
            case 471: return IndexedResources.resource471;
            case 472: return IndexedResources.resource472;
            case 473: return IndexedResources.resource473;
            case 474: return IndexedResources.resource474;
            case 475: return IndexedResources.resource475;
            case 476: return IndexedResources.resource476;
            case 477: return IndexedResources.resource477;
            case 478: return IndexedResources.resource478;
            case 479: return IndexedResources.resource479;
            case 480: return IndexedResources.resource480;
            case 481: return IndexedResources.resource481;
            case 482: return IndexedResources.resource482;
            case 483: return IndexedResources.resource483;
            case 484: return IndexedResources.resource484;
            case 485: return IndexedResources.resource485;
            case 486: return IndexedResources.resource486;
            case 487: return IndexedResources.resource487;
            case 488: return IndexedResources.resource488;
            case 489: return IndexedResources.resource489;
            case 490: return IndexedResources.resource490;
            case 491: return IndexedResources.resource491;
            case 492: return IndexedResources.resource492;
            case 493: return IndexedResources.resource493;
            case 494: return IndexedResources.resource494;
            case 495: return IndexedResources.resource495;
            case 496: return IndexedResources.resource496;
            case 497: return IndexedResources.resource497;
            case 498: return IndexedResources.resource498;
            case 499: return IndexedResources.resource499;
        }
        // Reached only for indexes outside 0..499, and -1 is the sole sentinel value this method
        // returns.
        return -1;
    }


    /**
     * Finds the unit number for a single day. It scans the work units in list order and uses the
     * first one that covers that day, with 1 as the fallback both when nothing matches and when
     * the matched number is not positive.
     */
    public static double getUnitNumberForDate(List workUnits, Date date) {
        // The list is walked front to back and the loop stops at the first match, so when several
        // units cover the same day, the earliest one in the list decides the result.
        for (int i = 0, j = workUnits.size(); i < j; i++) {
            WorkUnit workUnit = (WorkUnit) workUnits.get(i);
            // The same date is passed as both bounds, so the check asks whether the unit covers
            // that one day rather than a range.
            if (workUnit.belongsToDates(date, date)) {
                // A positive number is returned unchanged, while zero or a negative number becomes
                // 1. For example, a matching unit with number 0 gives 1, and one with number 2
                // gives 2.
                return workUnit.number > 0 ? workUnit.number : 1;
            }
        }
        // When no unit covers the date, including when the list is empty, the neutral value 1 is
        // returned.
        return 1;
    }


    /**
     * Time in milliseconds of the last refresh of cachedPeriods, not of the last call; it starts
     * at 0 and changes only inside shouldRefreshPeriods.
     */
    private static long lastCheckMillis;

    /**
     * A shared, process-wide copy of the last period list read in getOverduePeriods. It is null
     * until the first load, and every caller and context sees the same list.
     */
    private static List cachedPeriods;

    // the cached periods are reused for up to three seconds
    private static boolean shouldRefreshPeriods() {
        // Wall-clock time from Calendar is compared against the stored time, so the window is
        // measured in real elapsed milliseconds.
        long millis = Calendar.getInstance().getTimeInMillis();
        // Reuse needs a loaded list and at most 3000 ms since the last refresh. For example, with
        // a refresh at t=0, calls at 2000 and 3000 reuse the list, while a call at 3001 refreshes.
        if (null != cachedPeriods && millis - lastCheckMillis <= 3000) {
            return false;
        } else {
            // The timestamp moves only when a refresh is granted, so frequent calls cannot keep
            // extending the window. A true result obliges the caller to reload cachedPeriods,
            // otherwise the next call within three seconds reuses the old list.
            lastCheckMillis = millis;
            return true;
        }
    }

    /**
     * Returns the periods starting a configured number of months back, read through the
     * short-lived static cache. When the periods widget is set to show only unsubmitted items, the
     * list is narrowed to overdue periods.
     */
    public static List getOverduePeriods(Context context) {
        // The repository and preferences helpers are created for every call, even when the cache
        // makes the repository read unnecessary.
        PeriodRepository repository = new PeriodRepository(context);
        // The months-back setting is read from Preferences as text, so it has to be parsed below.
        Preferences helper = new Preferences(context);

        Calendar calendar = Calendar.getInstance();
        // The setting arrives as a string, so a non-numeric value is possible and is handled just
        // below.
        String periodShow = helper.getMonthsBackValue();
        // The flag records whether the setting parsed as an integer; a false value selects the
        // fallback below.
        boolean intExpected = true;
        try {
            // Integer.parseInt runs before set is called, so a bad value leaves the calendar
            // untouched. Lenient Calendar handles a negative month, for example February minus 3
            // becomes November of the previous year.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - Integer.parseInt(periodShow));
        } catch (NumberFormatException e) {
            // Only NumberFormatException is handled; on this path the calendar still holds the
            // current time.
            intExpected = false;
        }
        // The fallback steps back three months, so a missing or non-numeric setting behaves like a
        // setting of 3.
        if (!intExpected) {
            // Parsing the constant "3" always succeeds, so this branch cannot throw.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - Integer.parseInt("3"));
        }

        // The start date is taken from the adjusted calendar. The day of the month is kept, and
        // lenient rollover can move it forward when the target month is shorter.
        Date dateFrom = calendar.getTime();

        // The cache does not record the start date it was loaded with, so within the three-second
        // window a changed months-back setting does not take effect.
        if (shouldRefreshPeriods()) {
            // Periods from dateFrom onward replace the shared cache, and the refresh timestamp has
            // already been advanced by the check above.
            cachedPeriods = repository.getPeriodsAt(dateFrom);
        }

        // Without filtering, the caller receives the cached list itself, so a change made to it is
        // also seen by any other caller within the window.
        List periods = cachedPeriods;
        // The filter setting is read from the widget configuration on every call, so it applies
        // even when the cached list is reused.
        if (TimesheetPeriodsAppWidgetConfigurationActivity.isShowOnlyNotSubmitted(context)) {
            // Filtering builds a new list instead of removing elements, which leaves the shared
            // cache unchanged.
            List filtered = new ArrayList();
            for (int i = 0; i < periods.size(); i++) {
                Period period = (Period) periods.get(i);
                // The same isOverdue test that countOverdue uses decides which periods are kept.
                if (period.isOverdue()) {
                    filtered.add(period);
                }
            }
            // After filtering, the caller owns a fresh list that is separate from the cache.
            periods = filtered;
        }

        // The result is either the shared cached list or a filtered copy of it, depending on the
        // widget setting.
        return periods;
    }

    /**
     * Normalises a raw text value: null and the exact literal anyType{} both become an empty
     * string, and every other value, blank ones included, is returned unchanged.
     */
    public static String sanitizeString(String str){
        // The null test comes first, so compareTo is never called on null. compareTo returning 0
        // means an exact, case-sensitive match with the literal.
        if (str == null || str.compareTo("anyType{}") == 0){
            str = "";
        }
        return str;
    }

    /**
     * Returns defaultValue when the sanitised text is empty. For example, null, anyType{} and ""
     * all yield the default, while a single space is kept because it is not empty.
     */
    public static String valueOrDefault(String str, String defaultValue){
        // Sanitising first turns null into an empty string, so the isEmpty call below cannot fail
        // on a null input.
        str = sanitizeString(str);
        // Only a zero-length string counts as empty here, and the default is returned as given,
        // even when the default itself is null.
        if (str.isEmpty()) {
            str = defaultValue;
        }
        return str;
    }

    /**
     * Rounds to the given number of decimal places by scaling with a power of ten, rounding to a
     * whole number and scaling back. For example 3.14159 with 2 places becomes 314.159, then 314,
     * then 3.14.
     */
    public static double roundToPlaces(double value, int places) {
        // A negative place count is rejected with an exception before any arithmetic is done.
        if (places < 0) throw new IllegalArgumentException("places can not be negative");

        // Math.pow returns a double that is cast to long. From 19 places on, the power exceeds the
        // long range and the cast saturates, so the factor is no longer a power of ten.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        // Math.round rounds halves toward positive infinity, so 2.5 becomes 3 but -2.5 becomes -2.
        // A scaled value outside the long range is clamped to the long limits.
        long tmp = Math.round(value);
        // Dividing by the same factor restores the original scale, and the cast to double avoids
        // integer division.
        return (double) tmp / factor;
    }

    /**
     * Asks both home-screen widget providers to redraw by sending each one an explicit update
     * broadcast. The intents carry no widget ids, so each provider decides on its own which of its
     * widgets to refresh.
     */
    public static void updateWidgets(Context context) {
        // An explicit intent naming the provider class sends the broadcast only to that receiver,
        // and not to other widget providers on the device.
        Intent updateWidget1 = new Intent(context, TimesheetAppWidgetProvider.class);
        updateWidget1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The broadcasts are sent one after another without waiting, so the two widgets may
        // refresh in either order.
        context.sendBroadcast(updateWidget1);
        // The periods widget gets a separate intent of its own, because one explicit intent can
        // name only one component.
        Intent updateWidget = new Intent(context, TimesheetPeriodsAppWidgetProvider.class);
        updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        context.sendBroadcast(updateWidget);
    }

}
