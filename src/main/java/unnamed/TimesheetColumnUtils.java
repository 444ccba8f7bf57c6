/*
 * Drives how timesheet rows are displayed. getVisibleOrder picks a stored field list, and
 * buildVisibleOrder appends Dim entries to it, using getDimVisibility and excludeHiddenDims to
 * decide which Dims apply. buildDescriptionMap, buildDescriptionText, buildColumnNames and
 * getFirstVisibleType turn that list into labels or text by switching on each entry's type. Every
 * call builds a new Preferences and re-reads the lists, with no caching. Other helpers format
 * numbers, differences and periods, choose row style ids from workflow and sync status, and style
 * text views.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class TimesheetColumnUtils {

    /**
     * Patterns that formatDifference applies in sequence: the difference followed by an open
     * parenthesis, an optional plus sign, then the negated planned value and a closing
     * parenthesis.
     */
    private static final String[] formats = {"%s (", "%s+", "%s%s)"};

    /**
     * Column labels. They serve as keys in buildDescriptionMap and as names in buildColumnNames,
     * so both methods depend on the same strings.
     */
    private static final String DIM1DESCRIPTION = "Dim1 description";
    private static final String TIME_CODE_DESCRIPTION = "Time code description";
    private static final String WORK_ORDER_DESCRIPTION = "Work order description";
    private static final String PROJECT_DESCRIPTION = "Project description";
    private static final String ACTIVITY_DESCRIPTION = "Activity description";
    private static final String COMMENT = "Comment";
    private static final String DIM2DESCRIPTION = "Dim2 description";
    private static final String DIM3DESCRIPTION = "Dim3 description";
    private static final String ACEDESCRIPTION = "ACE description";
    private static final String JOB_TYPE_DESCRIPTION = "Job type description";
    private static final String DEPARTMENT_DESCRIPTION = "Department description";
    private static final String DIM4DESCRIPTION = "Dim4 description";
    private static final String POSITION_DESCRIPTION = "Position description";

    /**
     * Values of VisibilityAndSortOrder.type that the switches below map to fields. Any other type
     * falls into a default branch and is ignored.
     */
    private static final int ACTIVITY_DESCRIPTION_TYPE = 4;
    private static final int PROJECT_DESCRIPTION_TYPE = 3;
    private static final int POSITION_DESCRIPTION_TYPE = 15;
    private static final int COMMENT_TYPE = 9;
    private static final int DEPARTMENT_DESCRIPTION_TYPE = 16;
    private static final int JOB_TYPE_DESCRIPTION_TYPE = 7;
    private static final int ACEDESCRIPTION_TYPE = 8;
    private static final int DIM1DESCRIPTION_TYPE = 10;
    private static final int DIM2DESCRIPTION_TYPE = 11;
    private static final int DIM3DESCRIPTION_TYPE = 12;
    private static final int DIM4DESCRIPTION_TYPE = 13;
    private static final int WORK_ORDER_DESCRIPTION_TYPE = 2;
    private static final int TIME_CODE_TYPE = 1;

    /**
     * Row style ids read once at class load. resolveStatusType, resolveEntryType and
     * resolveDayType always return one of these.
     */
    private static final int rowTypeReadOnlyId = RowStyles.readOnly;
    private static final int rowTypeOtherId = RowStyles.other;
    private static final int rowTypeErrorId = RowStyles.error;
    private static final int rowTypeNewWorkflowId = RowStyles.newWorkflow;
    private static final int rowTypeEditableId = RowStyles.editable;
    private static final int rowTypeDefaultId = RowStyles.defaultRow;
    private static final int rowTypeLockedId = RowStyles.locked;

    /**
     * Shows each listed text field that has text and hides each empty one. It then applies the
     * color and the pixel size from the given resources.
     */
    public static void styleFields(Context context, View view, int colorId, int dimenId) {
        final int [] textFieldIds = {
                EntryFieldIds.text1,
                EntryFieldIds.edit1,
                EntryFieldIds.edit2,
                EntryFieldIds.edit3,
                EntryFieldIds.edit4,
                EntryFieldIds.edit5,
                EntryFieldIds.edit6,
                EntryFieldIds.edit7,
                EntryFieldIds.edit8,
                EntryFieldIds.posteDescription,
                EntryFieldIds.generalBillingDescription,
                EntryFieldIds.departmentDescription,
                EntryFieldIds.dim4Description,
        };

        for (int id : textFieldIds) {
            // Ids that are absent from this view return null and are skipped, so layouts holding
            // only some of these fields work too.
            TextView textField = view.findViewById(id);
            if (textField != null) {
                int visibility = View.VISIBLE;
                // Visibility is recomputed on every call, so a field hidden while empty becomes
                // visible again once it has text before the next call.
                if (textField.getText().toString().isEmpty()) {
                    visibility = View.GONE;
                }
                textField.setVisibility(visibility);
                textField.setTextColor(UiUtils.getColor(context, colorId));
                // getDimension already returns pixels, so the unit is PX to avoid scaling the size
                // a second time.
                textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimenId));
            }
        }
    }

    /**
     * Дополняет список полей элементами "Dim%d".
     * @param context контекст приложения
     * @param orderAndVisibilityPreferences список полей в порядке отображения
     * @param isFiltering если true, добавляются все четыре поля Dim
     * @return дополненный список полей
     */
    private static List buildVisibleOrder(Context context, List orderAndVisibilityPreferences, boolean isFiltering) {
        // A null list becomes an empty one so that Dims can still be appended. Otherwise the given
        // list itself is extended in place.
        if(orderAndVisibilityPreferences == null) {
            orderAndVisibilityPreferences = new ArrayList();
        }
        boolean[] dimFrame;
        // In filtering mode all four Dims are appended even when already listed, so a Dim can
        // appear twice.
        if (isFiltering) {
            dimFrame = new boolean[4];
            Arrays.fill(dimFrame, true);
        } else {
            dimFrame = getDimVisibility(context, orderAndVisibilityPreferences);
        }

        return appendDimensions(orderAndVisibilityPreferences, dimFrame);
    }

    /**
     * Изменяет список видимых полей путем добавления к нему элемента "Dim%d" для каждого
     * отмеченного поля Dim
     * @param orderAndVisibilityPreferences отсортированное по порядку отображения вывода данных полей
     * @param dimFrame флаги полей Dim1..Dim4
     * @return измененный список видимых полей
     */
    private static List appendDimensions(List orderAndVisibilityPreferences, boolean[] dimFrame) {
        // Example: dimFrame {true, false, true, false} appends visible entries "Dim1" then "Dim3"
        // after the existing entries.
        for(int i = 0; i < dimFrame.length; i++) {
            if (dimFrame[i] == true) {
                orderAndVisibilityPreferences.add(new VisibilityAndSortOrder(String.format("Dim%d", i + 1), true));
            }
        }
        return orderAndVisibilityPreferences;
    }

    /**
     * Исключает из набора полей dimFrame те, которые перечислены в visiblePreferences
     */
    private static boolean[] excludeHiddenDims(List visiblePreferences, boolean[] dimFrame) {
        for (Iterator iterator = visiblePreferences.iterator(); iterator.hasNext(); ) {
            VisibilityAndSortOrder vas = (VisibilityAndSortOrder) iterator.next();
            int dimNumber = vas.getDimNumber();
            // dimNumber must be -1 or in 1..4. Any other value indexes outside the four-element
            // array and throws.
            if (dimNumber != -1) {
                dimFrame[dimNumber - 1] = false;
            }
        }
        return dimFrame;
    }

    static String formatUnits(double units, boolean isPostCalculated, boolean isKilometers) {
        // Example: postCalculated with kilometers gives "<n> km", postCalculated alone gives the
        // bare number, and otherwise "<n> h" regardless of isKilometers.
        return  isPostCalculated ? (isKilometers ? String.format("%s km", FormatUtils.formatNumber(units))
                : FormatUtils.formatNumber(units)) : String.format("%s h", FormatUtils.formatNumber(units));
    }

    /**
     * Make key/value map from entry.
     */
    public static HashMap buildDescriptionMap(Context context, QuickEntry entry, boolean isFiltering) {
        Preferences preferences = new Preferences(context);
        HashMap map = new HashMap<String, String>();
        // In non-filtering mode the entry whose type equals this value is left out. -1 matches no
        // type, so nothing is excluded.
        int firstVisibleType = getFirstVisibleType(context);

        for (VisibilityAndSortOrder vaso : (List<VisibilityAndSortOrder>) getVisibleOrder(context, preferences)) {
            // && binds tighter than ||. When filtering, only entries marked visible pass. When not
            // filtering, every entry passes, visible or not, except the first visible type.
            if (vaso.isVisible && isFiltering || !isFiltering && firstVisibleType != vaso.type) {
                // A type that appears twice overwrites the same key, so duplicates produce one map
                // entry.
                switch (vaso.type) {
                    case TIME_CODE_TYPE:
                        map.put(TIME_CODE_DESCRIPTION, cleanString(entry.timeCodeDescription));
                        break;
                    case WORK_ORDER_DESCRIPTION_TYPE:
                        map.put(WORK_ORDER_DESCRIPTION, cleanString(entry.workOrderDescription));
                        break;
                    case PROJECT_DESCRIPTION_TYPE:
                        map.put(PROJECT_DESCRIPTION, cleanString(entry.projectDescription));
                        break;
                    case ACTIVITY_DESCRIPTION_TYPE:
                        map.put(ACTIVITY_DESCRIPTION, cleanString(entry.activityDescription));
                        break;
                    case COMMENT_TYPE:
                        // The comment value comes from externalRef, the same field
                        // buildDescriptionText uses.
                        map.put(COMMENT, cleanString(entry.externalRef));
                        break;
                    case DIM1DESCRIPTION_TYPE:
                        map.put(DIM1DESCRIPTION, cleanString(entry.dim1Description));
                        break;
                    case DIM2DESCRIPTION_TYPE:
                        map.put(DIM2DESCRIPTION, cleanString(entry.dim2Description));
                        break;
                    case DIM3DESCRIPTION_TYPE:
                        map.put(DIM3DESCRIPTION, cleanString(entry.dim3Description));
                        break;
                    case JOB_TYPE_DESCRIPTION_TYPE:
                        map.put(JOB_TYPE_DESCRIPTION, cleanString(entry.jobTypeDescription));
                        break;
                    case ACEDESCRIPTION_TYPE:
                        map.put(ACEDESCRIPTION, cleanString(entry.aceDescription));
                        break;
                    case DEPARTMENT_DESCRIPTION_TYPE :
                        map.put(DEPARTMENT_DESCRIPTION, cleanString(entry.departmentDescription));
                        break;
                    case DIM4DESCRIPTION_TYPE:
                        map.put(DIM4DESCRIPTION, cleanString(entry.dim4Description));
                        break;
                    case POSITION_DESCRIPTION_TYPE:
                        map.put(POSITION_DESCRIPTION, cleanString(entry.positionDescription));
                        break;
                    default:
                        break;
                }
            }
        }

        return map;
    }

    public static String formatPeriodId(Period period) {
        return String.valueOf(period.periodId);
    }

    /**
     * Make single string from entry.
     */
    public static String buildDescriptionText(Context context, QuickEntry entry, boolean isFiltering) {
        // Uses the same selection rule as buildDescriptionMap, but reads the code fields
        // (timeCode, workOrder and so on) instead of the description fields.
        Preferences preferences = new Preferences(context);
        StringBuilder sb = new StringBuilder();
        int firstVisibleType = getFirstVisibleType(context);

        for (VisibilityAndSortOrder vaso : (List<VisibilityAndSortOrder>) getVisibleOrder(context, preferences)) {
                if (vaso.isVisible && isFiltering || !isFiltering && firstVisibleType != vaso.type) {

                        String text = "";

                        switch (vaso.type) {
                            case TIME_CODE_TYPE:
                                text = cleanString(entry.timeCode);
                                break;
                            case WORK_ORDER_DESCRIPTION_TYPE:
                                text = cleanString(entry.workOrder);
                                break;
                            case PROJECT_DESCRIPTION_TYPE:
                                text = cleanString(entry.project);
                                break;
                            case ACTIVITY_DESCRIPTION_TYPE:
                                text = cleanString(entry.activity);
                                break;
                            case COMMENT_TYPE:
                                text = cleanString(entry.externalRef);
                                break;
                            case DIM1DESCRIPTION_TYPE:
                                text = cleanString(entry.dim1);
                                break;
                            case DIM2DESCRIPTION_TYPE:
                                text = cleanString(entry.dim2);
                                break;
                            case DIM3DESCRIPTION_TYPE:
                                text = cleanString(entry.dim3);
                                break;
                            case JOB_TYPE_DESCRIPTION_TYPE :
                                text = cleanString(entry.jobType);
                                break;
                            case ACEDESCRIPTION_TYPE :
                                text = cleanString(entry.ace);
                                break;
                            case DEPARTMENT_DESCRIPTION_TYPE :
                                text = cleanString(entry.department);
                                break;
                            case DIM4DESCRIPTION_TYPE:
                                text = cleanString(entry.dim4);
                                break;
                            case POSITION_DESCRIPTION_TYPE:
                                text = cleanString(entry.position);
                                break;
                            default:
                                break;
                        }

                        // Empty values are skipped so that no doubled separators appear.
                        if (!text.isEmpty()) {
                            sb.append(getSeparator()).append(text);
                        }
                }
        }

        // Each append starts with the separator, so any non-empty result begins with it and it is
        // stripped. Example: "A", "", "B" gives " / A / B" and then "A / B". With no texts the
        // result is "".
        String result = sb.toString();
        if (result.startsWith(getSeparator())) {
            sb = new StringBuilder(result.substring(getSeparator().length()));
        }
        return sb.toString();
    }

    /**
     * Shows the negated diff, with "+" added when it is positive. Zero, including -0.0, gives "".
     * A diff of -2 gives "(+2)" and a diff of 3 gives "(-3)", formatted by formatNumber.
     */
    public static String formatNegativeDiff(double diff) {
        double negDiff = 0.0 - diff;
        if( negDiff == 0.0) {
            return "";
        }
        Object[] args = new Object[] {FormatUtils.formatNumber(negDiff)};
        return negDiff > 0.0 ? String.format("(+%s)", args) : String.format("(%s)", args);
    }

    /**
     * Calculate difference.
     */
    public static String formatDifference(double linked, double planned) {
        // A zero planned value returns only the linked value, without parentheses.
        if (planned == 0.0) {
            return FormatUtils.formatNumber(linked);
        }

        double negPlanned = 0.0 - planned;

        // Example, with numbers as formatNumber renders them: linked 5, planned 3 gives "2 (", no
        // plus because -3 is not positive, then "2 (-3)". Planned -3 gives "8 (+3)".
        String result = String.format(formats[0], FormatUtils.formatNumber(linked - planned));

        if (negPlanned > 0.0) {
            result = String.format(formats[1], result);
        }

        return String.format(formats[2], result, FormatUtils.formatNumber(negPlanned));
    }


    public static String formatPeriodRange(Period period) {
        // Both dates are formatted with formatDate style 3 and joined by " - ".
        return String.format("%s - %s", new Object[] {
                FormatUtils.formatDate(period.dateFrom, 3),
                FormatUtils.formatDate(period.dateTo, 3)
        });
    }

    public static String getEntryDescription(QuickEntry entry) {
        // cleanString dereferences its argument, so a null description throws.
        return cleanString(entry.description);
    }

    public static String formatTotalHours(double hours) {
        // The leading " / " lets this be appended after another value, for example " / 7.5 h".
        return String.format(" / %s h", FormatUtils.formatNumber(hours));
    }

    public static int maxPeriodId(List<Period> list) {
        // Starts at 0, so an empty list, or one whose ids are all 0 or less, returns 0.
        int maxId = 0;
        for (Period period : list) {
            int id = period.periodId;
            if (id > maxId) {
                maxId = id;
            }
        }
        return maxId;
    }

    private static List buildColumnNames(Context context, boolean isFiltering) {
        Preferences preferences = new Preferences(context);
        List timesheetColumns = new ArrayList();
        // Filtering uses the list with all four Dims appended. Otherwise only configured Dims that
        // are not yet listed are appended.
        List<VisibilityAndSortOrder> visiblePreferences = isFiltering ?
                getVisibleOrderAll(context, preferences) : getVisibleOrder(context, preferences);
        Iterator iterator = visiblePreferences.iterator();

        while (iterator.hasNext()) {
            VisibilityAndSortOrder vaso = (VisibilityAndSortOrder) iterator.next();

            String columnName = "";

            // Types without a case, POSITION_DESCRIPTION_TYPE included, are skipped through
            // continue. The position label is instead added exactly once, last, whatever its place
            // in the preferences.
            switch (vaso.type) {
                case TIME_CODE_TYPE:
                    columnName = TIME_CODE_DESCRIPTION;
                    break;
                case WORK_ORDER_DESCRIPTION_TYPE:
                    columnName = WORK_ORDER_DESCRIPTION;
                    break;
                case PROJECT_DESCRIPTION_TYPE:
                    columnName = PROJECT_DESCRIPTION;
                    break;
                case ACTIVITY_DESCRIPTION_TYPE:
                    columnName = ACTIVITY_DESCRIPTION;
                    break;
                case JOB_TYPE_DESCRIPTION_TYPE:
                    columnName = JOB_TYPE_DESCRIPTION;
                    break;
                case ACEDESCRIPTION_TYPE:
                    columnName = ACEDESCRIPTION;
                    break;
                case DEPARTMENT_DESCRIPTION_TYPE:
                    columnName = DEPARTMENT_DESCRIPTION;
                    break;
                case DIM1DESCRIPTION_TYPE:
                    columnName = DIM1DESCRIPTION;
                    break;
                case DIM2DESCRIPTION_TYPE:
                    columnName = DIM2DESCRIPTION;
                    break;
                case DIM3DESCRIPTION_TYPE:
                    columnName = DIM3DESCRIPTION;
                    break;
                case DIM4DESCRIPTION_TYPE:
                    columnName = DIM4DESCRIPTION;
                    break;
                case COMMENT_TYPE:
                    columnName = COMMENT;
                    break;
                default:
                    continue;
            }

            timesheetColumns.add(columnName);
        }

        timesheetColumns.add(POSITION_DESCRIPTION);

        return timesheetColumns;
    }

    public static List getColumnNames(Context context) {
        return buildColumnNames(context, false);
    }

    public static List getColumnNamesAll(Context context) {
        return buildColumnNames(context, true);
    }

    private static String cleanString(String str) {
        // Only the exact literal "anyType{}" becomes empty. A null argument throws
        // NullPointerException from compareTo.
        return str.compareTo("anyType{}") == 0 ? "" : str;
    }

    public static int getFirstVisibleType(Context context) {
        Preferences preferences = new Preferences(context);
        for (VisibilityAndSortOrder vaso : (List<VisibilityAndSortOrder>) getVisibleOrder(context, preferences)) {
            // Types 0, 5 and 6 are skipped even when visible. The first remaining visible type in
            // list order wins, and -1 is returned when none qualifies.
            if (vaso.isVisible && vaso.type != 0 && vaso.type != 6 && vaso.type != 5) {
                return vaso.type;
            }
        }
        return -1;
    }

    private static int resolveStatusType(String wfState, String status, Context context) {
        // True only when the stored version equals the first entry of WEBSERVICE_VERSIONS.
        boolean wsVers =
                PreferenceStore.getWebserviceVersion(context) ==
                        TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0];
        int rowTypeId = rowTypeOtherId;
        // A wfState of "R" takes precedence over status. Both strings must be non-null, because
        // equals is called on them.
        if (wfState.equals("R")) {
            rowTypeId = rowTypeReadOnlyId;
        } else {
            if (status.equals("N")) {
                // "N" maps to new-workflow or editable depending on the version flag. "C" and "T"
                // map to editable, and any other status keeps the "other" style.
                rowTypeId = wsVers ? rowTypeNewWorkflowId : rowTypeEditableId;
            } else if (status.equals("C") || status.equals("T")) {
                rowTypeId = rowTypeEditableId;
            }
        }
        return rowTypeId;
    }

    public static int resolveEntryType(TimesheetEntry entry, Context context) {
        int defaultTypeId = rowTypeDefaultId;
        // A null entry gets the default style. A sync error is checked first, so it overrides any
        // status.
        if (entry != null) {
            if (entry.hasSomeWorkDaySyncError()) {
                return rowTypeErrorId;
            }
            int status = entry.getWorkDaysStatus();
            // Status 0 is resolved from wfState and status, 4 gives the locked style, and any
            // other value gives the default style.
            if (status == 0) {
                return resolveStatusType(entry.wfState, entry.status, context);
            }
            if (status == 4) {
                return rowTypeLockedId;
            }
        }
        return defaultTypeId;
    }

    public static int resolveDayType(VirtualEntryWorkDay day, Context context) {
        int defaultTypeId = rowTypeDefaultId;
        if (day != null) {
            // A sync error is checked first. SYNCHRONIZED is resolved from workflow and status,
            // DELETED is locked, and every other value is default.
            if (day.hasSyncError()) {
                return rowTypeErrorId;
            }
            int syncStatus = day.syncStatus;
            if (syncStatus == WorkDay.SYNCHRONIZED) {
                return resolveStatusType(day.wfState, day.status, context);
            }
            switch (syncStatus) {
                // UNSYNCHRONIZED breaks out to the same default style as the default branch.
                case WorkDay.UNSYNCHRONIZED:
                    break;
                case WorkDay.DELETED:
                    return rowTypeLockedId;
                default:
                    return defaultTypeId;
            }
        }
        return defaultTypeId;
    }

    /**
     * Получает отображаемый список полей
     * @param context контекст приложения
     * @param preferences настройки приложения
     * @return список полей, дополненный полями Dim
     */
    public static List getVisibleOrder(Context context, Preferences preferences) {
        List settingsPref = preferences.getSettingsVisibilityAndSortOrder();
        // The settings list is used only when it is non-empty and the webservice version does not
        // report stored visibility and order. Otherwise the general preferences list is used.
        List<VisibilityAndSortOrder> visiblePreferences =
                TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(context) ||
                        settingsPref == null ||
                        settingsPref.isEmpty() ?
                preferences.getVisibilityAndSortOrder() :
                settingsPref;
        // Non-filtering mode appends only Dims that are configured and not already listed.
        return buildVisibleOrder(context, visiblePreferences, false);
    }

    private static List getVisibleOrderAll(Context context, Preferences preferences) {
        List settingsPref = preferences.getSettingsVisibilityAndSortOrder();
        // Uses the same source rule as getVisibleOrder, but filtering mode appends all four Dims.
        List<VisibilityAndSortOrder> visiblePreferences =
                TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(context) ||
                        settingsPref == null ||
                        settingsPref.isEmpty() ?
                        preferences.getVisibilityAndSortOrder() :
                        settingsPref;
        return buildVisibleOrder(context, visiblePreferences, true);
    }

    private static String getSeparator() {
        // buildDescriptionText both appends this separator and strips it by its length, so the two
        // stay consistent if it changes.
        return " / ";
    }

    /**
     * Определяет, какие из полей Dim1..Dim4 настроены и ещё не перечислены в visiblePreferences
     * @param context контекст приложения
     * @param visiblePreferences отсортированный список выводимых полей
     * @return флаги полей Dim1..Dim4
     */
    private static boolean[] getDimVisibility(Context context,
                                              List visiblePreferences ) {
        // Dim i+1 counts as configured when SettingsUtils returns non-null for index i+1. Dims
        // already in the list are then cleared.
        boolean[] dimFrame = new boolean[4];
        for (int i = 0; i < dimFrame.length; i++) {
            int dimIndex = i + 1;
            dimFrame[i] = SettingsUtils.getValue(context, dimIndex) != null;
        }
        return excludeHiddenDims(visiblePreferences, dimFrame);
    }

    public static boolean isFieldNamesMode(Context context) {
        Preferences preferences = new Preferences(context);
        // Only the exact mode "fieldNames" returns true. A null mode throws.
        return preferences.getFieldLabelMode().equals("fieldNames");
    }
}
