package unnamed;

import android.content.Context;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The timesheet settings in the default SharedPreferences (same keys and defaults as the older
 * TimesheetPreferenceManager): login state, period range, search, field display, reminder and the
 * visibility and sort order of the entry fields.
 */
public class Preferences extends AppPreferences {

    public static final String KEY_MONTHS_TO_SHOW = "monthsToShow";
    public static final String KEY_FUTURE_DAYS_TO_SHOW = "futureDaysToShow";
    public static final String KEY_MINIMUM_SEARCH_LENGTH = "minimumSearchLength";
    public static final String KEY_SHOW_FIELDS = "showFields";
    public static final String KEY_SORT_ORDER = "sortOrder";
    public static final String KEY_SYNC_ON_STARTUP = "syncOnStartup";
    public static final String KEY_GROUP_PERIOD_BY_DAY = "groupPeriodByDay";
    public static final String KEY_OPEN_DESCRIPTION_SCREEN = "openDescriptionScreen";
    public static final String KEY_TIMESHEET_REMINDER_ON = "timesheetReminderOn";
    public static final String KEY_TIMESHEET_REMINDER_SOUND = "timesheetReminderSound";
    public static final String KEY_TIMESHEET_REMINDER_TIME = "timesheetReminderTime";
    public static final String KEY_TIMESHEET_REMINDER_TONE = "timesheetReminderTone";
    public static final String SHOW_FIELDS_NAMES = "fieldNames";
    public static final String SHOW_FIELDS_CODES = "fieldCodes";

    private static final String SORT_ORDER_DIVIDER = ", ";
    /**
     * Visibility keys, indexed by the field type of VisibilityAndSortOrder (0 date ... 16
     * department; 14 is no type).
     */
    private static final String[] VISIBILITY_KEYS = {
            "dateVisibility", "timeCodeVisibility", "workOrderVisibility", "projectVisibility",
            "activityVisibility", "descriptionVisibility", "hoursVisibility", "jobTypeVisibility",
            "aceVisibility", "commentVisibility", "dim1Visibility", "dim2Visibility",
            "dim3Visibility", "dim4Visibility", "", "positionVisibility", "departmentVisibility"
    };
    private static final int TYPE_ACE = 8;
    private static final int TYPE_DIM1 = 10;

    public Preferences(Context context) {
        super(context);
    }

    // region Login state

    /** The extra step counts only where the service version takes one. */
    @Override
    public boolean isLoggedIn(boolean checkExtraStep) {
        return super.isLoggedIn(checkExtraStep && TimesheetWebserviceVersion.useExtraStep(context));
    }

    /**
     * A logged-in account exists: with the extra step where the service version takes one,
     * otherwise with the two standard steps.
     */
    public boolean isEnabled(boolean checkExtraStep) {
        return isLoggedIn(true) && TimesheetWebserviceVersion.useExtraStep(context) || isLoggedIn(false);
    }

    public String getAccountKey() {
        return getCurrentAccount();
    }

    /**
     * Removes every stored setting.
     */
    public void clear() {
        prefs.edit().clear().commit();
    }

    // endregion
    // region Periods, search and display

    public String getMonthsBackValue() {
        return getText(KEY_MONTHS_TO_SHOW, "3");
    }

    public String getFutureDays() {
        return getText(KEY_FUTURE_DAYS_TO_SHOW, "7");
    }

    public String getMinSearchCharacters() {
        return getText(KEY_MINIMUM_SEARCH_LENGTH, "3");
    }

    public void setMinimumSearchLength(String value) {
        editor.putString(KEY_MINIMUM_SEARCH_LENGTH, value).apply();
    }

    /**
     * "fieldNames" or "fieldCodes".
     */
    public String getFieldLabelMode() {
        return prefs.getString(KEY_SHOW_FIELDS, SHOW_FIELDS_NAMES);
    }

    public String getShowFieldsTitle() {
        String value = getFieldLabelMode();
        if (value.equals(SHOW_FIELDS_CODES)) {
            return DynamicTitles.getTitle(context, 245);
        } else if (value.equals(SHOW_FIELDS_NAMES)) {
            return DynamicTitles.getTitle(context, 246);
        }
        return "";
    }

    public boolean isAutoRefresh() {
        return prefs.getBoolean(KEY_SYNC_ON_STARTUP, true);
    }

    public boolean isAutoOpenDescription() {
        return prefs.getBoolean(KEY_OPEN_DESCRIPTION_SCREEN, false);
    }

    /**
     * Entries grouped by day (work unit) rather than listed one by one.
     */
    public boolean isEntryMode() {
        return prefs.getBoolean(KEY_GROUP_PERIOD_BY_DAY, true);
    }

    public static void setEntryMode(boolean groupByDay) {
        editor.putBoolean(KEY_GROUP_PERIOD_BY_DAY, groupByDay).apply();
    }

    private String getText(String key, String defaultValue) {
        String value = prefs.getString(key, defaultValue);
        return value.isEmpty() ? defaultValue : value;
    }

    // endregion
    // region Reminder

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_TIMESHEET_REMINDER_ON, false);
    }

    public void setEnabled(boolean on) {
        editor.putBoolean(KEY_TIMESHEET_REMINDER_ON, on).apply();
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean(KEY_TIMESHEET_REMINDER_SOUND, false);
    }

    public void setVibrate(boolean sound) {
        editor.putBoolean(KEY_TIMESHEET_REMINDER_SOUND, sound).apply();
    }

    public String getRingtone() {
        return prefs.getString(KEY_TIMESHEET_REMINDER_TONE, "");
    }

    public void setRingtone(String tone) {
        editor.putString(KEY_TIMESHEET_REMINDER_TONE, tone).apply();
    }

    /**
     * "HH:mm", by default "14:00".
     */
    public String getTime() {
        return prefs.getString(KEY_TIMESHEET_REMINDER_TIME, "14:00");
    }

    public void setTime(String value) {
        editor.putString(KEY_TIMESHEET_REMINDER_TIME, value).apply();
    }

    public static int parseHour(String value) {
        return Integer.parseInt(value.substring(0, value.indexOf(":")));
    }

    public static int parseMinute(String value) {
        return Integer.parseInt(value.substring(value.indexOf(":") + 1));
    }

    // endregion
    // region Visibility and sort order of the entry fields

    /**
     * The user's order; a field without a stored flag is visible.
     */
    public List<VisibilityAndSortOrder> getVisibilityAndSortOrder() {
        List<VisibilityAndSortOrder> result = new ArrayList<>();
        for (int type : getSortOrder()) {
            result.add(new VisibilityAndSortOrder(type, prefs.getBoolean(visibilityKey(type), true)));
        }
        return result;
    }

    public void setVisibilityAndSortOrder(List<VisibilityAndSortOrder> list) {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            VisibilityAndSortOrder item = list.get(i);
            order.append(i > 0 ? SORT_ORDER_DIVIDER : "").append(item.type);
            editor.putBoolean(visibilityKey(item.type), item.isVisible);
        }
        editor.putString(KEY_SORT_ORDER, order.toString()).apply();
    }

    /**
     * The order the server's app setup gives ("Settings" tree), empty without one.
     */
    public List<VisibilityAndSortOrder> getSettingsVisibilityAndSortOrder() {
        List<VisibilityAndSortOrder> result = new ArrayList<>();
        AppSetup appSetup = SettingsUtils.getSettingsAppSetup(context);
        if (appSetup != null && appSetup.children != null) {
            for (AppSetup element : appSetup.children) {
                result.add(new VisibilityAndSortOrder(element.elementName, !element.hidden));
            }
        }
        return result;
    }

    /**
     * Adds free dimension 1 to 4 to the order (visible) unless it is there already.
     */
    public void showDim(int dim) {
        List<VisibilityAndSortOrder> list = getVisibilityAndSortOrder();
        for (VisibilityAndSortOrder item : list) {
            if (item.type == TYPE_DIM1 + dim - 1) {
                return;
            }
        }
        list.add(new VisibilityAndSortOrder(TYPE_DIM1 + dim - 1, true));
        setVisibilityAndSortOrder(list);
    }

    public void hideDim(int dim) {
        List<VisibilityAndSortOrder> list = getVisibilityAndSortOrder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == TYPE_DIM1 + dim - 1) {
                list.remove(i);
                setVisibilityAndSortOrder(list);
                return;
            }
        }
    }

    /**
     * Default: date, time code, project, work order, activity, position, department, hours,
     * description, job type, ACE (where the service version sorts it), comment.
     */
    private List<Integer> getSortOrder() {
        String defaultValue = "0, 1, 3, 2, 4, 15, 16, 6, 5, 7, "
                + (TimesheetWebserviceVersion.useAceInSortOrder(context) ? TYPE_ACE + SORT_ORDER_DIVIDER : "") + "9";
        List<Integer> order = new ArrayList<>();
        for (String type : prefs.getString(KEY_SORT_ORDER, defaultValue).split(SORT_ORDER_DIVIDER)) {
            if (!type.trim().isEmpty()) {
                order.add(Integer.parseInt(type.trim()));
            }
        }
        return order;
    }

    private static String visibilityKey(int type) {
        return type >= 0 && type < VISIBILITY_KEYS.length ? VISIBILITY_KEYS[type] : "";
    }

    // endregion
}
