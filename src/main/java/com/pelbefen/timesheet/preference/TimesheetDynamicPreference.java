/*
 * Keeps the timesheet app's runtime state in the private SharedPreferences file
 * "DYNAMIC_PREFERENCES": the sync lock, the flexi timecode, dimension defaults, resource ID,
 * server app-setup trees, and the environment the server reports about its system and user.
 * Localized titles are resolved by handing two parallel lists, server title IDs and fallback
 * string resources, to a TitlesHelper, and the INDEX_* constants select an entry. Most public
 * methods open the preference file themselves, so callers only need a Context. Backend type,
 * backend label and webservice version are read and written through DynamicPreference, so an
 * Environment read here combines both stores. Stored strings equal to the webservice placeholder
 * "anyType{}" are turned into empty strings when read.
 */
package com.pelbefen.timesheet.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.entity.Title;
import com.pelbefen.preference.AppSetupHelper;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.preference.TitlesHelper;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.Environment;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.User;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The static app-setup helpers (findAppSetup, setAppSetupWithChildren, removeAppSetupWithChildren,
 * getAppSetupWithChildren, validateAppSetup) are called without qualification from static methods
 * here, so they come from AppSetupHelper.
 */
public class TimesheetDynamicPreference extends AppSetupHelper {

    /**
     * Capability flags of the server system. setSystem writes them and getSystem reads them back
     * with a default of false, so a key must stay identical in both places.
     */
    private static final String sHAS_GET_ACE_VALUE_METHOD = "HAS_GET_ACE_VALUE_METHOD";
    private static final String sHAS_GET_POSITION_FROM_RESNO = "HAS_GET_POSITION_FROM_RESNO";
    private static final String sHAS_GET_DEPARTMENT_FROM_RESNO = "HAS_GET_DEPARTMENT_FROM_RESNO";
    private static final String sDEFAULT_HOURS_FROM_PERSONAL_SCHEDULE = "DEFAULT_HOURS_FROM_PERSONAL_SCHEDULE";
    private static final String sDEFAULT_DEPARTMENT_FROM_RESNO = "DEFAULT_DEPARTMENT_FROM_RESNO";
    /**
     * These two stored key names include the leading "s", unlike the other keys. Renaming them
     * would leave earlier stored values behind under the old name.
     */
    private static final String sENTRY_DETAIL_EDITABLE = "sENTRY_DETAIL_EDITABLE";
    /**
     * Holds an absolute time in epoch milliseconds, computed in setMinimumNextSyncTimestamp, not a
     * delay.
     */
    private static final String sMINIMUM_NEXT_SYNC_TIMESTAMP = "sMINIMUM_NEXT_SYNC_TIMESTAMP";

    private static final String sVERSION = "VERSION";
    private static final String sSERVER_DATE_FORMAT = "SERVER_DATE_FORMAT";
    private static final String sSERVER_TIME_FORMAT = "SERVER_TIME_FORMAT";
    private static final String sUSER_ID = "USER_ID";
    private static final String sUSER_NAME = "USER_NAME";
    private static final String sUSER_CLIENT = "USER_CLIENT";
    private static final String sUSER_LANGUAGE = "USER_LANGUAGE";

    private static final String sRESOURCE_ID = "RESOURCE_ID";

    /**
     * Names of the AppSetup nodes matched by findAppSetup. "Settings" and "Filter" are top-level
     * nodes, and "Minimum search length" is looked up among the children of "Filter".
     */
    private static final String sAPP_SETUP_SETTINGS = "Settings";
    private static final String sAPP_SETUP_FILTER = "Filter";
    private static final String sAPP_SETUP_MINIMUM_SEARCH_LENGTH = "Minimum search length";

    // Placeholder value returned by the webservice for empty fields
    private final static String anyType = "anyType{}";

    /**
     * Lock states stored under LOCK_COMMUNICATION_WITH_SERVER. UNLOCKED is what the getter returns
     * when nothing has been stored yet.
     */
    public final static int UNLOCKED = 0;
    public final static int LOCKED_BY_SYNC_PROCESS = 1;
    public final static int LOCKED_BY_SYNC_PROCESS_AND_REQUESTED_LOCK_BY_REFRESH_PROCESS = 2;
    public final static int LOCKED_BY_REFRESH_PROCESS = 3;

    /**
     * Title indexes passed to getTitle. They run from 161 to 248, which is 88 constants.
     * NEEDED_TITLES_IDS and NEEDED_TITLES_DEFAULT_VALUES each append 88 entries after the common
     * ones, in the same order (quick entry first, apply last). Adding a title means appending to
     * both lists and adding a constant with the next number.
     */
    public final static int INDEX_QUICK_ENTRY = 161;
    public final static int INDEX_TIMESHEETS = 162;
    public final static int INDEX_ENTRY_FOR = 163;
    public final static int INDEX_FAVOURITES = 164;
    public final static int INDEX_TODAY = 165;
    public final static int INDEX_ENTRY = 166;
    public final static int INDEX_TIMECODE = 167;
    public final static int INDEX_WORKORDER = 168;
    public final static int INDEX_PROJECT = 169;
    public final static int INDEX_ACTIVITY = 170;
    public final static int INDEX_JOBTYPE = 171;
    public final static int INDEX_COMMENT = 172;
    public final static int INDEX_HOURS = 173;
    public final static int INDEX_DAYS = 174;
    public final static int INDEX_DAY_ENTRY = 175;
    public final static int INDEX_REGISTERED = 176;
    public final static int INDEX_TEMPLATE_ERROR = 177;
    public final static int INDEX_LOAD_PERIOD_LIST_ERROR = 178;
    public final static int INDEX_REQUEST_PERIOD_LIST_ERROR = 179;
    public final static int INDEX_COPY_PERIOD_ERROR = 180;
    public final static int INDEX_READ_PERIOD_LIST = 181;
    public final static int INDEX_PERIOD_COPIED = 182;
    public final static int INDEX_TEMPLATE_ID_VERIFICATION_FAILS = 183;
    public final static int INDEX_TIMECODE_INFORMATION_TEMPLATE_ID = 184;
    public final static int INDEX_CONTACT_YOUR_ADMIN_TO_GET_TEMPLATE_ID = 185;
    public final static int INDEX_ENTER_TEMPLATE_ID = 186;
    public final static int INDEX_CONNECTING_WEBSERVICE = 187;
    public final static int INDEX_COPYING_PERIOD = 188;
    public final static int INDEX_SUBMIT_PROGRESS = 189;
    public final static int INDEX_SUBMIT_TITLE_ERROR = 190;
    public final static int INDEX_SUBMIT_TITLE_OK = 191;
    public final static int INDEX_SUBMIT_OK = 192;
    public final static int INDEX_CONFIRM_DELETE = 193;
    public final static int INDEX_DISCARD_CHANGES = 194;
    public final static int INDEX_CONFIRM_SUBMIT = 195;
    public final static int INDEX_ADD_NEW_ENTRY = 196;
    public final static int INDEX_ADD_NEW_CODE = 197;
    public final static int INDEX_REMOVE_FAVOURITE = 198;
    public final static int INDEX_CURRENT_PERIOD_IS_SUBBMITED = 199;
    public final static int INDEX_OVERDUE_TIMESHEET = 200;
    public final static int INDEX_MUST_BE_GREATER_THAN_ZERO = 201;
    public final static int INDEX_NO_ITEMS_TO_SYNCHRONIZE = 202;
    public final static int INDEX_CURRENT_PERIOD_COULD_NOT_BE_RETRIEVED = 203;
    public final static int INDEX_WIDGET_NEW_PERIOD_ABOUT_TO_EXPIRE = 204;
    public final static int INDEX_WIDGET_CONFIGURATION_CHECKBOX = 205;
    public final static int INDEX_WIDGET_CONFIGURATION = 206;
    public final static int INDEX_APPLICATION_PREFERENCES = 207;
    public final static int INDEX_SYNC_ON_STARTUP = 208;
    public final static int INDEX_APPLICATION_DATA = 209;
    public final static int INDEX_MONTHS_TO_SHOW = 210;
    public final static int INDEX_VISIBILITY_AND_SORT_ORDER = 211;
    public final static int INDEX_CONFIRM_DELETE_APP_DATA = 212;
    public final static int INDEX_CLEAR_APPLICATION_DATA = 213;
    public final static int INDEX_UNSUBMITTED_TIMESHEETS = 214;
    public final static int INDEX_ENTER_HOURS = 215;
    public final static int INDEX_TIMESHEET_REMINDER = 216;
    public final static int INDEX_SELECT_TONE = 217;
    public final static int INDEX_PICK_A_NOTIFICATION_TONE = 218;
    public final static int INDEX_SOUND = 219;
    public final static int INDEX_REMINDER_AT = 220;
    public final static int INDEX_SET_TIME = 221;
    public final static int INDEX_GO_TO_SYNC_QUEUE = 222;

    public final static int INDEX_GROUP_PERIOD_BY_DAY = 223;
    public final static int INDEX_RESYNC = 224;
    public final static int INDEX_SUBMIT = 225;
    public final static int INDEX_COPY_PREVIOUS_PERIOD = 226;
    public final static int INDEX_PERIOD = 227;
    public final static int INDEX_WAS_REJECTED = 228;
    public final static int INDEX_CANNOT_COPY_PERIOD = 229;
    public final static int INDEX_REMINDER_HINT = 230;
    public final static int INDEX_CURRENT_PERIOD = 231;
    public final static int INDEX_PAST_PERIODS = 232;
    public final static int INDEX_MINIMUM_SEARCH_LENGTH = 233;
    public final static int INDEX_POSITION = 234;
    public final static int INDEX_SHOW_FIELDS = 235;
    public final static int INDEX_CODES = 236;
    public final static int INDEX_NAMES = 237;
    public final static int INDEX_FUTURE_DAYS_TO_SHOW = 238;
    public final static int INDEX_ENTER_DESCRIPTION = 239;
    public final static int INDEX_OPEN_DESCRIPTION_SCREEN = 240;
    public final static int INDEX_QUANTITY = 241;
    public final static int INDEX_INV_VALUE = 242;
    public final static int INDEX_KILOMETRES = 243;
    public final static int INDEX_DISBURSEMENTS = 244;
    public final static int INDEX_LOADING = 245;
    public final static int INDEX_COST_CENTRE = 246;
    public final static int INDEX_TIMESHEET_EMPTY_NOT_SAVED = 247;
    public final static int INDEX_APPLY = 248;

    /**
     * Server title IDs, appended after DynamicPreference's common IDs. Entry order must match
     * NEEDED_TITLES_DEFAULT_VALUES and the INDEX_* numbering. The double-brace initializer builds
     * an anonymous ArrayList subclass once, when the class loads, and the public list stays
     * modifiable.
     */
    public final static List<String> NEEDED_TITLES_IDS = new ArrayList<String>() {{
        addAll(DynamicPreference.NEEDED_COMMON_TITLES_IDS);

        add("310020");
        add("310084");
        add("309935");
        add("70065");
        add("310085");
        add("310078");
        add("8658");
        add("45044");
        add("45110");
        add("40036");
        add("45053");
        add("40660");
        add("41309");
        add("40315");
        add("320673");
        add("44126");
        add("320682");
        add("320683");
        add("320685");
        add("310090");
        add("320687");
        add("309995");
        add("310068");
        add("320691");
        add("320692");
        add("320693");
        add("320694");
        add("309895");
        add("310058");
        add("320699");
        add("310083");
        add("320700");
        add("309872");
        add("320701");
        add("320702");
        add("309870");
        add("310105");
        add("310031");
        add("309913");
        add("310081");
        add("320704");
        add("320705");
        add("320706");
        add("320707");
        add("320708");
        add("320709");
        add("320710");
        add("320712");
        add("320713");
        add("320714");
        add("310110");
        add("310115");
        add("320716");
        add("310118");
        add("309930");
        add("310082");
        add("320719");
        add("320720");
        add("310052");
        add("310029");
        add("310046");
        add("309954");
        add("320721");
        add("310034");
        add("301100");
        add("309894");
        add("40961");
        add("320996");
        add("309874");
        add("309864");
        add("35651");
        add("316580");
        add("326660");
        add("300247");
        add("15009");
        add("309882");
        add("8838");
        add("323212");
        add("309928");
        add("330512");
        add("22697");
        add("36117");
        add("331507");
        add("314810");
        add("309972");
        add("10000");
        add("308439");
        add("41788");

    }};

    /**
     * Fallback string resources for the same titles, in the same order as NEEDED_TITLES_IDS. An
     * insertion or deletion in only one of the lists shifts every later title to the wrong text.
     */
    static final List<Integer> NEEDED_TITLES_DEFAULT_VALUES =
            new ArrayList<Integer>() {{

                addAll(DynamicPreference.TITLES_COMMON_DEFAULT_VALUES);

                add(R.string.quick_entry);
                add(R.string.timesheets);
                add(R.string.entry_for);
                add(R.string.favourites);
                add(R.string.today);
                add(R.string.entry);
                add(R.string.timecode);
                add(R.string.workorder);
                add(R.string.project);
                add(R.string.activity);
                add(R.string.jobtype);
                add(R.string.comment);
                add(R.string.hours);
                add(R.string.days);
                add(R.string.day_entry);
                add(R.string.registered);
                add(R.string.template_error);
                add(R.string.load_period_list_error);
                add(R.string.request_period_list_error);
                add(R.string.copy_period_error);
                add(R.string.read_period_list);
                add(R.string.period_copied);
                add(R.string.template_id_verification_fails);
                add(R.string.timecode_information_template_id);
                add(R.string.contact_your_admin_to_get_template_id);
                add(R.string.enter_template_id);
                add(R.string.connecting_webservice);
                add(R.string.copying_period);
                add(R.string.submit_progress);
                add(R.string.submit_title_error);
                add(R.string.submit_title_ok);
                add(R.string.submit_ok);
                add(R.string.confirm_delete);
                add(R.string.discard_changes);
                add(R.string.confirm_submit);
                add(R.string.add_new_entry);
                add(R.string.add_new_code);
                add(R.string.remove_favourite);
                add(R.string.current_period_is_submitted);
                add(R.string.overdue_timesheet);
                add(R.string.must_be_greater_than_zero);
                add(R.string.no_items_to_synchronize);
                add(R.string.current_period_could_not_be_retrieved);
                add(R.string.widget_new_period_about_to_expire);
                add(R.string.widget_configuration_checkbox);
                add(R.string.widget_configuration);
                add(R.string.application_preferences);
                add(R.string.sync_on_startup);
                add(R.string.application_data);
                add(R.string.months_to_show);
                add(R.string.visibility_and_sort_order);
                add(R.string.confirm_delete_app_data);
                add(R.string.clear_application_data);
                add(R.string.unsubmitted_timesheets);
                add(R.string.enter_hours);
                add(R.string.timesheet_reminder);
                add(R.string.select_tone);
                add(R.string.pick_notification_tone);
                add(R.string.sound);
                add(R.string.reminder_at);
                add(R.string.set_time);
                add(R.string.go_to_sync_queue);

                add(R.string.group_period_by_day);
                add(R.string.resync);
                add(R.string.submit);
                add(R.string.copy_previous_period);
                add(R.string.period);
                add(R.string.was_rejected);
                add(R.string.cannot_copy_period);
                add(R.string.reminder_hint);

                add(R.string.current_period);
                add(R.string.past_periods);
                add(R.string.minimum_search_length);
                add(R.string.position);
                add(R.string.show_fields);
                add(R.string.codes);
                add(R.string.names);
                add(R.string.future_days_to_show);
                add(R.string.enter_description);
                add(R.string.open_description_screen);
                add(R.string.quantity);
                add(R.string.inv_value);
                add(R.string.kilometres);
                add(R.string.disbursements);
                add(R.string.loading);

                add(R.string.cost_centre);
                add(R.string.timesheet_empty_not_saved);
                add(R.string.apply);
            }};

    /**
     * Builds a fresh TitlesHelper over the two lists on each call and passes it the titles
     * received from the server, so no helper state is kept in this class.
     */
    public static void setTitles(Context context, List<Title> titles) {
        new TitlesHelper(NEEDED_TITLES_IDS, NEEDED_TITLES_DEFAULT_VALUES).setTitles(context, titles);
    }

    /**
     * index is one of the INDEX_* constants or a common index. args is forwarded unchanged to
     * TitlesHelper.getTitle along with both lists.
     */
    public static String getTitle(Context context, int index, Object... args) {
        return new TitlesHelper(NEEDED_TITLES_IDS, NEEDED_TITLES_DEFAULT_VALUES).getTitle(context, index, args);
    }

    public static void setMinimumNextSyncTimestamp(Context context, long milliseconds) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        // Turns a relative delay into an absolute deadline. For example, a current time of
        // 1,000,000 ms and a delay of 60,000 store 1,060,000. A negative delay stores a time in
        // the past.
        long time = System.currentTimeMillis() + milliseconds;

        SharedPreferences.Editor edit = prefs.edit();

        edit.remove(sMINIMUM_NEXT_SYNC_TIMESTAMP);
        edit.putLong(sMINIMUM_NEXT_SYNC_TIMESTAMP, time).apply();
    }

    /**
     * Reads the version as an int, defaulting to the oldest known version when the key is missing.
     * If the key holds a String, getInt throws ClassCastException, and that stored string is
     * converted to a version number by the migration below.
     */
    public static int getTimesheetWebserviceVersion(Context context) {
        int webserviceVersion;
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        try {
            webserviceVersion = prefs.getInt("WEBSERVICE_VERSION", TimesheetWebserviceVersion.getOldestWebserviceVersion());
        } catch (ClassCastException e) {
            webserviceVersion = migrateTimesheetWebserviceVersionFromStringToInt(context);
        }

        return webserviceVersion;
    }

    /**
     * Reads the stored string as a webservice namespace, defaulting to the oldest namespace, and
     * maps it to a version number with TimesheetWebserviceVersion. It then saves that number
     * through DynamicPreference.setWebserviceVersion and returns it.
     */
    private static int migrateTimesheetWebserviceVersionFromStringToInt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        String oldWebserviceNamespace = prefs.getString("WEBSERVICE_VERSION", TimesheetWebserviceVersion.getOldestWebserviceNamespace());
        int oldWebserviceVersion = TimesheetWebserviceVersion.checkOldWebsersviceVersionsWithNamespace(oldWebserviceNamespace);

        DynamicPreference.setWebserviceVersion(context, oldWebserviceVersion);

        return oldWebserviceVersion;
    }

    public static String getWebserviceNamespace(Context context) {
        // Uses the version held by DynamicPreference directly rather than
        // getTimesheetWebserviceVersion, so the string-to-int migration does not run on this path.
        return TimesheetWebserviceVersion.getNamespace(DynamicPreference.getWebserviceVersion(context));
    }

    /**
     * True when quick entry view is currently visible
     *
     * @param context The context to use
     */
    public static void setQuickEntryView(Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        edit.remove("QUICK_ENTRY_VIEW");
        edit.putBoolean("QUICK_ENTRY_VIEW", enable).apply();
    }

    /**
     * false when the flag has never been written.
     */
    public static boolean getQuickEntryView(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getBoolean("QUICK_ENTRY_VIEW", false);
    }

    /**
     * Both strings go into one editor and are applied together, so value and description are
     * stored in a single write. A null argument makes putString remove that key, and the getter
     * then falls back to an empty string.
     */
    public static void setFlexiTimecode(Context context, String flexiTimecode,
                                        String flexiTimecodeDescription) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        edit.remove("FLEXI_TIMECODE_VALUE");
        edit.putString("FLEXI_TIMECODE_VALUE", flexiTimecode);
        edit.remove("FLEXI_TIMECODE_DESCRIPTION");
        edit.putString("FLEXI_TIMECODE_DESCRIPTION", flexiTimecodeDescription).apply();
    }

    /**
     * Unlike getDim, this always returns a TimesheetValue. Missing or placeholder parts become
     * empty strings, and the third constructor argument is always null.
     */
    public static TimesheetValue getFlexiTimecode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        String code = prefs.getString("FLEXI_TIMECODE_VALUE", "");
        String description = prefs.getString("FLEXI_TIMECODE_DESCRIPTION", "");

        // The server sends "anyType{}" for empty fields, so a stored placeholder is treated as no
        // value.
        if (code.compareTo(anyType) == 0) {
            code = "";
        }

        if (description.compareTo(anyType) == 0) {
            description = "";
        }

        return new TimesheetValue(code, description, null);
    }

    /**
     * Set the dimension's values for which dim value to set.
     *
     * @param context    The context to use
     * @param numberOfDim Which dimension to set (1 to 4)
     * @param value       Value of the dimension
     * @param description Description of the dimension
     */
    public static void setDim(Context context, int numberOfDim, String value, String description) {
        // Only dimensions 1 to 4 have keys. Any other number fails here before any preference is
        // touched.
        if (numberOfDim < 1 || numberOfDim > 4)
            throw new IllegalArgumentException("numberOfDim must be between 1 and 4 (including both values)");

        // For example, numberOfDim 3 uses the keys "DIM_VALUE_3" and "DIM_DESCRIPTION_3".
        String dimValueKey = "DIM_VALUE_" + numberOfDim;
        String dimDescriptionKey = "DIM_DESCRIPTION_" + numberOfDim;

        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        // Each key is first removed in its own applied edit. A null value or description therefore
        // leaves the key absent rather than keeping an older value, and getDim will then return
        // null.
        prefs.edit().remove(dimValueKey).apply();
        if (value != null)
            prefs.edit().putString(dimValueKey, value).apply();

        prefs.edit().remove(dimDescriptionKey).apply();
        if (description != null)
            prefs.edit().putString(dimDescriptionKey, description).apply();
    }

    /**
     * Get the dimension's values for which dim value to set.
     *
     * @param context    The context to use
     * @param numberOfDim Which dimension to get (1 to 4)
     * @return The entry's dimension data or null when not available
     */
    public static TimesheetValue getDim(Context context, int numberOfDim) {
        if (numberOfDim < 1 || numberOfDim > 4)
            throw new IllegalArgumentException("numberOfDim must be between 1 and 4 (including both values)");

        String dimValueKey = "DIM_VALUE_" + numberOfDim;
        String dimDescriptionKey = "DIM_DESCRIPTION_" + numberOfDim;

        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        String value = prefs.getString(dimValueKey, "");
        String description = prefs.getString(dimDescriptionKey, "");

        // Placeholders are normalized before the emptiness check below, so a stored "anyType{}"
        // counts as missing.
        if (value.compareTo(anyType) == 0)
            value = "";

        if (description.compareTo(anyType) == 0)
            description = "";

        // A dimension needs both parts. For example, value "X" with description "anyType{}"
        // becomes "X" and "" and yields null, as does a dimension that was never set.
        if (value.compareTo("") == 0 || description.compareTo("") == 0)
            return null;

        return new TimesheetValue(value, description, null);
    }

    /**
     * Set the lock state of communication with the server, e.g. while data is synchronizing
     *
     * @param context The context to use
     * @param enable  UNLOCKED or one of the LOCKED_BY_* values
     */
    public static void setLockCommunicationWithServer(Context context, int enable) {
        // Stores the int as given, without checking it against the UNLOCKED and LOCKED_BY_*
        // constants.
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("LOCK_COMMUNICATION_WITH_SERVER");
        edit.putInt("LOCK_COMMUNICATION_WITH_SERVER", enable).apply();
    }

    /**
     * Returns the current lock state of communication with the server
     *
     * @param context The context to use
     * @return UNLOCKED or one of the LOCKED_BY_* values
     */
    public static int getLockCommunicationWithServer(Context context) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        // Returns UNLOCKED (0) until some lock state has been stored.
        return prefsUser.getInt("LOCK_COMMUNICATION_WITH_SERVER", UNLOCKED);
    }

    /**
     * Stored under the key "sENTRY_DETAIL_EDITABLE" in the same preference file as the other
     * values.
     */
    public static void setEntryDetailIsEditable(Context context, boolean enable) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefsUser.edit();
        edit.remove(sENTRY_DETAIL_EDITABLE);
        edit.putBoolean(sENTRY_DETAIL_EDITABLE, enable).apply();
    }

    public static void setResourceId(Context context, String resourceID) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        // Removal is applied first, so passing null clears the resource ID and getResourceId then
        // returns null.
        prefsUser.edit().remove(sRESOURCE_ID).apply();
        if (resourceID != null)
            prefsUser.edit().putString(sRESOURCE_ID, resourceID).apply();
    }

    public static String getResourceId(Context context) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        // The default is null, not an empty string, so callers must handle a missing resource ID.
        return prefsUser.getString(sRESOURCE_ID, null);
    }

    public static boolean getFutureDaysToShowChanged(Context context) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        // false when the flag has never been written.
        return prefsUser.getBoolean("FUTURE_DAYS_TO_SHOW_CHANGED", false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setFutureDaysToShowChanged(Context context, boolean changed) {
        SharedPreferences prefsUser = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        // commit() writes synchronously, unlike the apply() calls elsewhere in this class, so the
        // flag is on disk when this method returns.
        prefsUser.edit().putBoolean("FUTURE_DAYS_TO_SHOW_CHANGED", changed).commit();
    }

    /**
     * Replaces the stored Settings and Filter trees with those found in appSetups. A tree missing
     * from the list is still cleared, because removal runs for both names before anything is
     * written. The new trees collect in one editor and are applied together at the end.
     */
    public static void setAppSetup(Context context, List<AppSetup> appSetups) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        // first remove all settings
        removeAppSetupWithChildren(context, sAPP_SETUP_SETTINGS);
        removeAppSetupWithChildren(context, sAPP_SETUP_FILTER);

        // settings
        AppSetup settings = findAppSetup(appSetups, sAPP_SETUP_SETTINGS);
        // findAppSetup returns null when appSetups has no node with this name, and then nothing is
        // written for it.
        if (settings != null) {
            setAppSetupWithChildren(edit, sAPP_SETUP_SETTINGS, settings);
        }

        // filter
        AppSetup filter = findAppSetup(appSetups, sAPP_SETUP_FILTER);
        if (filter != null) {
            setAppSetupWithChildren(edit, sAPP_SETUP_FILTER, filter);
        }

        edit.apply();
    }

    /**
     * Package-private. Rebuilds the stored Settings tree and passes it to validateAppSetup with
     * the expected name before returning it.
     */
    static AppSetup getSettingsAppSetup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        AppSetup parent = getAppSetupWithChildren(prefs, sAPP_SETUP_SETTINGS);

        return validateAppSetup(parent, sAPP_SETUP_SETTINGS);
    }

    /**
     * Walks from the stored Filter tree to its "Minimum search length" child, validating each
     * level against its expected name.
     */
    public static AppSetup getMinimumSearchLengthAppSetup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        AppSetup filter = getAppSetupWithChildren(prefs, sAPP_SETUP_FILTER);

        filter = validateAppSetup(filter, sAPP_SETUP_FILTER);

        // If the Filter tree is missing or fails validation, the child lookup is skipped and null
        // goes on to the last validation.
        filter = filter != null ? findAppSetup(filter.children, sAPP_SETUP_MINIMUM_SEARCH_LENGTH) : null;
        filter = validateAppSetup(filter, sAPP_SETUP_MINIMUM_SEARCH_LENGTH);

        return filter;
    }

    // region Backend info methods

    public static void setEnvironment(Context context, Environment environment) {
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        if (environment != null) {
            setSystem(context, edit, environment.system);
            setUser(edit, environment.user);
        }

        edit.apply();
    }

    //region Fill in Environment

    private static void setSystem(Context context, SharedPreferences.Editor edit,
                                  com.pelbefen.timesheet.entity.System system) {
        // A null system leaves its stored fields unchanged. A null string field makes putString
        // remove its key, so later reads fall back to the defaults in getSystem.
        if (system != null) {
            DynamicPreference.setLabelBackend(context, system.label);
            DynamicPreference.setBackend(context, system.systemType);

            edit.putString(sVERSION, system.version);
            edit.putString(sSERVER_DATE_FORMAT, system.serverDateFormat);
            edit.putString(sSERVER_TIME_FORMAT, system.serverTimeFormat);
            edit.putBoolean(sHAS_GET_ACE_VALUE_METHOD, system.hasGetAceValueMethod);
            edit.putBoolean(sHAS_GET_POSITION_FROM_RESNO, system.hasGetPositionFromResourceMethod);
            edit.putBoolean(sHAS_GET_DEPARTMENT_FROM_RESNO, system.hasGetDepartmentFromResourceMethod);
            edit.putBoolean(sDEFAULT_HOURS_FROM_PERSONAL_SCHEDULE, system.defaultHoursFromPersonalSchedule);
            edit.putBoolean(sDEFAULT_DEPARTMENT_FROM_RESNO, system.defaultDepartmentFromResource);
        }
    }

    /**
     * A null user leaves the stored user fields unchanged.
     */
    private static void setUser(SharedPreferences.Editor edit, User user) {
        if (user != null) {
            edit.putString(sUSER_ID, user.userId);
            edit.putString(sUSER_NAME, user.name);
            edit.putString(sUSER_CLIENT, user.client);
            edit.putString(sUSER_LANGUAGE, user.language);
        }
    }

    //endregion
    //region Fill in Backend

    public static Environment getEnvironment(Context context) {
        // Always builds a new Environment. Fields that were never stored come back as empty
        // strings or false rather than null.
        SharedPreferences prefs = context.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);

        return new Environment(getSystem(context, prefs), getUser(prefs));
    }

    /**
     * Constructor argument order is backend, label, version, date format, time format, then the
     * five capability flags in the order setSystem writes them. Keep both methods in step when a
     * field is added.
     */
    private static com.pelbefen.timesheet.entity.System getSystem(Context context, SharedPreferences prefs) {
        return new com.pelbefen.timesheet.entity.System(
                DynamicPreference.getBackend(context),
                DynamicPreference.getLabelBackend(context),
                prefs.getString(sVERSION, ""),
                prefs.getString(sSERVER_DATE_FORMAT, ""),
                prefs.getString(sSERVER_TIME_FORMAT, ""),
                prefs.getBoolean(sHAS_GET_ACE_VALUE_METHOD, false),
                prefs.getBoolean(sHAS_GET_POSITION_FROM_RESNO, false),
                prefs.getBoolean(sHAS_GET_DEPARTMENT_FROM_RESNO, false),
                prefs.getBoolean(sDEFAULT_HOURS_FROM_PERSONAL_SCHEDULE, false),
                prefs.getBoolean(sDEFAULT_DEPARTMENT_FROM_RESNO, false));
    }

    private static User getUser(SharedPreferences prefs) {
        // Argument order matches setUser: user ID, name, client, language.
        return new User(prefs.getString(sUSER_ID, ""),
                prefs.getString(sUSER_NAME, ""),
                prefs.getString(sUSER_CLIENT, ""),
                prefs.getString(sUSER_LANGUAGE, ""));
    }

    //endregion

    public static void clearEnvironment(Context context) {
        // Writes the values held by default-constructed System and User objects through
        // setEnvironment, which also resets backend and label in DynamicPreference. Any null
        // string field removes its key.
        setEnvironment(context, new Environment(new com.pelbefen.timesheet.entity.System(), new User()));
    }

    /**
     * Returns -1 when no version is stored or its first character is not a digit.
     */
    public static int getMajorVersion(Context context) {
        int version = -1;
        Environment environment = TimesheetDynamicPreference.getEnvironment(context);

        if (environment != null && environment.system != null && environment.system.version != null && !environment.system.version.isEmpty()) {
            // Only the first character is parsed. For example, "7.5" gives 7, but "10.2" gives 1,
            // and "v7" falls into the catch and leaves -1.
            String ver = environment.system.version.substring(0, 1);

            try {
                // Any parse failure is swallowed, so version keeps its initial -1.
                version = Integer.parseInt(ver);
            } catch (Exception ignored) {
            }
        }

        return version;
    }

}
