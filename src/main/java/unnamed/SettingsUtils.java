/*
 * Static getters and setters over a single SharedPreferences file, fetched from
 * PreferencesProvider on each call. Most values are flat keys. The app setup is stored as a JSON
 * string and parsed again on every read, and the free dimension keys end with the dimension
 * number. Most writes use apply(), which returns before the file is written; the communication
 * state and the pending flag use commit(), which writes before returning. The backend, its label
 * and the webservice version go through PreferenceStore instead of this file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.timesheet.entity.Environment;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.User;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * App state kept in the "DYNAMIC_PREFERENCES" file (same keys as the older
 * TimesheetDynamicPreference): the service namespace, resource id, environment, flexi code, free
 * dimensions, the app setup from the server and the lock that keeps the download and the sync
 * queue from talking to the server at the same time.
 */
public final class SettingsUtils {

    /**
     * Communication states: 0 free, 1 sync running, 2 sync running and a download waiting,
     * 3 download running.
     */
    private static final String LOCK_COMMUNICATION_KEY = "LOCK_COMMUNICATION_WITH_SERVER";
    /**
     * Holds an absolute wall-clock time in milliseconds, not a delay.
     */
    private static final String MINIMUM_NEXT_SYNC_TIMESTAMP_KEY = "sMINIMUM_NEXT_SYNC_TIMESTAMP";
    private static final String ENTRY_DETAIL_EDITABLE_KEY = "sENTRY_DETAIL_EDITABLE";
    private static final String QUICK_ENTRY_VIEW_KEY = "QUICK_ENTRY_VIEW";
    /**
     * Set when the future-days setting changes, so the period list downloads again once.
     */
    private static final String SYNC_PENDING_KEY = "FUTURE_DAYS_TO_SHOW_CHANGED";
    private static final String RESOURCE_ID_KEY = "RESOURCE_ID";
    private static final String FLEXI_VALUE_KEY = "FLEXI_TIMECODE_VALUE";
    private static final String FLEXI_DESCRIPTION_KEY = "FLEXI_TIMECODE_DESCRIPTION";
    /**
     * The keys from VERSION down to USER_LANGUAGE are written together by saveEnvironment and read
     * together by getEnvironment, so a new environment field needs both methods changed.
     */
    private static final String VERSION_KEY = "VERSION";
    private static final String SERVER_DATE_FORMAT_KEY = "SERVER_DATE_FORMAT";
    private static final String SERVER_TIME_FORMAT_KEY = "SERVER_TIME_FORMAT";
    private static final String HAS_GET_ACE_VALUE_METHOD_KEY = "HAS_GET_ACE_VALUE_METHOD";
    private static final String HAS_GET_POSITION_FROM_RESNO_KEY = "HAS_GET_POSITION_FROM_RESNO";
    private static final String HAS_GET_DEPARTMENT_FROM_RESNO_KEY = "HAS_GET_DEPARTMENT_FROM_RESNO";
    private static final String DEFAULT_HOURS_FROM_PERSONAL_SCHEDULE_KEY = "DEFAULT_HOURS_FROM_PERSONAL_SCHEDULE";
    private static final String DEFAULT_DEPARTMENT_FROM_RESNO_KEY = "DEFAULT_DEPARTMENT_FROM_RESNO";
    private static final String USER_ID_KEY = "USER_ID";
    private static final String USER_NAME_KEY = "USER_NAME";
    private static final String USER_CLIENT_KEY = "USER_CLIENT";
    private static final String USER_LANGUAGE_KEY = "USER_LANGUAGE";
    /**
     * The value is a JSON array string, not a flat value; writeAppSetup gives the shape of each
     * object.
     */
    private static final String APP_SETUP_KEY = "APP_SETUP";
    private static final String APP_SETUP_SETTINGS = "Settings";
    private static final String APP_SETUP_FILTER = "Filter";
    /**
     * Looked up among the children of the Filter tree, not at the top level.
     */
    private static final String APP_SETUP_MINIMUM_SEARCH_LENGTH = "Minimum search length";

    /**
     * No instances; every member is static.
     */
    private SettingsUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // Fetched on every call rather than cached here, so a null Context works once any non-null
        // Context has been passed. A null Context before that fails, because the provider has no
        // context yet.
        return PreferencesProvider.Companion.getPreferences(context);
    }

    // region Server

    public static String getNamespace(Context context) {
        // Derived from the stored webservice version, so it follows that version as soon as a new
        // one is saved.
        return TimesheetWebserviceVersion.getNamespace(PreferenceStore.getWebserviceVersion(context));
    }

    /**
     * The web service URL of the current account, "" without one.
     */
    public static String getServerUrl(Context context) {
        // Builds a new authenticator on every call, using the SoapService account selector, and
        // looks the URL up by the account key stored in Preferences.
        UserAccountAuthenticator authenticator =
                new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
        String url = authenticator.getWebserviceUrl(new Preferences(context).getAccountKey());
        return url != null ? url : "";
    }

    /**
     * A null id removes the stored one.
     */
    public static void saveResourceId(Context context, String resourceId) {
        if (resourceId != null) {
            prefs(context).edit().putString(RESOURCE_ID_KEY, resourceId).apply();
        } else {
            prefs(context).edit().remove(RESOURCE_ID_KEY).apply();
        }
    }

    public static String getResourceId(Context context) {
        // Returns null rather than "" when no id was saved or the id was removed.
        return prefs(context).getString(RESOURCE_ID_KEY, null);
    }

    /**
     * The resource whose work schedule is requested: the user's resource id, "" when unknown.
     */
    public static String getWorkScheduleCode(Context context) {
        return TimesheetUtils.sanitizeString(getResourceId(context));
    }

    public static String getTitle(Context context) {
        // Read from a string resource, not from the preferences file.
        return context.getString(StringIds.TITLE);
    }

    // endregion
    // region Environment

    /**
     * Flags the server leaves out are stored as false.
     */
    public static void saveEnvironment(Context context, Environment environment) {
        // A null environment leaves every stored value untouched. clearEnvironment, in contrast,
        // writes over them.
        if (environment == null) {
            return;
        }
        SharedPreferences.Editor edit = prefs(context).edit();
        // Written out in full because the entity is named System, which leaves java.lang.System
        // usable in resetTimestamp.
        com.pelbefen.timesheet.entity.System system = environment.system;
        if (system != null) {
            // The backend and its label are written through PreferenceStore, outside this editor's
            // batch.
            PreferenceStore.setLabelBackend(context, system.label);
            PreferenceStore.setBackend(context, system.systemType);
            // A null version or a null date or time format removes its key, because putString with
            // null acts as remove; getEnvironment then reads it as "".
            edit.putString(VERSION_KEY, system.version);
            edit.putString(SERVER_DATE_FORMAT_KEY, system.serverDateFormat);
            edit.putString(SERVER_TIME_FORMAT_KEY, system.serverTimeFormat);
            // Boolean.TRUE.equals maps both null and false to false, so a missing flag cannot
            // throw while being unboxed.
            edit.putBoolean(HAS_GET_ACE_VALUE_METHOD_KEY, Boolean.TRUE.equals(system.hasGetAceValueMethod));
            edit.putBoolean(HAS_GET_POSITION_FROM_RESNO_KEY, Boolean.TRUE.equals(system.hasGetPositionFromResourceMethod));
            edit.putBoolean(HAS_GET_DEPARTMENT_FROM_RESNO_KEY, Boolean.TRUE.equals(system.hasGetDepartmentFromResourceMethod));
            edit.putBoolean(DEFAULT_HOURS_FROM_PERSONAL_SCHEDULE_KEY, Boolean.TRUE.equals(system.defaultHoursFromPersonalSchedule));
            edit.putBoolean(DEFAULT_DEPARTMENT_FROM_RESNO_KEY, Boolean.TRUE.equals(system.defaultDepartmentFromResource));
        }
        // The system part and the user part are independent: an environment that has only a user
        // updates only the user keys.
        User user = environment.user;
        if (user != null) {
            edit.putString(USER_ID_KEY, user.userId);
            edit.putString(USER_NAME_KEY, user.name);
            edit.putString(USER_CLIENT_KEY, user.client);
            edit.putString(USER_LANGUAGE_KEY, user.language);
        }
        // A single apply for the whole batch, so readers of this SharedPreferences see all of
        // these keys change together.
        edit.apply();
    }

    /**
     * Never null: missing texts read as "" and missing flags as false.
     */
    public static Environment getEnvironment(Context context) {
        SharedPreferences prefs = prefs(context);
        // Built from whatever keys exist; nothing checks that saveEnvironment has ever run.
        com.pelbefen.timesheet.entity.System system = new com.pelbefen.timesheet.entity.System(
                TimesheetUtils.sanitizeString(PreferenceStore.getBackend(context)),
                TimesheetUtils.sanitizeString(PreferenceStore.getLabelBackend(context)),
                prefs.getString(VERSION_KEY, ""),
                prefs.getString(SERVER_DATE_FORMAT_KEY, ""),
                prefs.getString(SERVER_TIME_FORMAT_KEY, ""),
                prefs.getBoolean(HAS_GET_ACE_VALUE_METHOD_KEY, false),
                prefs.getBoolean(HAS_GET_POSITION_FROM_RESNO_KEY, false),
                prefs.getBoolean(HAS_GET_DEPARTMENT_FROM_RESNO_KEY, false),
                prefs.getBoolean(DEFAULT_HOURS_FROM_PERSONAL_SCHEDULE_KEY, false),
                prefs.getBoolean(DEFAULT_DEPARTMENT_FROM_RESNO_KEY, false));
        User user = new User(prefs.getString(USER_ID_KEY, ""), prefs.getString(USER_NAME_KEY, ""),
                prefs.getString(USER_CLIENT_KEY, ""), prefs.getString(USER_LANGUAGE_KEY, ""));
        return new Environment(system, user);
    }

    public static void clearEnvironment(Context context) {
        // Goes through saveEnvironment, so what it overwrites depends on the system and user parts
        // that the no-argument Environment carries.
        saveEnvironment(context, new Environment());
    }

    // endregion
    // region Flexi time code and free dimensions

    public static void setFlexiTimeCode(Context context, String value, String description) {
        // A null value or description removes that key, because putString treats null as remove;
        // the getter then reads "".
        prefs(context).edit()
                .putString(FLEXI_VALUE_KEY, value)
                .putString(FLEXI_DESCRIPTION_KEY, description)
                .apply();
    }

    /**
     * Never null; an unset code reads as "".
     */
    public static TimesheetValue getFlexiTimeCode(Context context) {
        SharedPreferences prefs = prefs(context);
        return new TimesheetValue(TimesheetUtils.sanitizeString(prefs.getString(FLEXI_VALUE_KEY, "")),
                TimesheetUtils.sanitizeString(prefs.getString(FLEXI_DESCRIPTION_KEY, "")), null);
    }

    /**
     * Dimension 1 to 4; a null value or description removes that part.
     */
    public static void saveDimValue(Context context, int dim, String value, String description) {
        // Any int is accepted as the dimension. Example: dim 2 uses the keys DIM_VALUE_2 and
        // DIM_DESCRIPTION_2.
        SharedPreferences.Editor edit = prefs(context).edit();
        if (value != null) {
            edit.putString("DIM_VALUE_" + dim, value);
        } else {
            edit.remove("DIM_VALUE_" + dim);
        }
        if (description != null) {
            edit.putString("DIM_DESCRIPTION_" + dim, description);
        } else {
            edit.remove("DIM_DESCRIPTION_" + dim);
        }
        edit.apply();
    }

    /**
     * The free dimension (1 to 4) the server set up, or null unless both its value and description
     * are stored.
     */
    public static TimesheetValue getValue(Context context, int dim) {
        SharedPreferences prefs = prefs(context);
        String value = TimesheetUtils.sanitizeString(prefs.getString("DIM_VALUE_" + dim, ""));
        String description = TimesheetUtils.sanitizeString(prefs.getString("DIM_DESCRIPTION_" + dim, ""));
        // Example: a stored value whose description was removed reads back as null, not as a
        // half-filled value.
        if (value.isEmpty() || description.isEmpty()) {
            return null;
        }
        return new TimesheetValue(value, description, null);
    }

    public static TimesheetValue getDim(Context context, int dim) {
        // Gives the same result as getValue, since it reads the same keys.
        return getValue(context, dim);
    }

    // endregion
    // region App setup

    /**
     * Keeps the "Settings" and "Filter" trees of the list; a later call replaces both.
     */
    public static void setAppSetup(Context context, List<AppSetup> appSetups) {
        // Only these two trees are kept; every other top-level entry in the server list is
        // dropped. Settings is added first and Filter second.
        List<AppSetup> kept = new ArrayList<>();
        AppSetup settings = AppSetup.getAppSetupFromList(appSetups, APP_SETUP_SETTINGS);
        AppSetup filter = AppSetup.getAppSetupFromList(appSetups, APP_SETUP_FILTER);
        if (settings != null) {
            kept.add(settings);
        }
        if (filter != null) {
            kept.add(filter);
        }
        // When a tree is missing it is simply absent, so a list with neither tree is stored as an
        // empty JSON array.
        prefs(context).edit().putString(APP_SETUP_KEY, writeAppSetup(kept).toString()).apply();
    }

    static AppSetup getSettingsAppSetup(Context context) {
        // Parses the stored JSON again on every call; nothing is cached.
        return AppSetup.getAppSetupFromList(readAppSetup(context), APP_SETUP_SETTINGS);
    }

    /**
     * The "Minimum search length" child of the "Filter" tree, or null.
     */
    public static AppSetup getMinimumSearchLengthAppSetup(Context context) {
        AppSetup filter = AppSetup.getAppSetupFromList(readAppSetup(context), APP_SETUP_FILTER);
        // Searches only the direct children of Filter, one level deep.
        return filter != null ? AppSetup.getAppSetupFromList(filter.children, APP_SETUP_MINIMUM_SEARCH_LENGTH) : null;
    }

    private static List<AppSetup> readAppSetup(Context context) {
        try {
            // A missing key reads as an empty array. Malformed JSON, including an item with no
            // children array, gives an empty list instead of throwing.
            return readAppSetup(new JSONArray(prefs(context).getString(APP_SETUP_KEY, "[]")));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    private static JSONArray writeAppSetup(List<AppSetup> appSetups) {
        JSONArray array = new JSONArray();
        if (appSetups != null) {
            for (AppSetup setup : appSetups) {
                try {
                    // Every object gets a children array, empty when there are no children,
                    // because the reader requires one. JSONObject.put leaves out a null text, and
                    // optString reads it back as "", so nulls come back as "" after a save and
                    // reload.
                    array.put(new JSONObject()
                            .put("elementName", setup.elementName)
                            .put("label", setup.label)
                            .put("valueType", setup.valueType)
                            .put("defaultValue", setup.defaultValue)
                            .put("fixedValue", setup.fixedValue)
                            .put("hidden", setup.hidden)
                            .put("children", writeAppSetup(setup.children)));
                } catch (JSONException e) {
                    // A failing entry is logged and skipped; the rest of the array is still
                    // written.
                    Logger.logWarning(SettingsUtils.class.getName(), e.toString());
                }
            }
        }
        return array;
    }

    private static List<AppSetup> readAppSetup(JSONArray array) throws JSONException {
        List<AppSetup> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // optString and optBoolean read missing fields as "" and false. The constructor takes
            // hidden last, after children.
            list.add(new AppSetup(item.optString("elementName"), item.optString("label"),
                    item.optString("valueType"), item.optString("defaultValue"),
                    item.optBoolean("fixedValue"), readAppSetup(item.getJSONArray("children")),
                    item.optBoolean("hidden")));
        }
        return list;
    }

    // endregion
    // region Sync state

    public static int getCommunicationState(Context context) {
        // Returns 0, the free state, until a state is first stored.
        return prefs(context).getInt(LOCK_COMMUNICATION_KEY, 0);
    }

    public static void setCommunicationState(Context context, int state) {
        // Uses commit, not apply, so the state is written to disk before this method returns.
        prefs(context).edit().putInt(LOCK_COMMUNICATION_KEY, state).commit();
    }

    public static boolean isSyncPending(Context context) {
        // False until it has been set.
        return prefs(context).getBoolean(SYNC_PENDING_KEY, false);
    }

    public static void setSyncPending(Context context, boolean pending) {
        // Also uses commit, so the flag is on disk before this method returns.
        prefs(context).edit().putBoolean(SYNC_PENDING_KEY, pending).commit();
    }

    /**
     * Stores the earliest time for the next sync: now plus the given milliseconds.
     */
    public static void resetTimestamp(Context context, long milliseconds) {
        // Example: called at 1,000,000 ms with 60,000, it stores 1,060,000. A negative argument
        // stores a time in the past.
        prefs(context).edit().putLong(MINIMUM_NEXT_SYNC_TIMESTAMP_KEY, System.currentTimeMillis() + milliseconds).apply();
    }

    /**
     * Whether quick entry shows its entries grouped by their first value; false until set.
     */
    public static boolean getQuickEntryView(Context context) {
        return prefs(context).getBoolean(QUICK_ENTRY_VIEW_KEY, false);
    }

    public static void setQuickEntryView(Context context, boolean enable) {
        prefs(context).edit().putBoolean(QUICK_ENTRY_VIEW_KEY, enable).apply();
    }

    public static void setDetailMode(Context context, boolean editable) {
        prefs(context).edit().putBoolean(ENTRY_DETAIL_EDITABLE_KEY, editable).apply();
    }

    // endregion
}
