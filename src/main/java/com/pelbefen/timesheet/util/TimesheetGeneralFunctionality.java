/*
 * Static helpers for a timesheet Android app. They convert hour and minute values to decimal
 * hours, build and parse dates, replace null or "anyType{}" text with defaults, round numbers, and
 * map an index from 0 to 499 to a reserved view id. They also broadcast widget refreshes, load
 * period lists from the database, build the scrolling news text for a widget, check for accounts
 * and look up working hours for a date. The shared state is the cached period list and its
 * timestamp. loadFilteredPeriodListFromDatabase reads and refreshes that cache through
 * isTimeToRefreshFilteredPeriodList, and getNewsForWidget uses the cache before querying the
 * database again.
 */
package com.pelbefen.timesheet.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.pelbefen.account.AccountAuthenticator;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.widget.TimesheetAppWidgetProvider;
import com.pelbefen.timesheet.widget.TimesheetPeriodsAppWidgetConfigurationActivity;
import com.pelbefen.timesheet.widget.TimesheetPeriodsAppWidgetProvider;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.GeneralFunctionality;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All members are static, so callers use the class without creating an instance.
 * DATE_TIME_FORMATTER, used by formatDate, is not declared here and is inherited from
 * GeneralFunctionality.
 */
public class TimesheetGeneralFunctionality extends GeneralFunctionality {

	/**
	 * Time in epoch milliseconds of the last cache refresh of filteredPeriodList. It starts at 0
	 * and is written only by isTimeToRefreshFilteredPeriodList when that method returns true.
	 */
	private static long sLAST_TIME_STAMP;
	/**
	 * A cached period list younger than this many milliseconds is reused. A call 2000 ms after a
	 * refresh reuses the cache, and a call 3001 ms after it reloads from the database.
	 */
	private static final long sREFRESH_THRESHOLD = 3000; /*3s.*/
	/**
	 * Period list shared by every caller of loadFilteredPeriodListFromDatabase, whatever Context
	 * it passes. It stays null until the first load, and a null value always forces a reload.
	 */
	private static List<Period> filteredPeriodList;
	
	private static final int sCHILD_PROCESS_ID = 1313;
	/**
	 * getNewsForWidget adds this many days to the current time. A period whose end falls inside
	 * that window produces the second news item.
	 */
	private static final int sDAYS_FOR_GENERATING_NEW = 1;

	/**
	 * Drawable resource ids for the period states, exposed as public constants so adapters and
	 * widgets can use the same icons.
	 */
	public static final int ICON_SUBMITTED = R.drawable.ic_submitted_period;
	public static final int ICON_REJECTED = R.drawable.ic_rejected_period;
	public static final int ICON_APPROVED = R.drawable.ic_approved_period;
	public static final int ICON_CURRENT_PERIOD = R.drawable.ic_draft;
	public static final int ICON_OVERDUED = R.drawable.ic_overdue;

	/************************************************************************/
	/************************ Hours methods *****************************/
	/***********************************************************************/
	/**
	 * Function thats recive hours and minutes and return the decimal calues
	 * of it example: 07:15 will return 7.25
	 * @param hours intager hours
	 * @param minutes intager minutes
	 * @return the decimal calues of it example: 07:15 will return 7.25
	 */
	public static double getDecimalHours(int hours, int minutes) {
		// Minutes are divided by 60.0, so the division stays in floating point. For example, 7 and
		// 15 give 7 + 0.25 = 7.25. Minutes are not bounded, so 1 and 90 give 2.5, and negative
		// values are not rejected.
		return hours + (minutes / 60.0);
	}
	/**
	 * Function thats recive hours in string format as follow "07:15 " and return
	 * the decimal calues of it example: 07:15 will return 7.25
	 * @param hour Recived string hour in format "07:15 "
	 * @return the decimal calues of it example: 07:15 will return 7.25
	 */
	public static double getDecimalHours(String hour) {
		// Sum of the whole-hour part and the fractional minute part parsed from the text.
		double totalHours = 0;
		// check the format
		if(!hour.contains(":")){
			// Text with no colon at all is rejected before splitting. A null argument fails at
			// contains with a NullPointerException instead.
			throw new IllegalArgumentException("hour argument must be in the format 'HH:MM'.");
		}
		// "07:15" splits into ["07", "15"], and "7:15:00" gives three parts and is rejected. "07:"
		// splits into one part, because split drops trailing empty strings, so it is rejected too.
		// ":15" passes this check but then fails in Double.valueOf on the empty hour part with a
		// NumberFormatException.
		String[] hourAndMinutes = hour.split(":");
		if(hourAndMinutes.length != 2){
			throw new IllegalArgumentException("hour argument must be in the format 'HH:MM'.");
		}
		// Double.valueOf ignores surrounding whitespace, so the documented form "07:15 " with a
		// trailing space parses. A fractional hour part is also accepted, so "7.5:30" gives 8.0.
		// Non-numeric text throws NumberFormatException.
		totalHours += Double.valueOf(hourAndMinutes[0]);
		double minutesAsDouble = Double.valueOf(hourAndMinutes[1]);
		// The minutes are scaled to a fraction of an hour, so "07:15" adds 15 / 60.0 = 0.25 to 7
		// and returns 7.25.
		totalHours += minutesAsDouble / 60.0;
		return totalHours;
	}
	
	/**
	 * The month is zero-based, as in Calendar, so 0 is January. The other fields are taken from
	 * the default time zone. The default Calendar is lenient, so out-of-range values roll over,
	 * and day 32 of month 0 becomes 1 February.
	 */
	public static Date getDate(int year, int month, int day, int hourOfDay, int minute, int second){
		Calendar result = Calendar.getInstance();
		result.set(year, month, day, hourOfDay, minute, second);
    	// Calendar.getInstance starts from the current instant, and set(...) does not touch
    	// milliseconds. Zeroing them makes two calls with the same fields return equal Dates.
    	result.set(Calendar.MILLISECOND, 0);
    	return result.getTime();
	}
	/**
	 * Parses text with the inherited DATE_TIME_FORMATTER. If the text does not match the pattern,
	 * the ParseException is logged and null is returned, so callers must handle a null Date.
	 */
	public static Date formatDate(String date) {
		Date result = null;
		try {
			result = DATE_TIME_FORMATTER.parse(date);
		} catch (ParseException e) {
			CommonLog.error("TimesheetGeneralFunctionality", e.toString());
		}
		return result;
	}
	/**
	 * Runs the value through normalizeValue first, so null, "anyType{}" and the empty string all
	 * yield defaultValue. For example, (null, "0") returns "0", and ("8", "0") returns "8".
	 */
	public static String normalizeValueWithDefaultValue(String value, String defaultValue) {
		String result=normalizeValue(value);
		if(result.isEmpty()){
			result=defaultValue;
		}
		return result;
	}
	/**
	 * Replaces null and the exact literal "anyType{}" with an empty string and returns any other
	 * value unchanged. The comparison is exact and case-sensitive, so surrounding whitespace or
	 * other casing is kept as is.
	 */
	public static String normalizeValue(String value) {
		String defaultValue="";
		if (value == null || value.compareTo("anyType{}") == 0) {
			return defaultValue;
		} else {
			return value;
		}
	}
	
	/**
	 * Round a number
	 * @param value Number
	 * @param places Precision
	 * @return New number rounded
	 */
	public static double round(double value, int places) {
	    // A negative precision is rejected because the scaling factor below only works for whole
	    // powers of ten of zero or more.
	    if (places < 0)
	    	throw new IllegalArgumentException("places can not be negative");

	    // Scales by 10^places, rounds half up to a long, then scales back. For example,
	    // round(7.256, 2) uses a factor of 100: 725.6 rounds to 726, giving 7.26. Above 18 places
	    // the power no longer fits in a long and the cast caps it at Long.MAX_VALUE.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
	
	/**
	 * Maps an index from 0 to 499 onto the matching generated view id R.id.reservedNamedId000 to
	 * R.id.reservedNamedId499, so 7 gives reservedNamedId007. Callers can then assign stable ids
	 * to views created at runtime by position.
	 */
	public static int getReservedNamedId(int reservedNamedId) {
		// Returned unchanged for negative indexes and for indexes of 500 or more, because no case
		// matches them.
		int result = -1;
		
		switch (reservedNamedId) {
		case 0:
			result = R.id.reservedNamedId000;
			break;
		case 1:
			result = R.id.reservedNamedId001;
			break;
		case 2:
			result = R.id.reservedNamedId002;
			break;
		case 3:
			result = R.id.reservedNamedId003;
			break;
		case 4:
			result = R.id.reservedNamedId004;
			break;
		case 5:
			result = R.id.reservedNamedId005;
			break;
		case 6:
			result = R.id.reservedNamedId006;
			break;
		case 7:
			result = R.id.reservedNamedId007;
			break;
		case 8:
			result = R.id.reservedNamedId008;
			break;
		case 9:
			result = R.id.reservedNamedId009;
			break;
		case 10:
			result = R.id.reservedNamedId010;
			break;
		case 11:
			result = R.id.reservedNamedId011;
			break;
		case 12:
			result = R.id.reservedNamedId012;
			break;
		case 13:
			result = R.id.reservedNamedId013;
			break;
		case 14:
			result = R.id.reservedNamedId014;
			break;
		case 15:
			result = R.id.reservedNamedId015;
			break;
		case 16:
			result = R.id.reservedNamedId016;
			break;
		case 17:
			result = R.id.reservedNamedId017;
			break;
		case 18:
			result = R.id.reservedNamedId018;
			break;
		case 19:
			result = R.id.reservedNamedId019;
			break;
		case 20:
			result = R.id.reservedNamedId020;
			break;
		case 21:
			result = R.id.reservedNamedId021;
			break;
		case 22:
			result = R.id.reservedNamedId022;
			break;
		case 23:
			result = R.id.reservedNamedId023;
			break;
		case 24:
			result = R.id.reservedNamedId024;
			break;
		case 25:
			result = R.id.reservedNamedId025;
			break;
		case 26:
			result = R.id.reservedNamedId026;
			break;
		case 27:
			result = R.id.reservedNamedId027;
			break;
		case 28:
			result = R.id.reservedNamedId028;
			break;
		case 29:
			result = R.id.reservedNamedId029;
			break;
		case 30:
			result = R.id.reservedNamedId030;
			break;
		case 31:
			result = R.id.reservedNamedId031;
			break;
		case 32:
			result = R.id.reservedNamedId032;
			break;
		case 33:
			result = R.id.reservedNamedId033;
			break;
		case 34:
			result = R.id.reservedNamedId034;
			break;
		case 35:
			result = R.id.reservedNamedId035;
			break;
		case 36:
			result = R.id.reservedNamedId036;
			break;
		case 37:
			result = R.id.reservedNamedId037;
			break;
		case 38:
			result = R.id.reservedNamedId038;
			break;
		case 39:
			result = R.id.reservedNamedId039;
			break;
		case 40:
			result = R.id.reservedNamedId040;
			break;
		case 41:
			result = R.id.reservedNamedId041;
			break;
		case 42:
			result = R.id.reservedNamedId042;
			break;
		case 43:
			result = R.id.reservedNamedId043;
			break;
		case 44:
			result = R.id.reservedNamedId044;
			break;
		case 45:
			result = R.id.reservedNamedId045;
			break;
		case 46:
			result = R.id.reservedNamedId046;
			break;
		case 47:
			result = R.id.reservedNamedId047;
			break;
		case 48:
			result = R.id.reservedNamedId048;
			break;
		case 49:
			result = R.id.reservedNamedId049;
			break;
		case 50:
			result = R.id.reservedNamedId050;
			break;
		case 51:
			result = R.id.reservedNamedId051;
			break;
		case 52:
			result = R.id.reservedNamedId052;
			break;
		case 53:
			result = R.id.reservedNamedId053;
			break;
		case 54:
			result = R.id.reservedNamedId054;
			break;
		case 55:
			result = R.id.reservedNamedId055;
			break;
		case 56:
			result = R.id.reservedNamedId056;
			break;
		case 57:
			result = R.id.reservedNamedId057;
			break;
		case 58:
			result = R.id.reservedNamedId058;
			break;
		case 59:
			result = R.id.reservedNamedId059;
			break;
		case 60:
			result = R.id.reservedNamedId060;
			break;
		case 61:
			result = R.id.reservedNamedId061;
			break;
		case 62:
			result = R.id.reservedNamedId062;
			break;
		case 63:
			result = R.id.reservedNamedId063;
			break;
		case 64:
			result = R.id.reservedNamedId064;
			break;
		case 65:
			result = R.id.reservedNamedId065;
			break;
		case 66:
			result = R.id.reservedNamedId066;
			break;
		case 67:
			result = R.id.reservedNamedId067;
			break;
		case 68:
			result = R.id.reservedNamedId068;
			break;
		case 69:
			result = R.id.reservedNamedId069;
			break;
		case 70:
			result = R.id.reservedNamedId070;
			break;
		case 71:
			result = R.id.reservedNamedId071;
			break;
		case 72:
			result = R.id.reservedNamedId072;
			break;
		case 73:
			result = R.id.reservedNamedId073;
			break;
		case 74:
			result = R.id.reservedNamedId074;
			break;
		case 75:
			result = R.id.reservedNamedId075;
			break;
		case 76:
			result = R.id.reservedNamedId076;
			break;
		case 77:
			result = R.id.reservedNamedId077;
			break;
		case 78:
			result = R.id.reservedNamedId078;
			break;
		case 79:
			result = R.id.reservedNamedId079;
			break;
		case 80:
			result = R.id.reservedNamedId080;
			break;
		case 81:
			result = R.id.reservedNamedId081;
			break;
		case 82:
			result = R.id.reservedNamedId082;
			break;
		case 83:
			result = R.id.reservedNamedId083;
			break;
		case 84:
			result = R.id.reservedNamedId084;
			break;
		case 85:
			result = R.id.reservedNamedId085;
			break;
		case 86:
			result = R.id.reservedNamedId086;
			break;
		case 87:
			result = R.id.reservedNamedId087;
			break;
		case 88:
			result = R.id.reservedNamedId088;
			break;
		case 89:
			result = R.id.reservedNamedId089;
			break;
		case 90:
			result = R.id.reservedNamedId090;
			break;
		case 91:
			result = R.id.reservedNamedId091;
			break;
		case 92:
			result = R.id.reservedNamedId092;
			break;
		case 93:
			result = R.id.reservedNamedId093;
			break;
		case 94:
			result = R.id.reservedNamedId094;
			break;
		case 95:
			result = R.id.reservedNamedId095;
			break;
		case 96:
			result = R.id.reservedNamedId096;
			break;
		case 97:
			result = R.id.reservedNamedId097;
			break;
		case 98:
			result = R.id.reservedNamedId098;
			break;
		case 99:
			result = R.id.reservedNamedId099;
			break;
		case 100:
			result = R.id.reservedNamedId100;
			break;
		case 101:
			result = R.id.reservedNamedId101;
			break;
		case 102:
			result = R.id.reservedNamedId102;
			break;
		case 103:
			result = R.id.reservedNamedId103;
			break;
		case 104:
			result = R.id.reservedNamedId104;
			break;
		case 105:
			result = R.id.reservedNamedId105;
			break;
		case 106:
			result = R.id.reservedNamedId106;
			break;
		case 107:
			result = R.id.reservedNamedId107;
			break;
		case 108:
			result = R.id.reservedNamedId108;
			break;
		case 109:
			result = R.id.reservedNamedId109;
			break;
		case 110:
			result = R.id.reservedNamedId110;
			break;
		case 111:
			result = R.id.reservedNamedId111;
			break;
		case 112:
			result = R.id.reservedNamedId112;
			break;
		case 113:
			result = R.id.reservedNamedId113;
			break;
		case 114:
			result = R.id.reservedNamedId114;
			break;
		case 115:
			result = R.id.reservedNamedId115;
			break;
		case 116:
			result = R.id.reservedNamedId116;
			break;
		case 117:
			result = R.id.reservedNamedId117;
			break;
		case 118:
			result = R.id.reservedNamedId118;
			break;
		case 119:
			result = R.id.reservedNamedId119;
			break;
		case 120:
			result = R.id.reservedNamedId120;
			break;
		case 121:
			result = R.id.reservedNamedId121;
			break;
		case 122:
			result = R.id.reservedNamedId122;
			break;
		case 123:
			result = R.id.reservedNamedId123;
			break;
		case 124:
			result = R.id.reservedNamedId124;
			break;
		case 125:
			result = R.id.reservedNamedId125;
			break;
		case 126:
			result = R.id.reservedNamedId126;
			break;
		case 127:
			result = R.id.reservedNamedId127;
			break;
		case 128:
			result = R.id.reservedNamedId128;
			break;
		case 129:
			result = R.id.reservedNamedId129;
			break;
		case 130:
			result = R.id.reservedNamedId130;
			break;
		case 131:
			result = R.id.reservedNamedId131;
			break;
		case 132:
			result = R.id.reservedNamedId132;
			break;
		case 133:
			result = R.id.reservedNamedId133;
			break;
		case 134:
			result = R.id.reservedNamedId134;
			break;
		case 135:
			result = R.id.reservedNamedId135;
			break;
		case 136:
			result = R.id.reservedNamedId136;
			break;
		case 137:
			result = R.id.reservedNamedId137;
			break;
		case 138:
			result = R.id.reservedNamedId138;
			break;
		case 139:
			result = R.id.reservedNamedId139;
			break;
		case 140:
			result = R.id.reservedNamedId140;
			break;
		case 141:
			result = R.id.reservedNamedId141;
			break;
		case 142:
			result = R.id.reservedNamedId142;
			break;
		case 143:
			result = R.id.reservedNamedId143;
			break;
		case 144:
			result = R.id.reservedNamedId144;
			break;
		case 145:
			result = R.id.reservedNamedId145;
			break;
		case 146:
			result = R.id.reservedNamedId146;
			break;
		case 147:
			result = R.id.reservedNamedId147;
			break;
		case 148:
			result = R.id.reservedNamedId148;
			break;
		case 149:
			result = R.id.reservedNamedId149;
			break;
		case 150:
			result = R.id.reservedNamedId150;
			break;
		case 151:
			result = R.id.reservedNamedId151;
			break;
		case 152:
			result = R.id.reservedNamedId152;
			break;
		case 153:
			result = R.id.reservedNamedId153;
			break;
		case 154:
			result = R.id.reservedNamedId154;
			break;
		case 155:
			result = R.id.reservedNamedId155;
			break;
		case 156:
			result = R.id.reservedNamedId156;
			break;
		case 157:
			result = R.id.reservedNamedId157;
			break;
		case 158:
			result = R.id.reservedNamedId158;
			break;
		case 159:
			result = R.id.reservedNamedId159;
			break;
		case 160:
			result = R.id.reservedNamedId160;
			break;
		case 161:
			result = R.id.reservedNamedId161;
			break;
		case 162:
			result = R.id.reservedNamedId162;
			break;
		case 163:
			result = R.id.reservedNamedId163;
			break;
		case 164:
			result = R.id.reservedNamedId164;
			break;
		case 165:
			result = R.id.reservedNamedId165;
			break;
		case 166:
			result = R.id.reservedNamedId166;
			break;
		case 167:
			result = R.id.reservedNamedId167;
			break;
		case 168:
			result = R.id.reservedNamedId168;
			break;
		case 169:
			result = R.id.reservedNamedId169;
			break;
		case 170:
			result = R.id.reservedNamedId170;
			break;
		case 171:
			result = R.id.reservedNamedId171;
			break;
		case 172:
			result = R.id.reservedNamedId172;
			break;
		case 173:
			result = R.id.reservedNamedId173;
			break;
		case 174:
			result = R.id.reservedNamedId174;
			break;
		case 175:
			result = R.id.reservedNamedId175;
			break;
		case 176:
			result = R.id.reservedNamedId176;
			break;
		case 177:
			result = R.id.reservedNamedId177;
			break;
		case 178:
			result = R.id.reservedNamedId178;
			break;
		case 179:
			result = R.id.reservedNamedId179;
			break;
		case 180:
			result = R.id.reservedNamedId180;
			break;
		case 181:
			result = R.id.reservedNamedId181;
			break;
		case 182:
			result = R.id.reservedNamedId182;
			break;
		case 183:
			result = R.id.reservedNamedId183;
			break;
		case 184:
			result = R.id.reservedNamedId184;
			break;
		case 185:
			result = R.id.reservedNamedId185;
			break;
		case 186:
			result = R.id.reservedNamedId186;
			break;
		case 187:
			result = R.id.reservedNamedId187;
			break;
		case 188:
			result = R.id.reservedNamedId188;
			break;
		case 189:
			result = R.id.reservedNamedId189;
			break;
		case 190:
			result = R.id.reservedNamedId190;
			break;
		case 191:
			result = R.id.reservedNamedId191;
			break;
		case 192:
			result = R.id.reservedNamedId192;
			break;
		case 193:
			result = R.id.reservedNamedId193;
			break;
		case 194:
			result = R.id.reservedNamedId194;
			break;
		case 195:
			result = R.id.reservedNamedId195;
			break;
		case 196:
			result = R.id.reservedNamedId196;
			break;
		case 197:
			result = R.id.reservedNamedId197;
			break;
		case 198:
			result = R.id.reservedNamedId198;
			break;
		case 199:
			result = R.id.reservedNamedId199;
			break;
		case 200:
			result = R.id.reservedNamedId200;
			break;
		case 201:
			result = R.id.reservedNamedId201;
			break;
		case 202:
			result = R.id.reservedNamedId202;
			break;
		case 203:
			result = R.id.reservedNamedId203;
			break;
		case 204:
			result = R.id.reservedNamedId204;
			break;
		case 205:
			result = R.id.reservedNamedId205;
			break;
		case 206:
			result = R.id.reservedNamedId206;
			break;
		case 207:
			result = R.id.reservedNamedId207;
			break;
		case 208:
			result = R.id.reservedNamedId208;
			break;
		case 209:
			result = R.id.reservedNamedId209;
			break;
		case 210:
			result = R.id.reservedNamedId210;
			break;
		case 211:
			result = R.id.reservedNamedId211;
			break;
		case 212:
			result = R.id.reservedNamedId212;
			break;
		case 213:
			result = R.id.reservedNamedId213;
			break;
		case 214:
			result = R.id.reservedNamedId214;
			break;
		case 215:
			result = R.id.reservedNamedId215;
			break;
		case 216:
			result = R.id.reservedNamedId216;
			break;
		case 217:
			result = R.id.reservedNamedId217;
			break;
		case 218:
			result = R.id.reservedNamedId218;
			break;
		case 219:
			result = R.id.reservedNamedId219;
			break;
		case 220:
			result = R.id.reservedNamedId220;
			break;
		case 221:
			result = R.id.reservedNamedId221;
			break;
		case 222:
			result = R.id.reservedNamedId222;
			break;
		case 223:
			result = R.id.reservedNamedId223;
			break;
		case 224:
			result = R.id.reservedNamedId224;
			break;
		case 225:
			result = R.id.reservedNamedId225;
			break;
		case 226:
			result = R.id.reservedNamedId226;
			break;
		case 227:
			result = R.id.reservedNamedId227;
			break;
		case 228:
			result = R.id.reservedNamedId228;
			break;
		case 229:
			result = R.id.reservedNamedId229;
			break;
		case 230:
			result = R.id.reservedNamedId230;
			break;
		case 231:
			result = R.id.reservedNamedId231;
			break;
		case 232:
			result = R.id.reservedNamedId232;
			break;
		case 233:
			result = R.id.reservedNamedId233;
			break;
		case 234:
			result = R.id.reservedNamedId234;
			break;
		case 235:
			result = R.id.reservedNamedId235;
			break;
		case 236:
			result = R.id.reservedNamedId236;
			break;
		case 237:
			result = R.id.reservedNamedId237;
			break;
		case 238:
			result = R.id.reservedNamedId238;
			break;
		case 239:
			result = R.id.reservedNamedId239;
			break;
		case 240:
			result = R.id.reservedNamedId240;
			break;
		case 241:
			result = R.id.reservedNamedId241;
			break;
		case 242:
			result = R.id.reservedNamedId242;
			break;
		case 243:
			result = R.id.reservedNamedId243;
			break;
		case 244:
			result = R.id.reservedNamedId244;
			break;
		case 245:
			result = R.id.reservedNamedId245;
			break;
		case 246:
			result = R.id.reservedNamedId246;
			break;
		case 247:
			result = R.id.reservedNamedId247;
			break;
		case 248:
			result = R.id.reservedNamedId248;
			break;
		case 249:
			result = R.id.reservedNamedId249;
			break;
		case 250:
			result = R.id.reservedNamedId250;
			break;
		case 251:
			result = R.id.reservedNamedId251;
			break;
		case 252:
			result = R.id.reservedNamedId252;
			break;
		case 253:
			result = R.id.reservedNamedId253;
			break;
		case 254:
			result = R.id.reservedNamedId254;
			break;
		case 255:
			result = R.id.reservedNamedId255;
			break;
		case 256:
			result = R.id.reservedNamedId256;
			break;
		case 257:
			result = R.id.reservedNamedId257;
			break;
		case 258:
			result = R.id.reservedNamedId258;
			break;
		case 259:
			result = R.id.reservedNamedId259;
			break;
		case 260:
			result = R.id.reservedNamedId260;
			break;
		case 261:
			result = R.id.reservedNamedId261;
			break;
		case 262:
			result = R.id.reservedNamedId262;
			break;
		case 263:
			result = R.id.reservedNamedId263;
			break;
		case 264:
			result = R.id.reservedNamedId264;
			break;
		case 265:
			result = R.id.reservedNamedId265;
			break;
		case 266:
			result = R.id.reservedNamedId266;
			break;
		case 267:
			result = R.id.reservedNamedId267;
			break;
		case 268:
			result = R.id.reservedNamedId268;
			break;
		case 269:
			result = R.id.reservedNamedId269;
			break;
		case 270:
			result = R.id.reservedNamedId270;
			break;
		case 271:
			result = R.id.reservedNamedId271;
			break;
		case 272:
			result = R.id.reservedNamedId272;
			break;
		case 273:
			result = R.id.reservedNamedId273;
			break;
		case 274:
			result = R.id.reservedNamedId274;
			break;
		case 275:
			result = R.id.reservedNamedId275;
			break;
		case 276:
			result = R.id.reservedNamedId276;
			break;
		case 277:
			result = R.id.reservedNamedId277;
			break;
		case 278:
			result = R.id.reservedNamedId278;
			break;
		case 279:
			result = R.id.reservedNamedId279;
			break;
		case 280:
			result = R.id.reservedNamedId280;
			break;
		case 281:
			result = R.id.reservedNamedId281;
			break;
		case 282:
			result = R.id.reservedNamedId282;
			break;
		case 283:
			result = R.id.reservedNamedId283;
			break;
		case 284:
			result = R.id.reservedNamedId284;
			break;
		case 285:
			result = R.id.reservedNamedId285;
			break;
		case 286:
			result = R.id.reservedNamedId286;
			break;
		case 287:
			result = R.id.reservedNamedId287;
			break;
		case 288:
			result = R.id.reservedNamedId288;
			break;
		case 289:
			result = R.id.reservedNamedId289;
			break;
		case 290:
			result = R.id.reservedNamedId290;
			break;
		case 291:
			result = R.id.reservedNamedId291;
			break;
		case 292:
			result = R.id.reservedNamedId292;
			break;
		case 293:
			result = R.id.reservedNamedId293;
			break;
		case 294:
			result = R.id.reservedNamedId294;
			break;
		case 295:
			result = R.id.reservedNamedId295;
			break;
		case 296:
			result = R.id.reservedNamedId296;
			break;
		case 297:
			result = R.id.reservedNamedId297;
			break;
		case 298:
			result = R.id.reservedNamedId298;
			break;
		case 299:
			result = R.id.reservedNamedId299;
			break;
		case 300:
			result = R.id.reservedNamedId300;
			break;
		case 301:
			result = R.id.reservedNamedId301;
			break;
		case 302:
			result = R.id.reservedNamedId302;
			break;
		case 303:
			result = R.id.reservedNamedId303;
			break;
		case 304:
			result = R.id.reservedNamedId304;
			break;
		case 305:
			result = R.id.reservedNamedId305;
			break;
		case 306:
			result = R.id.reservedNamedId306;
			break;
		case 307:
			result = R.id.reservedNamedId307;
			break;
		case 308:
			result = R.id.reservedNamedId308;
			break;
		case 309:
			result = R.id.reservedNamedId309;
			break;
		case 310:
			result = R.id.reservedNamedId310;
			break;
		case 311:
			result = R.id.reservedNamedId311;
			break;
		case 312:
			result = R.id.reservedNamedId312;
			break;
		case 313:
			result = R.id.reservedNamedId313;
			break;
		case 314:
			result = R.id.reservedNamedId314;
			break;
		case 315:
			result = R.id.reservedNamedId315;
			break;
		case 316:
			result = R.id.reservedNamedId316;
			break;
		case 317:
			result = R.id.reservedNamedId317;
			break;
		case 318:
			result = R.id.reservedNamedId318;
			break;
		case 319:
			result = R.id.reservedNamedId319;
			break;
		case 320:
			result = R.id.reservedNamedId320;
			break;
		case 321:
			result = R.id.reservedNamedId321;
			break;
		case 322:
			result = R.id.reservedNamedId322;
			break;
		case 323:
			result = R.id.reservedNamedId323;
			break;
		case 324:
			result = R.id.reservedNamedId324;
			break;
		case 325:
			result = R.id.reservedNamedId325;
			break;
		case 326:
			result = R.id.reservedNamedId326;
			break;
		case 327:
			result = R.id.reservedNamedId327;
			break;
		case 328:
			result = R.id.reservedNamedId328;
			break;
		case 329:
			result = R.id.reservedNamedId329;
			break;
		case 330:
			result = R.id.reservedNamedId330;
			break;
		case 331:
			result = R.id.reservedNamedId331;
			break;
		case 332:
			result = R.id.reservedNamedId332;
			break;
		case 333:
			result = R.id.reservedNamedId333;
			break;
		case 334:
			result = R.id.reservedNamedId334;
			break;
		case 335:
			result = R.id.reservedNamedId335;
			break;
		case 336:
			result = R.id.reservedNamedId336;
			break;
		case 337:
			result = R.id.reservedNamedId337;
			break;
		case 338:
			result = R.id.reservedNamedId338;
			break;
		case 339:
			result = R.id.reservedNamedId339;
			break;
		case 340:
			result = R.id.reservedNamedId340;
			break;
		case 341:
			result = R.id.reservedNamedId341;
			break;
		case 342:
			result = R.id.reservedNamedId342;
			break;
		case 343:
			result = R.id.reservedNamedId343;
			break;
		case 344:
			result = R.id.reservedNamedId344;
			break;
		case 345:
			result = R.id.reservedNamedId345;
			break;
		case 346:
			result = R.id.reservedNamedId346;
			break;
		case 347:
			result = R.id.reservedNamedId347;
			break;
		case 348:
			result = R.id.reservedNamedId348;
			break;
		case 349:
			result = R.id.reservedNamedId349;
			break;
		case 350:
			result = R.id.reservedNamedId350;
			break;
		case 351:
			result = R.id.reservedNamedId351;
			break;
		case 352:
			result = R.id.reservedNamedId352;
			break;
		case 353:
			result = R.id.reservedNamedId353;
			break;
		case 354:
			result = R.id.reservedNamedId354;
			break;
		case 355:
			result = R.id.reservedNamedId355;
			break;
		case 356:
			result = R.id.reservedNamedId356;
			break;
		case 357:
			result = R.id.reservedNamedId357;
			break;
		case 358:
			result = R.id.reservedNamedId358;
			break;
		case 359:
			result = R.id.reservedNamedId359;
			break;
		case 360:
			result = R.id.reservedNamedId360;
			break;
		case 361:
			result = R.id.reservedNamedId361;
			break;
		case 362:
			result = R.id.reservedNamedId362;
			break;
		case 363:
			result = R.id.reservedNamedId363;
			break;
		case 364:
			result = R.id.reservedNamedId364;
			break;
		case 365:
			result = R.id.reservedNamedId365;
			break;
		case 366:
			result = R.id.reservedNamedId366;
			break;
		case 367:
			result = R.id.reservedNamedId367;
			break;
		case 368:
			result = R.id.reservedNamedId368;
			break;
		case 369:
			result = R.id.reservedNamedId369;
			break;
		case 370:
			result = R.id.reservedNamedId370;
			break;
		case 371:
			result = R.id.reservedNamedId371;
			break;
		case 372:
			result = R.id.reservedNamedId372;
			break;
		case 373:
			result = R.id.reservedNamedId373;
			break;
		case 374:
			result = R.id.reservedNamedId374;
			break;
		case 375:
			result = R.id.reservedNamedId375;
			break;
		case 376:
			result = R.id.reservedNamedId376;
			break;
		case 377:
			result = R.id.reservedNamedId377;
			break;
		case 378:
			result = R.id.reservedNamedId378;
			break;
		case 379:
			result = R.id.reservedNamedId379;
			break;
		case 380:
			result = R.id.reservedNamedId380;
			break;
		case 381:
			result = R.id.reservedNamedId381;
			break;
		case 382:
			result = R.id.reservedNamedId382;
			break;
		case 383:
			result = R.id.reservedNamedId383;
			break;
		case 384:
			result = R.id.reservedNamedId384;
			break;
		case 385:
			result = R.id.reservedNamedId385;
			break;
		case 386:
			result = R.id.reservedNamedId386;
			break;
		case 387:
			result = R.id.reservedNamedId387;
			break;
		case 388:
			result = R.id.reservedNamedId388;
			break;
		case 389:
			result = R.id.reservedNamedId389;
			break;
		case 390:
			result = R.id.reservedNamedId390;
			break;
		case 391:
			result = R.id.reservedNamedId391;
			break;
		case 392:
			result = R.id.reservedNamedId392;
			break;
		case 393:
			result = R.id.reservedNamedId393;
			break;
		case 394:
			result = R.id.reservedNamedId394;
			break;
		case 395:
			result = R.id.reservedNamedId395;
			break;
		case 396:
			result = R.id.reservedNamedId396;
			break;
		case 397:
			result = R.id.reservedNamedId397;
			break;
		case 398:
			result = R.id.reservedNamedId398;
			break;
		case 399:
			result = R.id.reservedNamedId399;
			break;
		case 400:
			result = R.id.reservedNamedId400;
			break;
		case 401:
			result = R.id.reservedNamedId401;
			break;
		case 402:
			result = R.id.reservedNamedId402;
			break;
		case 403:
			result = R.id.reservedNamedId403;
			break;
		case 404:
			result = R.id.reservedNamedId404;
			break;
		case 405:
			result = R.id.reservedNamedId405;
			break;
		case 406:
			result = R.id.reservedNamedId406;
			break;
		case 407:
			result = R.id.reservedNamedId407;
			break;
		case 408:
			result = R.id.reservedNamedId408;
			break;
		case 409:
			result = R.id.reservedNamedId409;
			break;
		case 410:
			result = R.id.reservedNamedId410;
			break;
		case 411:
			result = R.id.reservedNamedId411;
			break;
		case 412:
			result = R.id.reservedNamedId412;
			break;
		case 413:
			result = R.id.reservedNamedId413;
			break;
		case 414:
			result = R.id.reservedNamedId414;
			break;
		case 415:
			result = R.id.reservedNamedId415;
			break;
		case 416:
			result = R.id.reservedNamedId416;
			break;
		case 417:
			result = R.id.reservedNamedId417;
			break;
		case 418:
			result = R.id.reservedNamedId418;
			break;
		case 419:
			result = R.id.reservedNamedId419;
			break;
		case 420:
			result = R.id.reservedNamedId420;
			break;
		case 421:
			result = R.id.reservedNamedId421;
			break;
		case 422:
			result = R.id.reservedNamedId422;
			break;
		case 423:
			result = R.id.reservedNamedId423;
			break;
		case 424:
			result = R.id.reservedNamedId424;
			break;
		case 425:
			result = R.id.reservedNamedId425;
			break;
		case 426:
			result = R.id.reservedNamedId426;
			break;
		case 427:
			result = R.id.reservedNamedId427;
			break;
		case 428:
			result = R.id.reservedNamedId428;
			break;
		case 429:
			result = R.id.reservedNamedId429;
			break;
		case 430:
			result = R.id.reservedNamedId430;
			break;
		case 431:
			result = R.id.reservedNamedId431;
			break;
		case 432:
			result = R.id.reservedNamedId432;
			break;
		case 433:
			result = R.id.reservedNamedId433;
			break;
		case 434:
			result = R.id.reservedNamedId434;
			break;
		case 435:
			result = R.id.reservedNamedId435;
			break;
		case 436:
			result = R.id.reservedNamedId436;
			break;
		case 437:
			result = R.id.reservedNamedId437;
			break;
		case 438:
			result = R.id.reservedNamedId438;
			break;
		case 439:
			result = R.id.reservedNamedId439;
			break;
		case 440:
			result = R.id.reservedNamedId440;
			break;
		case 441:
			result = R.id.reservedNamedId441;
			break;
		case 442:
			result = R.id.reservedNamedId442;
			break;
		case 443:
			result = R.id.reservedNamedId443;
			break;
		case 444:
			result = R.id.reservedNamedId444;
			break;
		case 445:
			result = R.id.reservedNamedId445;
			break;
		case 446:
			result = R.id.reservedNamedId446;
			break;
		case 447:
			result = R.id.reservedNamedId447;
			break;
		case 448:
			result = R.id.reservedNamedId448;
			break;
		case 449:
			result = R.id.reservedNamedId449;
			break;
		case 450:
			result = R.id.reservedNamedId450;
			break;
		case 451:
			result = R.id.reservedNamedId451;
			break;
		case 452:
			result = R.id.reservedNamedId452;
			break;
		case 453:
			result = R.id.reservedNamedId453;
			break;
		case 454:
			result = R.id.reservedNamedId454;
			break;
		case 455:
			result = R.id.reservedNamedId455;
			break;
		case 456:
			result = R.id.reservedNamedId456;
			break;
		case 457:
			result = R.id.reservedNamedId457;
			break;
		case 458:
			result = R.id.reservedNamedId458;
			break;
		case 459:
			result = R.id.reservedNamedId459;
			break;
		case 460:
			result = R.id.reservedNamedId460;
			break;
		case 461:
			result = R.id.reservedNamedId461;
			break;
		case 462:
			result = R.id.reservedNamedId462;
			break;
		case 463:
			result = R.id.reservedNamedId463;
			break;
		case 464:
			result = R.id.reservedNamedId464;
			break;
		case 465:
			result = R.id.reservedNamedId465;
			break;
		case 466:
			result = R.id.reservedNamedId466;
			break;
		case 467:
			result = R.id.reservedNamedId467;
			break;
		case 468:
			result = R.id.reservedNamedId468;
			break;
		case 469:
			result = R.id.reservedNamedId469;
			break;
		case 470:
			result = R.id.reservedNamedId470;
			break;
		case 471:
			result = R.id.reservedNamedId471;
			break;
		case 472:
			result = R.id.reservedNamedId472;
			break;
		case 473:
			result = R.id.reservedNamedId473;
			break;
		case 474:
			result = R.id.reservedNamedId474;
			break;
		case 475:
			result = R.id.reservedNamedId475;
			break;
		case 476:
			result = R.id.reservedNamedId476;
			break;
		case 477:
			result = R.id.reservedNamedId477;
			break;
		case 478:
			result = R.id.reservedNamedId478;
			break;
		case 479:
			result = R.id.reservedNamedId479;
			break;
		case 480:
			result = R.id.reservedNamedId480;
			break;
		case 481:
			result = R.id.reservedNamedId481;
			break;
		case 482:
			result = R.id.reservedNamedId482;
			break;
		case 483:
			result = R.id.reservedNamedId483;
			break;
		case 484:
			result = R.id.reservedNamedId484;
			break;
		case 485:
			result = R.id.reservedNamedId485;
			break;
		case 486:
			result = R.id.reservedNamedId486;
			break;
		case 487:
			result = R.id.reservedNamedId487;
			break;
		case 488:
			result = R.id.reservedNamedId488;
			break;
		case 489:
			result = R.id.reservedNamedId489;
			break;
		case 490:
			result = R.id.reservedNamedId490;
			break;
		case 491:
			result = R.id.reservedNamedId491;
			break;
		case 492:
			result = R.id.reservedNamedId492;
			break;
		case 493:
			result = R.id.reservedNamedId493;
			break;
		case 494:
			result = R.id.reservedNamedId494;
			break;
		case 495:
			result = R.id.reservedNamedId495;
			break;
		case 496:
			result = R.id.reservedNamedId496;
			break;
		case 497:
			result = R.id.reservedNamedId497;
			break;
		case 498:
			result = R.id.reservedNamedId498;
			break;
		case 499:
			result = R.id.reservedNamedId499;
			break;
		}

		// Holds either the matched view id or -1, so callers must check for -1 before using it as
		// an id.
		return result;
	}
	
	/**
	 * Sends two separate explicit broadcasts with ACTION_APPWIDGET_UPDATE, first to
	 * TimesheetAppWidgetProvider and then to TimesheetPeriodsAppWidgetProvider, so both widget
	 * kinds redraw after data changes. The intents carry no widget ids; any further handling is
	 * left to each provider's receiver.
	 */
	public static void sendUpdateWidgetIntent(Context context) {
        Intent timesheetPeriodsIntent = new Intent(context, TimesheetAppWidgetProvider.class);
    	timesheetPeriodsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	context.sendBroadcast(timesheetPeriodsIntent);
    	
    	Intent timesheetDatesIntent = new Intent(context, TimesheetPeriodsAppWidgetProvider.class);
    	timesheetDatesIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    	context.sendBroadcast(timesheetDatesIntent);
	}

	/**
	 * Computes a start date a number of months back from now, taken from preferences. It then
	 * returns either the cached period list or a fresh database query from that start date. If the
	 * widget preference is set, only overdue periods are kept.
	 */
	public static List<Period> loadFilteredPeriodListFromDatabase(Context context){
		TimesheetDataManager dataManager = new TimesheetDataManager(context);
		TimesheetPreferenceManager preferenceManager = new TimesheetPreferenceManager(context);
		
		Calendar calendar = Calendar.getInstance();
		
    	int monthsInTimesheet;
    	try{
    		// The months setting is stored as text. A value that cannot be parsed, including null,
    		// raises NumberFormatException and falls back to 3 months.
    		monthsInTimesheet = Integer.parseInt(preferenceManager.getMonthsToShow());
    	}catch (NumberFormatException e) {
    		monthsInTimesheet = Integer.parseInt("3");
		}
    	// The month is set through the lenient Calendar, so a negative result rolls back into the
    	// previous year. For example, March (month 2) minus 3 gives December of the previous year.
    	// The day and time of day are kept from now.
    	calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - monthsInTimesheet);
    	Date startDate = calendar.getTime();
    	// The database is queried only when the cache is empty or older than the threshold.
    	// Otherwise the list from the last call is reused and this call's startDate is not
    	// applied.
    	if (TimesheetGeneralFunctionality.isTimeToRefreshFilteredPeriodList()) {
			filteredPeriodList = dataManager.getFilteredPeriodList(startDate);
		}
    	// This aliases the shared cache. The overdue filter below builds a new list, so the cache
    	// itself is never altered by filtering.
    	List<Period> periodList = filteredPeriodList; 
    	
    	// When the stored widget preference returns true, the result is narrowed to periods whose
    	// isOverdue is true. The original order is kept.
    	if (TimesheetPeriodsAppWidgetConfigurationActivity.loadWidgetPreference(context)){
			// Keep only the overdue periods
	    	List<Period> filteredPeriods = new ArrayList<Period>();
	    	for (int i = 0; i < periodList.size(); i++) {
				Period auxPeriod = periodList.get(i);
				if (auxPeriod.isOverdue()){
					filteredPeriods.add(auxPeriod);
				}
			}
	    	
	    	periodList = filteredPeriods;
		}
		return periodList;
	}

	/**
	 * Counts the periods whose isOverdue returns true. An empty list gives 0. The list must not be
	 * null.
	 */
	public static int getNumberOfOverduePeriods(List<Period> periods){
		int numberOfOverduePeriods = 0;
    	for (Period auxPeriod : periods) {
			if (auxPeriod.isOverdue()){
				numberOfOverduePeriods++;
			}
		}
    	return numberOfOverduePeriods;
	}
	
	/**
	 * Builds the scrolling text for the widget. It starts with three runs of blank padding. Then
	 * it adds dynamic title 214 when any overdue period exists, and dynamic title 204 when the
	 * current period ends within the next day. Each item is followed by a period and more padding.
	 */
	public static String getNewsForWidget(Context context){
		String news = "             ";
		news += "             ";
		news += "             ";

		try {
			// Goes through the 3-second cache, so repeated widget refreshes do not hit the
			// database each time. The list may already be reduced to overdue periods, which does
			// not change the count.
			List<Period> filteredPeriodList = TimesheetGeneralFunctionality.loadFilteredPeriodListFromDatabase(context);
			
			int numberOfOverduePeriods = getNumberOfOverduePeriods(filteredPeriodList);
	    	if (numberOfOverduePeriods > 0){
	    		news += TimesheetDynamicPreference.getTitle(context, 214); 
	    		news += ".             ";
	    	}
	    	
	    	TimesheetDataManager dataManager = new TimesheetDataManager(context);
	    	// The current period is chosen from the full, unfiltered period list and then reloaded
	    	// by id. If no period matches, the null result fails at the date check and the catch
	    	// below turns the news into an empty string.
	    	List<Period> periodList = dataManager.getPeriodList();
			
	    	String actualPeriodId = GeneralAdapterHelper.getActualPeriodId(periodList);
	    	Period actualPeriod = dataManager.getPeriod(actualPeriodId);
	    	
			Calendar calendar = Calendar.getInstance();
			Date now = calendar.getTime();
			// Adds sDAYS_FOR_GENERATING_NEW days to the day of the month. The lenient Calendar
			// carries the overflow, so 31 January becomes 1 February at the same time of day.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + sDAYS_FOR_GENERATING_NEW);
			Date tomorrow = calendar.getTime();
			
			// True only when the period end is strictly between now and now plus one day. For
			// example, at 10:00 a period ending today at 23:59 qualifies, but one ending tomorrow
			// at 11:00, or already ended, does not.
			if (tomorrow.after(actualPeriod.dateTo) && now.before(actualPeriod.dateTo)){
				news += TimesheetDynamicPreference.getTitle(context, 204); 
	    		news += ".             ";
			}
			
			
    	} catch (Exception e) {
    		// Any failure, including a null current period, blanks the whole string. The padding
    		// and any item already added are discarded too, so the widget shows no text rather
    		// than partial news.
    		news = "";
		}
    	
    	return news;
	}
	
	/**
	 * Builds an authenticator with the webservice's account selector and returns true when it
	 * reports one or more accounts.
	 */
	public static boolean existsAnyAccount(Context context) {
		boolean result;
		AccountAuthenticator accountAuthenticator = new AccountAuthenticator(context, TimesheetWebservice.getAccountSelector());
		result = accountAuthenticator.getAccounts().length > 0;
		return result;
	}
	
	/**
	 * Returns true when nothing is cached or more than sREFRESH_THRESHOLD ms have passed since the
	 * last refresh. It records the current time only in that case, so a string of calls 1 second
	 * apart refreshes at most once every 4 seconds. Exactly 3000 ms does not count as expired.
	 */
	private static boolean isTimeToRefreshFilteredPeriodList() {
		boolean result;
		
		long now = Calendar.getInstance().getTimeInMillis();
		
		// The timestamp is updated before the caller queries the database. If that query throws,
		// the cache keeps its old value until the threshold passes again, unless the cache is
		// still null.
		if ((filteredPeriodList == null) || ((now - sLAST_TIME_STAMP) > sREFRESH_THRESHOLD)) {
			sLAST_TIME_STAMP = now;
			
			result =  true;
		} else {
			result = false;
		}		
		
		return result;
	}
	
	/**
	 * Returns the number of hours for this date
	 * @param workUnits List<workUnits>
	 * @param specificDate Date
	 * @return double Hours
	 */
	public static double getWorkingHours(List<WorkUnit> workUnits, Date specificDate) {
		// The default of 1 is returned when no work unit covers the date, when the list is empty,
		// or when the covering unit's number is zero or negative.
		double result = 1;
		for (WorkUnit workUnit : workUnits) {
			// The same date is passed as both bounds, so a unit matches only when it covers that
			// single date. The first matching unit ends the search, even if its number is not
			// positive, so later units are never checked.
			if (workUnit.belongsToDates(specificDate, specificDate)){
				if (workUnit.number > 0) {
					result = workUnit.number;
				}
				break;
			}
		}
		return result;
	}
	
}
