/*
 * Stores and reads the timesheet app's settings in SharedPreferences, on top of
 * CommonPreferenceManager, which supplies the context, sharedPreferences and editor fields used
 * here. The settings cover display limits, reminder options, credentials, and a per-field
 * visibility and sort order. The sort order is saved as one string of integer field types joined
 * by ", ". Each type's visibility is saved as a separate boolean, under the key that sITEM_KEYS
 * maps it to. getVisibilityAndSortOrder and setVisibilityAndSortOrder convert between that stored
 * form and a list of VisibilityAndSortOrder entries, and the dimension add and delete methods
 * read, edit and rewrite that list. Upgrade methods migrate older data: label-based sort orders
 * become type numbers, a stored password is re-encrypted, and the legacy credential keys are moved
 * into an account and then removed.
 */
package com.pelbefen.timesheet.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.pelbefen.account.AccountAuthenticator;
import com.pelbefen.entity.AppSetup;
import com.pelbefen.preference.CommonPreferenceManager;
import com.pelbefen.security.PasswordFunctionality;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.ArrayList;
import java.util.List;

public class TimesheetPreferenceManager extends CommonPreferenceManager{
    // Keys
    private static final String sKEY_WEB_SERVICE_URL = "webServiceUrl";
    private static final String sKEY_USER_NAME = "userName";
    private static final String sKEY_CLIENT = "client";
    private static final String sKEY_PASSWORD = "password";
    private static final String sKEY_IV = "iv";
    private static final String sKEY_SALT = "salt";
    private static final String sKEY_CREDENTIALS_USER_TYPE = "credentialsUserType";
    /**
     * Public so that code outside this class can refer to the same stored entries by key.
     */
    public static final String KEY_MONTHS_TO_SHOW = "monthsToShow";
    public static final String KEY_FUTURE_DAYS_TO_SHOW = "futureDaysToShow";
    public static final String KEY_MINIMUM_SEARCH_LENGTH = "minimumSearchLength";
    public static final String KEY_SHOW_FIELDS = "showFields";
    public static final String KEY_SORT_ORDER = "sortOrder";
    /**
     * One boolean per field type saying whether that field is shown; sITEM_KEYS maps type numbers
     * to these keys, and removeOldVisibilityAndSortOrder deletes them all.
     */
    private static final String KEY_DATE_VISIBILITY = "dateVisibility";
    private static final String KEY_TIME_CODE_VISIBILITY= "timeCodeVisibility";
    private static final String KEY_PROJECT_VISIBILITY = "projectVisibility";
    private static final String KEY_WORK_ORDER_VISIBILITY = "workOrderVisibility";
    private static final String KEY_ACTIVITY_VISIBILITY = "activityVisibility";
    private static final String KEY_POSITION_VISIBILITY = "positionVisibility";
    private static final String KEY_DEPARTMENT_VISIBILITY = "departmentVisibility";
    private static final String KEY_HOURS_VISIBILITY = "hoursVisibility";
    private static final String KEY_DESCRIPTION_VISIBILITY = "descriptionVisibility";
    private static final String KEY_JOB_TYPE_VISIBILITY = "jobTypeVisibility";
    private static final String KEY_ACE_VISIBILITY = "aceVisibility";
    private static final String KEY_COMMENT_VISIBILITY = "commentVisibility";
    private static final String KEY_DIM1_VISIBILITY = "dim1Visibility";
    private static final String KEY_DIM2_VISIBILITY = "dim2Visibility";
    private static final String KEY_DIM3_VISIBILITY = "dim3Visibility";
    private static final String KEY_DIM4_VISIBILITY = "dim4Visibility";
    public static final String KEY_SYNC_ON_STARTUP = "syncOnStartup";
    public static final String KEY_GROUP_PERIOD_BY_DAY = "groupPeriodByDay";
    public static final String KEY_OPEN_DESCRIPTION_SCREEN = "openDescriptionScreen";
    public static final String KEY_TIMESHEET_REMINDER = "timesheetReminder";
    public static final String KEY_TIMESHEET_REMINDER_ON = "timesheetReminderOn";
    public static final String KEY_TIMESHEET_REMINDER_SOUND = "timesheetReminderSound";
    public static final String KEY_TIMESHEET_REMINDER_TIME = "timesheetReminderTime";
    public static final String KEY_TIMESHEET_REMINDER_TONE = "timesheetReminderTone";
    public static final String KEY_CLEAR_APPLICATION_DATA = "clearApplicationData";
    public static final String KEY_SYNC_QUEUE = "syncQueue";
    public static final String KEY_VISIBILITY_AND_SORT_ORDER = "visibilityAndSortOrder";
    public static final String KEY_ALLOW_UNTRUSTED_CERTIFICATES = "allowUntrustedCertificates";
    // Title's labels
    private static final String sDATE_LABEL = "DateLabel";
    private static final String sTIME_CODE_LABEL = "TimeCodeLabel";
    private static final String sPROJECT_LABEL = "ProjectLabel";
    private static final String sWORK_ORDER_LABEL = "WorkOrderLabel";
    private static final String sACTIVITY_LABEL = "ActivityLabel";
    private static final String sPOSITION_LABEL = "PositionLabel";
    private static final String sDEPARTMENT_LABEL = "DepartmentLabel";
    private static final String sHOURS_LABEL = "HoursLabel";
    private static final String sDESCRIPTION_LABEL = "DescriptionLabel";
    private static final String sJOB_TYPE_LABEL = "JobTypeLabel";
    private static final String sACE_LABEL = "AceLabel";
    private static final String sCOMMENT_LABEL = "CommentLabel";
    /**
     * Stored credential user types: only the windows value maps to "userTypeWindows" in
     * moveCredentialsToAccount, and every other value, including this agresso default, maps to
     * "userTypeStandard".
     */
    private static final String sCREDENTIALS_WINDOWS_USER_TYPE = "credentialsWidowsUser";
    private static final String sCREDENTIALS_AGRESSO_USER_TYPE = "credentialsAgressoUser";
    /**
     * Defaults are kept as strings because the getters read string preferences, and each getter
     * also falls back to its default when the stored string is empty.
     */
    public static final String MONTHS_TO_SHOW_DEFAULT_VALUE = "3";
    public static final String FUTURE_DAYS_TO_SHOW_DEFAULT_VALUE = "7";
    public static final String MINIMUM_SEARCH_LENGTH_DEFAULT_VALUE = "3";
    public static final String SHOW_FIELDS_NAMES = "fieldNames";
    public static final String SHOW_FIELDS_CODES = "fieldCodes";
    /**
     * String.split treats this as a regular expression, but ", " holds no special characters, so
     * it splits literally; setSortOrder joins with it and getSortOrder's default string is built
     * with it.
     */
    private static final String sSORT_ORDER_DIVIDER = ", ";
    private static final String sREMINDER_TONE_DEFAULT = "";
    public static final boolean OPEN_DESCRIPTION_SCREEN = false;
    public static final String KEY_APP = "application";
    public static final String KEY_APP_DATA = "appData";
    // Values
    public final static int TYPE_DATE = 0;
    public final static int TYPE_TIME_CODE = 1;
    public final static int TYPE_WORK_ORDER = 2;
    public final static int TYPE_PROJECT = 3;
    public final static int TYPE_ACTIVITY = 4;
    public final static int TYPE_DESCRIPTION = 5;
    public final static int TYPE_NUMBER = 6;
    public final static int TYPE_JOB_TYPE = 7;
    public final static int TYPE_ACE = 8;
    public final static int TYPE_COMMENT = 9;
    public final static int TYPE_DIM1 = 10;
    public final static int TYPE_DIM2 = 11;
    public final static int TYPE_DIM3 = 12;
    public final static int TYPE_DIM4 = 13;
    public final static int NO_FOUND_TYPE = 14;
    public final static int TYPE_POSITION = 15;
    public final static int TYPE_DEPARTMENT = 16;
    /**
     * Static lookup from type number to visibility key, filled once in the static block below;
     * getVisibility and setVisibility pass "" as the fallback key for a type missing from the map.
     */
    private static SparseArray<String> sITEM_KEYS = new SparseArray<String>();
    static {
        sITEM_KEYS.put(TYPE_DATE, KEY_DATE_VISIBILITY);
        sITEM_KEYS.put(TYPE_TIME_CODE, KEY_TIME_CODE_VISIBILITY);
        sITEM_KEYS.put(TYPE_PROJECT, KEY_PROJECT_VISIBILITY);
        sITEM_KEYS.put(TYPE_WORK_ORDER, KEY_WORK_ORDER_VISIBILITY);
        sITEM_KEYS.put(TYPE_ACTIVITY, KEY_ACTIVITY_VISIBILITY);
        sITEM_KEYS.put(TYPE_POSITION, KEY_POSITION_VISIBILITY);
        sITEM_KEYS.put(TYPE_NUMBER, KEY_HOURS_VISIBILITY);
        sITEM_KEYS.put(TYPE_DESCRIPTION, KEY_DESCRIPTION_VISIBILITY);
        sITEM_KEYS.put(TYPE_JOB_TYPE, KEY_JOB_TYPE_VISIBILITY);
        sITEM_KEYS.put(TYPE_ACE, KEY_ACE_VISIBILITY);
        sITEM_KEYS.put(TYPE_COMMENT, KEY_COMMENT_VISIBILITY);
        sITEM_KEYS.put(TYPE_DIM1, KEY_DIM1_VISIBILITY);
        sITEM_KEYS.put(TYPE_DIM2, KEY_DIM2_VISIBILITY);
        sITEM_KEYS.put(TYPE_DIM3, KEY_DIM3_VISIBILITY);
        sITEM_KEYS.put(TYPE_DIM4, KEY_DIM4_VISIBILITY);
        sITEM_KEYS.put(TYPE_DEPARTMENT, KEY_DEPARTMENT_VISIBILITY);
    }

    @Override
    protected String getTitle(Context context, int titleID) {
        // Title text is resolved by TimesheetDynamicPreference from a numeric title id.
        return TimesheetDynamicPreference.getTitle(context, titleID);
    }

    @Override
    protected String getExtensionForAboutTitle() {
        // Appends a space and the title with id 162 to the base about title.
        return " " + TimesheetDynamicPreference.getTitle(context, 162);
    }

    /**
     * Because && binds tighter than ||, this evaluates as (super(true) && useExtraStep) ||
     * super(false), so the result depends only on the two base checks and the version flag.
     */
    @Override
    public boolean isAppReadyToBeUsed(boolean isReady){
        // Ready with the extra step when the webservice version uses it, otherwise the standard check
        return super.isAppReadyToBeUsed(true) && TimesheetWebserviceVersion.useExtraStep(context) || super.isAppReadyToBeUsed(false);
    }

    public TimesheetPreferenceManager(Context context) {
        super(context);
    }
    /**
     * Reads the stored password string and writes it back through setPassword, which encrypts it
     * under a newly generated IV and salt; calling it on a value that is already encrypted would
     * encrypt that ciphertext again.
     */
    public void upgradePasswordIncludingEncryptation() {
        setPassword(sharedPreferences.getString(sKEY_PASSWORD, ""));
    }

    /**
     * All removals share one editor and one apply, so they are written together; afterwards
     * getSortOrder returns its default order and getVisibility reports every field as visible.
     */
    public void removeOldVisibilityAndSortOrder() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_SORT_ORDER);
        editor.remove(KEY_DATE_VISIBILITY);
        editor.remove(KEY_TIME_CODE_VISIBILITY);
        editor.remove(KEY_PROJECT_VISIBILITY);
        editor.remove(KEY_WORK_ORDER_VISIBILITY);
        editor.remove(KEY_ACTIVITY_VISIBILITY);
        editor.remove(KEY_POSITION_VISIBILITY);
        editor.remove(KEY_DEPARTMENT_VISIBILITY);
        editor.remove(KEY_HOURS_VISIBILITY);
        editor.remove(KEY_DESCRIPTION_VISIBILITY);
        editor.remove(KEY_JOB_TYPE_VISIBILITY);
        editor.remove(KEY_ACE_VISIBILITY);
        editor.remove(KEY_COMMENT_VISIBILITY);
        editor.remove(KEY_DIM1_VISIBILITY);
        editor.remove(KEY_DIM2_VISIBILITY);
        editor.remove(KEY_DIM3_VISIBILITY);
        editor.remove(KEY_DIM4_VISIBILITY);
        editor.apply();
    }

    /**
     * All legacy values, including the decrypted password, are read before any key is removed,
     * because the removals at the end erase what these getters read.
     */
    public void moveCredentialsToAccount() {
        String url = getWebServiceUrl();
        String userName = getUserName();
        String password = getUserName();
        String client = getClient();
        String userPassword = getPassword();
        String credentialUserType = getCredentialsUserType();
        // compareTo returning 0 means the strings are equal; an unset type defaults to the agresso
        // value and so becomes standard.
        if (credentialUserType.compareTo(sCREDENTIALS_WINDOWS_USER_TYPE) == 0) {
            credentialUserType = "userTypeWindows";
        } else {
            credentialUserType = "userTypeStandard";
        }
        AccountAuthenticator accountAuthenticator =
                new AccountAuthenticator(context, TimesheetWebservice.getAccountSelector());

        // Looking the account up by user name makes a repeated migration update the existing
        // account rather than add a second one.
        if (accountAuthenticator.getAccount(userName) == null) {
            accountAuthenticator.addNewAccount(userName, url, password, client, userPassword, credentialUserType);
        } else {
            accountAuthenticator.updateAccount(userName, url, password, client, userPassword, credentialUserType);
        }
        // Each removal is applied on its own through the shared editor, after the account has been
        // written.
        editor.remove(sKEY_WEB_SERVICE_URL).apply();
        editor.remove(sKEY_USER_NAME).apply();
        editor.remove(sKEY_CLIENT).apply();
        editor.remove(sKEY_PASSWORD).apply();
        editor.remove(sKEY_CREDENTIALS_USER_TYPE).apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void upgradeSortOrder() {
        // Null means no sort order is stored, and the method then changes nothing.
        String value = sharedPreferences.getString(KEY_SORT_ORDER, null);
        if (value != null) {
            // Example: "DateLabel, ProjectLabel, HoursLabel" splits into three tokens and yields
            // the types [0, 3, 6].
            String[] aux = value.split(sSORT_ORDER_DIVIDER);
            int[] newValues = new int[aux.length];
            // Every token is checked against every label; a token that matches none keeps the
            // array's initial 0, which is TYPE_DATE.
            for (int i = 0; i < aux.length; i++) {
                if(aux[i].compareTo(sDATE_LABEL) == 0) {
                    newValues[i] = TYPE_DATE;
                }
                if(aux[i].compareTo(sTIME_CODE_LABEL) == 0) {
                    newValues[i] = TYPE_TIME_CODE;
                }
                if(aux[i].compareTo(sPROJECT_LABEL) == 0) {
                    newValues[i] = TYPE_PROJECT;
                }
                if(aux[i].compareTo(sWORK_ORDER_LABEL) == 0) {
                    newValues[i] = TYPE_WORK_ORDER;
                }
                if(aux[i].compareTo(sACTIVITY_LABEL) == 0) {
                    newValues[i] = TYPE_ACTIVITY;
                }
                if(aux[i].compareTo(sPOSITION_LABEL) == 0) {
                    newValues[i] = TYPE_POSITION;
                }
                if(aux[i].compareTo(sDEPARTMENT_LABEL) == 0) {
                    newValues[i] = TYPE_DEPARTMENT;
                }
                if(aux[i].compareTo(sHOURS_LABEL) == 0) {
                    newValues[i] = TYPE_NUMBER;
                }
                if(aux[i].compareTo(sDESCRIPTION_LABEL) == 0) {
                    newValues[i] = TYPE_DESCRIPTION;
                }
                if(aux[i].compareTo(sJOB_TYPE_LABEL) == 0) {
                    newValues[i] = TYPE_JOB_TYPE;
                }
                if(aux[i].compareTo(sACE_LABEL) == 0) {
                    newValues[i] = TYPE_ACE;
                }
                if(aux[i].compareTo(sCOMMENT_LABEL) == 0) {
                    newValues[i] = TYPE_COMMENT;
                }
                // Dimension labels are not constants; they are built by
                // TimesheetWebservice.calculateParameterName for the numbers 1 to 4.
                if(aux[i].compareTo(TimesheetWebservice.calculateParameterName(1)) == 0) {
                    newValues[i] = TYPE_DIM1;
                }
                if(aux[i].compareTo(TimesheetWebservice.calculateParameterName(2)) == 0) {
                    newValues[i] = TYPE_DIM2;
                }
                if(aux[i].compareTo(TimesheetWebservice.calculateParameterName(3)) == 0) {
                    newValues[i] = TYPE_DIM3;
                }
                if(aux[i].compareTo(TimesheetWebservice.calculateParameterName(4)) == 0) {
                    newValues[i] = TYPE_DIM4;
                }
            }
            sharedPreferences.edit().remove(KEY_SORT_ORDER);
            // Overwrites KEY_SORT_ORDER with the numeric form, which is what lets getSortOrder's
            // retry parse the value.
            setSortOrder(newValues);
        }
    }

    /**
     * Both a missing and an empty stored value give "3"; the value is returned as a string, so the
     * caller parses it.
     */
    public String getMonthsToShow() {
        String value = sharedPreferences.getString(KEY_MONTHS_TO_SHOW, MONTHS_TO_SHOW_DEFAULT_VALUE);
        if (value.isEmpty()) {
            value = MONTHS_TO_SHOW_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * Same fallback rule as getMonthsToShow, with a default of "7".
     */
    public String getFutureDaysToShow() {
        String value = sharedPreferences.getString(KEY_FUTURE_DAYS_TO_SHOW, FUTURE_DAYS_TO_SHOW_DEFAULT_VALUE);
        if (value.isEmpty()) {
            value = FUTURE_DAYS_TO_SHOW_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * Same fallback rule, with a default of "3".
     */
    public String getMinimumSearchLength() {
        String value = sharedPreferences.getString(KEY_MINIMUM_SEARCH_LENGTH, MINIMUM_SEARCH_LENGTH_DEFAULT_VALUE);
        if (value.isEmpty()) {
            value = MINIMUM_SEARCH_LENGTH_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * The remove and the put go through one editor, and on apply the put wins, so the key ends up
     * holding the new value.
     */
    void setMinimumSearchLength(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_MINIMUM_SEARCH_LENGTH);
        editor.putString(KEY_MINIMUM_SEARCH_LENGTH, value);
        editor.apply();
    }

    /**
     * Returns SHOW_FIELDS_NAMES when nothing is stored.
     */
    public String getShowFields() {
        return sharedPreferences.getString(KEY_SHOW_FIELDS, SHOW_FIELDS_NAMES);
    }

    /**
     * The codes setting maps to title 236 and the names setting to title 237; any other stored
     * value gives an empty title.
     */
    public String getShowFieldsTitle() {
        String value = getShowFields();
        if (value.equals(SHOW_FIELDS_CODES))
            value = TimesheetDynamicPreference.getTitle(context, 236);
        else if (value.equals(SHOW_FIELDS_NAMES))
            value = TimesheetDynamicPreference.getTitle(context, 237);
        else
            value = "";
        return value;
    }

    /**
     * Sync on startup defaults to on.
     */
    public boolean getSyncOnStartUp() {
        return sharedPreferences.getBoolean(KEY_SYNC_ON_STARTUP, true);
    }

    /**
     * Grouping the period by day defaults to on.
     */
    public boolean getGroupPeriodByDay() {
        return sharedPreferences.getBoolean(KEY_GROUP_PERIOD_BY_DAY, true);
    }

    public boolean getOpenDescriptionScreen() {
        return sharedPreferences.getBoolean(KEY_OPEN_DESCRIPTION_SCREEN, OPEN_DESCRIPTION_SCREEN);
    }

    /**
     * The reminder and its sound both default to off.
     */
    public  boolean getTimesheetReminderOn() {
        return sharedPreferences.getBoolean(KEY_TIMESHEET_REMINDER_ON, false);
    }

    public  boolean getTimesheetReminderSound() {
        return sharedPreferences.getBoolean(KEY_TIMESHEET_REMINDER_SOUND, false);
    }

    /**
     * The time is stored as "hours:minutes" text, defaulting to "14:00", and parseHour and
     * parseMinute split it.
     */
    String getTimesheetReminderTime() {
       return sharedPreferences.getString(KEY_TIMESHEET_REMINDER_TIME, "14:00");
    }

    public String getTimesheetReminderTone() {
        return sharedPreferences.getString(KEY_TIMESHEET_REMINDER_TONE, sREMINDER_TONE_DEFAULT);
    }

    /**
     * As with setMinimumSearchLength, the put applied after the remove is what ends up stored.
     */
    void setTimesheetReminderOn(boolean on) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TIMESHEET_REMINDER_ON);
        editor.putBoolean(KEY_TIMESHEET_REMINDER_ON, on).apply();
    }

    void setTimesheetReminderSound(boolean sound) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TIMESHEET_REMINDER_SOUND);
        editor.putBoolean(KEY_TIMESHEET_REMINDER_SOUND, sound).apply();
    }

    void setTimesheetReminderTone(String tone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TIMESHEET_REMINDER_TONE);
        editor.putString(KEY_TIMESHEET_REMINDER_TONE, tone).apply();
    }

    /**
     * Pairs each type in stored order with its visibility at the same index; both arrays have the
     * same length, because getVisibility sizes its result from sortOrder.
     */
    public List<VisibilityAndSortOrder> getVisibilityAndSortOrder() {
        List<VisibilityAndSortOrder> result = new ArrayList<>();
        int[] sortOrder = getSortOrder();
        boolean[] visibility = getVisibility(sortOrder);
        for (int i = 0; i < sortOrder.length; i++) {
            result.add(new VisibilityAndSortOrder(sortOrder[i], visibility[i]));
        }
        return result;
    }

    /**
     * Builds entries from the children returned by TimesheetDynamicPreference.a, using each
     * elementName with the inverse of its hidden flag; a null setup gives an empty list.
     */
    public List<VisibilityAndSortOrder> getVisibilityAndSortOrderFromAppSetup(){
        List<VisibilityAndSortOrder> result = new ArrayList<>();
        AppSetup appSetup = TimesheetDynamicPreference.a(context);
        if(appSetup != null){
            for(AppSetup appSetupElement : appSetup.children){
                result.add(new VisibilityAndSortOrder(appSetupElement.elementName, !appSetupElement.hidden));
            }
        }
        return result;
    }

    /**
     * Uses the shared inherited editor, and apply writes the value asynchronously.
     */
    void setTimesheetReminderTime(String value) {
        editor.putString(KEY_TIMESHEET_REMINDER_TIME, value);
        editor.apply();
    }

    /**
     * Splits the list into parallel type and visibility arrays; the order is saved first, then one
     * visibility boolean per listed type.
     */
    public void setVisibilityAndSortOrder(List<VisibilityAndSortOrder> visibilityAndSortOrder) {
        int[] sortOrder = new int[visibilityAndSortOrder.size()];
        boolean[] visibility = new boolean[visibilityAndSortOrder.size()];
        for(int i = 0; i < visibilityAndSortOrder.size(); i++) {
            VisibilityAndSortOrder vAndSOrder = visibilityAndSortOrder.get(i);
            sortOrder[i] = vAndSOrder.type;
            visibility[i] = vAndSOrder.isVisible;
        }
        setSortOrder(sortOrder);
        setVisibility(sortOrder, visibility);
    }

    /**
     * Writes through the shared editor and applies it immediately.
     */
    public void setGroupPeriodByDay(boolean groupPeriodByDay) {
        editor.putBoolean(KEY_GROUP_PERIOD_BY_DAY, groupPeriodByDay);
        editor.apply();
    }

    /**
     * Example: dimId 2 maps to type 11; if 11 is already listed, it is replaced at the same
     * position with its visibility unchanged; otherwise it is appended as visible. dimIds outside
     * 1 to 4 do nothing.
     */
    public void addDimToVisibilityAndSortOrder(int dimId) {
        int dim = getDimType(dimId);
        if(dim != -1) {
            List<VisibilityAndSortOrder> list = getVisibilityAndSortOrder();
            int position = -1;
            boolean isVisible = true;
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).type == dim) {
                    position = i;

                    isVisible = list.get(i).isVisible;
                    break;
                }
            }
            VisibilityAndSortOrder vAndSOrder = new VisibilityAndSortOrder(dim, isVisible);
            if(position == -1) {
                list.add(vAndSOrder);
            }else{
                list.set(position, vAndSOrder);
            }
            setVisibilityAndSortOrder(list);
        }
    }

    /**
     * Removes only the first entry with the matching type and rewrites the list; the removed
     * type's visibility key keeps its old value, because setVisibility writes only the types still
     * listed.
     */
    public void deleteDimFromVisibilityAndSortOrder(int dimId) {
        int dim = getDimType(dimId);
        if(dim != -1) {
            List<VisibilityAndSortOrder> list = getVisibilityAndSortOrder();
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).type == dim) {
                    list.remove(i);
                    break;
                }
            }
            setVisibilityAndSortOrder(list);
        }
    }

    /**
     * "14:00" has its colon at index 2, so substring(0, 2) gives "14" and the result is 14; a
     * value with no colon makes substring(0, -1) throw.
     */
    static int parseHour(String value) {
        return Integer.parseInt(value.substring(0, value.indexOf(":")));
    }

    /**
     * "14:00" gives substring(3, 5), that is "00", so the result is 0; without a colon indexOf
     * returns -1, and the whole string is parsed.
     */
    static int parseMinute(String value) {
        return Integer.parseInt(value.substring(value.indexOf(":") + 1, value.length()));
    }

    private String getWebServiceUrl() {
        return sharedPreferences.getString(sKEY_WEB_SERVICE_URL, "");
    }

    private String getUserName() {
        return sharedPreferences.getString(sKEY_USER_NAME, "");
    }

    private String getClient() {
        return sharedPreferences.getString(sKEY_CLIENT, "");
    }

    /**
     * Decryption needs the ciphertext together with the IV and salt that setPassword stored beside
     * it.
     */
    private String getPassword() {
        return PasswordFunctionality.decrypt(sharedPreferences.getString(sKEY_PASSWORD, ""),
                                             sharedPreferences.getString(sKEY_IV, ""),
                                             sharedPreferences.getString(sKEY_SALT, ""));
    }

    /**
     * Each call generates a fresh IV and salt and stores them with the ciphertext in a single
     * apply, so getPassword always reads a matching set of three.
     */
    private void setPassword(String value) {
        String iv = PasswordFunctionality.generateIv();
        String salt = PasswordFunctionality.generateSalt();
        editor.putString(sKEY_IV, iv);
        editor.putString(sKEY_SALT, salt);
        editor.putString(sKEY_PASSWORD, PasswordFunctionality.encrypt(value, iv, salt));
        editor.apply();
    }

    /**
     * When no type is stored, the agresso value is returned.
     */
    private String getCredentialsUserType() {
        String defaultValue = sCREDENTIALS_AGRESSO_USER_TYPE;
        return sharedPreferences.getString(sKEY_CREDENTIALS_USER_TYPE, defaultValue);
    }

    /**
     * The default is the types 0, 1, 3, 2, 4, 15, 16, 6, 5, 7, then 8 only when the webservice
     * version uses ACE, then 9 with no trailing divider.
     */
    private int[] getSortOrder() {
        String defaultValue = "0" + sSORT_ORDER_DIVIDER + "1" + sSORT_ORDER_DIVIDER + "3" + sSORT_ORDER_DIVIDER + "2" + sSORT_ORDER_DIVIDER + "4" + sSORT_ORDER_DIVIDER + "15" + sSORT_ORDER_DIVIDER + "16" + sSORT_ORDER_DIVIDER + "6" + sSORT_ORDER_DIVIDER + "5" + sSORT_ORDER_DIVIDER + "7" + sSORT_ORDER_DIVIDER;
        if(TimesheetWebserviceVersion.useAceInSortOrder(context))
            defaultValue = defaultValue + TYPE_ACE + sSORT_ORDER_DIVIDER;
        defaultValue = defaultValue + "9";
        String value = sharedPreferences.getString(KEY_SORT_ORDER, defaultValue);
        String[] aux = value.split(sSORT_ORDER_DIVIDER);
        int[] result = null;
        // A non-numeric token throws NumberFormatException, which is taken as the older label
        // format.
        try {
            result = new int[aux.length];
            for(int i = 0; i < aux.length; i++) {
                result[i] = Integer.parseInt(aux[i]);
            }
        } catch (NumberFormatException e) {
            // Old format stored labels instead of types
            upgradeSortOrder();
            // Re-reads the value after the upgrade has rewritten it; this second parse is not
            // wrapped in a try, so a value that still fails to parse throws to the caller.
            value = sharedPreferences.getString(KEY_SORT_ORDER, defaultValue);
            aux = value.split(sSORT_ORDER_DIVIDER);
            result = new int[aux.length];
            for(int i = 0; i < aux.length; i++) {
                result[i] = Integer.parseInt(aux[i]);
            }
        }
        return result;
    }

    /**
     * A field whose key has never been written counts as visible, because the default is true.
     */
    private boolean[] getVisibility(int[] sortOrder) {
        boolean[] result = new boolean[sortOrder.length];
        for(int i = 0; i < sortOrder.length; i++) {
            result[i] = getBoolean(sITEM_KEYS.get(sortOrder[i], ""), true);
        }
        return result;
    }

    /**
     * Example: [0, 3, 6] becomes "0, 3, 6"; the divider is added only between elements, and an
     * empty array stores an empty string.
     */
    private void setSortOrder(int[] sortOrder) {
        String value = "";
        for(int i = 0; i < sortOrder.length; i++) {
            value+= sortOrder[i];
            if(i < sortOrder.length - 1) {
                value+= sSORT_ORDER_DIVIDER;
            }
        }
        editor.putString(KEY_SORT_ORDER, value);
        editor.apply();
    }

    /**
     * visibility is indexed in parallel with sortOrder, so it must be at least as long as
     * sortOrder.
     */
    private void setVisibility(int[] sortOrder, boolean[] visibility) {
        for(int i = 0; i < sortOrder.length; i++) {
            setBoolean(sITEM_KEYS.get(sortOrder[i], ""), visibility[i]);
        }
    }

    /**
     * Every call applies on its own, so a loop of calls issues one apply per key.
     */
    private void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Maps the dimension numbers 1 to 4 to types 10 to 13; any other id returns -1, which the add
     * and delete methods check before acting.
     */
    private int getDimType(int id) {
        int result = -1;
        switch (id) {
            case 1:
                result = TYPE_DIM1;
                break;
            case 2:
                result = TYPE_DIM2;
                break;
            case 3:
                result = TYPE_DIM3;
                break;
            case 4:
                result =  TYPE_DIM4;
                break;
        }
        return result;
    }
}
