package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that build the texts, icons and field order for period and entry list items.
 * Field type codes map to QuickEntry fields and KEY_ constants through the switches below, and
 * those mappings must stay the same in every method.
 */
public class GeneralAdapterHelper {

  private static final String sTEXT_ENTRY_HOURS = "%s h";
  private static final String sTEXT_ENTRY_KMS = "%s km";
  private static final String sTEXT_SECOND_LINE_FORMAT = "%s - %s";
  private static final String sTEXT_TOTAL_HOURS_FORMAT = " / %s h";
  private static final String sTEXT_POSITIVE_FLEXI_HOURS_FORMAT = "(+%s)";
  private static final String sTEXT_NEGATIVE_FLEXI_HOURS_FORMAT = "(%s)";
  private static final String[] sTEXT_HOURS_WORKED_FORMAT_ARRAY = {"%s (", "%s+", "%s%s)"};

  private static final int sICON_DELETED = R.drawable.ic_deleted;
  private static final int sICON_REJECTED = R.drawable.ic_rejected_period;
  private static final int sICON_NOT_SYNC = R.drawable.ic_notsync;
  private static final int sICON_ERROR = R.drawable.ic_error;
  private static final int sICON_DRAFT = R.drawable.ic_draft;
  private static final int sICON_SUBMITTED = R.drawable.ic_submitted_period;
  private static final int sICON_APPROVED = R.drawable.ic_approved_period;

  public static final String KEY_TIME_CODE_DESCRIPTION = "Time code description";
  public static final String KEY_WORK_ORDER_DESCRIPTION = "Work order description";
  public static final String KEY_PROJECT_DESCRIPTION = "Project description";
  public static final String KEY_ACTIVITY_DESCRIPTION = "Activity description";
  public static final String KEY_JOB_TYPE_DESCRIPTION = "Job type description";
  public static final String KEY_ACE_DESCRIPTION = "ACE description";
  public static final String KEY_COMMENT = "Comment";
  public static final String KEY_DIM1_DESCRIPTION = "Dim1 description";
  public static final String KEY_DIM2_DESCRIPTION = "Dim2 description";
  public static final String KEY_DIM3_DESCRIPTION = "Dim3 description";
  public static final String KEY_DIM4_DESCRIPTION = "Dim4 description";
  public static final String KEY_POSITION_DESCRIPTION = "Position description";
  public static final String KEY_DEPARTMENT_DESCRIPTION = "Department description";

  /**
   * Creates String for the first line of the Period item.
   * @param period Period item.
   * @return period.periodId
   */
  public static String createTextForFirstLine(Period period){
    return String.valueOf(period.periodId);
  }

  /**
   * Creates String for the second line of the Period item.
   * @param period Period item of the timesheet.
   * @return "period.dateFrom - period.dateTo"
   */
  public static String createTextForSecondLine(Period period){
    return String.format(sTEXT_SECOND_LINE_FORMAT,
        DataFormatFunctionality.formatDateValue(period.dateFrom, 3),
        DataFormatFunctionality.formatDateValue(period.dateTo, 3));
  }

  /**
   * Creates String for hours worked TextView. Text layout depends on flexi time.
   * @param totalHoursWorked
   * @param flexiHours
   * @return "totalHoursWorked"; if flexiHours == 0,
   *         "(totalHoursWorked - flexiHours) (+(-flexiHours))"; if flexiHours < 0,
   *         "(totalHoursWorked - flexiHours) ((-flexiHours))"; if flexiHours > 0.
   */
  public static String createTextForHoursWorked(double totalHoursWorked, double flexiHours){
    String textForHoursWorked;

    if(flexiHours == 0){
      textForHoursWorked = DataFormatFunctionality.formatDecimalValue(totalHoursWorked);
    } else {
      // The flexi value is shown with its sign inverted. With totalHoursWorked = 8 and flexiHours
      // = -1.5, the worked part is 8 - (-1.5) = 9.5 and the shown flexi is 1.5. That gives "9.5
      // (+1.5)", with both numbers formatted by formatDecimalValue.
      double formattedFlexi = 0 - flexiHours;
      String hoursWorked = DataFormatFunctionality.formatDecimalValue(totalHoursWorked - flexiHours);
      textForHoursWorked = String.format(sTEXT_HOURS_WORKED_FORMAT_ARRAY[0], hoursWorked);
      // A "+" is added only for a positive shown value. A negative one carries whatever sign
      // formatDecimalValue writes, for example flexiHours = 2 gives "6 (" followed by the
      // formatted -2 and ")".
      if(formattedFlexi > 0){
        textForHoursWorked = String.format(sTEXT_HOURS_WORKED_FORMAT_ARRAY[1], textForHoursWorked);
      }
      textForHoursWorked = String.format(sTEXT_HOURS_WORKED_FORMAT_ARRAY[2],
                                         textForHoursWorked,
                                         DataFormatFunctionality.formatDecimalValue(formattedFlexi));
    }
    return textForHoursWorked;
  }

  /**
   * Creates String for flexi time TextView.
   * @param flexiHours Period flexi hours.
   * @return "(-)flexiHours" if flexiHours are positive, "(+)flexiHours" if flexiHours are negative.
   */
  public static String createTextForFlexiHours(double flexiHours){
    // The sign is inverted as in createTextForHoursWorked. The value is formatted by
    // formatDecimalValue, so flexiHours = -1.5 gives "(+" + the formatted 1.5 + ")". Zero gives an
    // empty string.
    double formattedFlexi = 0 - flexiHours;
    return formattedFlexi == 0 ? "" : 
           formattedFlexi  > 0 ? String.format(sTEXT_POSITIVE_FLEXI_HOURS_FORMAT,
                                     DataFormatFunctionality.formatDecimalValue(formattedFlexi)) : 
                                 String.format(sTEXT_NEGATIVE_FLEXI_HOURS_FORMAT,
                                     DataFormatFunctionality.formatDecimalValue(formattedFlexi));
  }

  /**
   * Creates String for the third line of the Period item.
   * @param totalHours Sum of the hours worked and flexi time.
   * @return " / totalHours" value.
   */
  public static String createTextForTotalHours(double totalHours){
    // The result starts with " / ", so 7.5 gives " / " + the formatted 7.5 + " h".
    return String.format(sTEXT_TOTAL_HOURS_FORMAT, DataFormatFunctionality.formatDecimalValue(totalHours));
  }

  /**
   * Gets actual period ID from List of Period items. It find max Period ID.
   * @param periodList List of Period item.
   * @return Max Period ID.
   */
  public static int getActualPeriodId(List<Period> periodList){
    // An empty list, or one whose IDs are all 0 or less, yields 0.
    int maxPeriodId = 0;
    for(Period period : periodList){
      maxPeriodId = period.periodId > maxPeriodId ? period.periodId : maxPeriodId;
    }
    return maxPeriodId;
  }

  /**
   * Gets proper icon depending on status of the entry.
   * @param entry entry
   * @return proper icon resource.
   */
  public static int getStatusIcon(TimesheetEntry entry, Context context){
    int iconRes = sICON_NOT_SYNC;

    if(entry != null){
      // A sync error on any work day overrides the status-based icon. A null entry gets the
      // not-synchronized icon.
      if(entry.hasSomeWorkDaySyncError()){
        iconRes = sICON_ERROR;
      }else{
        // Any status value other than 4 or 0 keeps the not-synchronized icon.
        switch (entry.getWorkDaysStatus()) {
          case 4:
            iconRes = sICON_DELETED;
            break;
          case 0:
            iconRes = getIconByState(entry.wfState, entry.status, context);
            break;
        }
      }
    }
    return iconRes;
  }

  /**
   * Gets proper icon depending on status of the entry work day.
   * @param workDay entry work day
   * @return proper icon resource.
   */
  public static int getStatusIcon(VirtualEntryWorkDay workDay, Context context){
    int iconRes = sICON_NOT_SYNC;

    if(workDay != null){
      // A sync error overrides the status-based icon. A null work day gets the not-synchronized
      // icon.
      if(workDay.hasSyncError()){
        iconRes = sICON_ERROR;
      }else{
        switch (workDay.syncStatus) {
          case 4:
            iconRes = sICON_DELETED;
          break;
          case 0:
            iconRes = getIconByState(workDay.wfState, workDay.status, context);
          break;
        }
      }
    }
    return iconRes;
  }

  /**
  * Gets proper icon depending on workflow status and status states of the entries work day. 
  * @param wfState work flow status
  * @param status entries work day status
  * @return proper icon resource.
  */
  private static int getIconByState(String wfState, String status, Context context){
    int i=0;
    // The status "N" maps to the submitted icon only when the stored webservice version equals the
    // first entry of WEBSERVICE_VERSIONS. For any other version it maps to the approved icon.
    if(DynamicPreference.getWebserviceVersion(context) == TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0]){
      i = 1;
    }
      // wfState is checked first, so "R" shows the rejected icon whatever status holds. Both
      // arguments must be non-null, since equals is called on them directly.
      return wfState.equals("R") ? sICON_REJECTED :
                status.equals("N") ? (i!=0? sICON_SUBMITTED:sICON_APPROVED ) :
                (status.equals("C") || status.equals("T"))  ?
                sICON_APPROVED : sICON_DRAFT;
  }

  /**
   * Creates String for first line of the child of the entry group item. It contains fields 
   * from order form "Time Code / Work Order / Project / Activity / Job Type / ACE / 
   *        Comment / Dim1 / Dim2 / Dim3 / Dim4 / Position / Department"
   * @param quickEntry Entry item
   * @return "Time Code / Work Order / Project / Activity / Job Type / ACE / 
   *        Comment / Dim1 / Dim2 / Dim3 / Dim4 / Position / Department". 
   */
  public static String createTextForFirstLineChild(Context context, QuickEntry quickEntry, boolean showOnlyVisibleItems){
    TimesheetPreferenceManager timesheetPreferenceManager = new TimesheetPreferenceManager(context);
    String firstLine = "";
    int firstDetailItem = getFirstDetailItemFromSortWithoutConsideringDescriptionDateAndHours(context);

    for (VisibilityAndSortOrder visibilityAndSortOrder : 
        getVisibilityAndSortOrderPreference(context, timesheetPreferenceManager)){
      // Because && binds before ||, this reads: with showOnlyVisibleItems, take visible items
      // only. Otherwise take every item, visible or not, except the type returned as the first
      // detail item. A return of -1 excludes nothing.
      if(visibilityAndSortOrder.isVisible && showOnlyVisibleItems ||
        !showOnlyVisibleItems && firstDetailItem != visibilityAndSortOrder.type ){
        String qickEntryDetail = "";
        switch (visibilityAndSortOrder.type){
          case 1:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.timeCode);
            break;
          case 2:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.workOrder);
            break;
          case 3:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.project);
            break;
          case 4:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.activity);
            break;
          case 7:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.jobType);
            break;
          case 8:
              qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.ace);
            break;
          case 9:
            // Type 9 shows externalRef.
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.externalRef);
            break;
          case 10:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.dim1);
            break;
          case 11:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.dim2);
            break;
          case 12:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.dim3);
            break;
          case 13:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.dim4);
            break;
          case 15:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.position);
            break;
          case 16:
            qickEntryDetail = getDetailConsideringAnyTypeAsEmpty(quickEntry.department);
            break;
        }
        // Empty details are skipped so no doubled separators appear. Each kept detail is prefixed
        // with " / ", and the leading one is stripped below. For example, time code "A", an empty
        // project and activity "B" give " / A / B", which becomes "A / B".
        if(!qickEntryDetail.isEmpty()) {
          firstLine += insertSeparator() + qickEntryDetail;
        }
      }
    }

    firstLine = firstLine.startsWith(insertSeparator()) ? 
                firstLine.substring(insertSeparator().length()) : firstLine;

    return firstLine;
  }

  /**
   * Creates HashMap with descriptions of the details (e.g. Time code, Job Type, Dim1) for the 
   * entry group child item. The key is the description key, the value is the detail description.
   * @param context
   * @param quickEntry Entry item
   * @return HashMap with field descriptions.
   */
  public static HashMap<String, String> createMapForChildNames(Context context, QuickEntry quickEntry, boolean showOnlyVisibleItems){
    TimesheetPreferenceManager timesheetPreferenceManager = new TimesheetPreferenceManager(context);
    HashMap<String,String> hashMap = new HashMap<>();
    int firstDetailItem = getFirstDetailItemFromSortWithoutConsideringDescriptionDateAndHours(context);

    for (VisibilityAndSortOrder visibilityAndSortOrder : 
        getVisibilityAndSortOrderPreference (context, timesheetPreferenceManager)){
      if(visibilityAndSortOrder.isVisible && showOnlyVisibleItems ||
        !showOnlyVisibleItems && firstDetailItem != visibilityAndSortOrder.type ){
        // Unlike the first line, every matching type puts its key even when the description is
        // empty. Type 9 stores externalRef under KEY_COMMENT.
        switch (visibilityAndSortOrder.type){
          case 1:
            hashMap.put(KEY_TIME_CODE_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.timeCodeDescription));
            break;
          case 2:
            hashMap.put(KEY_WORK_ORDER_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.workOrderDescription));
            break;
          case 3:
            hashMap.put(KEY_PROJECT_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.projectDescription));
            break;
          case 4:
            hashMap.put(KEY_ACTIVITY_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.activityDescription));
            break;
          case 7:
            hashMap.put(KEY_JOB_TYPE_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.jobTypeDescription));
            break;
          case 8:
            hashMap.put(KEY_ACE_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.aceDescription));
            break;
          case 9:
            hashMap.put(KEY_COMMENT,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.externalRef));
            break;
          case 10:
            hashMap.put(KEY_DIM1_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.dim1Description));
            break;
          case 11:
            hashMap.put(KEY_DIM2_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.dim2Description));
            break;
          case 12:
            hashMap.put(KEY_DIM3_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.dim3Description));
            break;
          case 13:
            hashMap.put(KEY_DIM4_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.dim4Description));
            break;
          case 15:
            hashMap.put(KEY_POSITION_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.positionDescription));
            break;
          case 16:
            hashMap.put(KEY_DEPARTMENT_DESCRIPTION,
                        getDetailConsideringAnyTypeAsEmpty(quickEntry.departmentDescription));
            break;
        }
      }
    }

    return hashMap;
  }

  /**
   * Creates List of details Strings depending on sort of fields. (e.g. QuickEntry values can be
   * shown in sort order: Time code / Project / Work Order).
   * @param context
   * @return List of Strings with Entry details names (does not contain values).
   */

  public static List<String> getChildNamesOrder(Context context){
    TimesheetPreferenceManager timesheetPreferenceManager = new TimesheetPreferenceManager(context);
    List<String> orderedNameList = new ArrayList<>();

    for (VisibilityAndSortOrder visibilityAndSortOrder : 
      getVisibilityAndSortOrderPreference(context, timesheetPreferenceManager)){
      // Visibility is ignored here, and type 15 is not matched in the loop. The position key is
      // always appended last, once, whatever its place in the sort order. Types without a case,
      // such as 0, 5, 6 and 14, add nothing.
      switch (visibilityAndSortOrder.type){
        case 1:
          orderedNameList.add(KEY_TIME_CODE_DESCRIPTION);
          break;
        case 2:
          orderedNameList.add(KEY_WORK_ORDER_DESCRIPTION);
          break;
        case 3:
          orderedNameList.add(KEY_PROJECT_DESCRIPTION);
          break;
        case 4:
          orderedNameList.add(KEY_ACTIVITY_DESCRIPTION);
          break;
        case 7:
          orderedNameList.add(KEY_JOB_TYPE_DESCRIPTION);
          break;
        case 8:
          orderedNameList.add(KEY_ACE_DESCRIPTION);
          break;
        case 9:
          orderedNameList.add(KEY_COMMENT);
          break;
        case 10:
          orderedNameList.add(KEY_DIM1_DESCRIPTION);
          break;
        case 11:
          orderedNameList.add(KEY_DIM2_DESCRIPTION);
          break;
        case 12:
          orderedNameList.add(KEY_DIM3_DESCRIPTION);
          break;
        case 13:
          orderedNameList.add(KEY_DIM4_DESCRIPTION);
          break;
        case 16:
          orderedNameList.add(KEY_DEPARTMENT_DESCRIPTION);
          break;
      }
    }
    orderedNameList.add(KEY_POSITION_DESCRIPTION);

    return orderedNameList;
  }

  /**
   * Creates String for the second line of the child of the entry group item. It contains
   * field "Description"
   * @param quickEntry Entry item
   * @return QuickEntry description.
   */
  public static String createTextForSecondLineChild(QuickEntry quickEntry){
    return getDetailConsideringAnyTypeAsEmpty(quickEntry.description);
  }

  /**
   * Creates String for activities icon. It contains hours with "h" unit, or the distance
   * (with "km" unit if requested) when kilometres are allowed.
   * @param duration Duration or distance of the entry.
   * @return formatted hours or distance.
   */
  static String createTextForDistanceOrHours(double duration, boolean isAllowedKms, boolean showUnit){
    // showUnit matters only for kilometres. Hours always get the " h" suffix.
    return isAllowedKms ? (showUnit ? String.format(sTEXT_ENTRY_KMS,
                          DataFormatFunctionality.formatDecimalValue(duration)) :
                          DataFormatFunctionality.formatDecimalValue(duration)) :
                          String.format(sTEXT_ENTRY_HOURS,
                          DataFormatFunctionality.formatDecimalValue(duration));
  }

  private static String getDetailConsideringAnyTypeAsEmpty(String detail){
    // The literal "anyType{}" is shown as empty. detail must be non-null, since compareTo is
    // called on it.
    return detail.compareTo("anyType{}") == 0 ? "" : detail;
  }

  private static String insertSeparator(){
    return " / ";
  }

  public static boolean shouldShowNames(Context context){
    TimesheetPreferenceManager timesheetPreferenceManager = new TimesheetPreferenceManager(context);
    String fieldsNameType = timesheetPreferenceManager.getShowFields();
    // Only the exact value "fieldNames" enables names. getShowFields must not return null.
    return fieldsNameType.equals("fieldNames");
  }

  public static void updateNamesView(Context context, View namesView, int colorRes, int sizeRes){
    final int[] nameViewIds = new int[] {R.id.entry_name_1,R.id.entry_name_2,R.id.entry_name_3,
                                   R.id.entry_name_4,R.id.entry_name_5,R.id.entry_name_6,
                                   R.id.entry_name_7,R.id.entry_name_8,R.id.entry_name_9,
                                   R.id.entry_name_10,R.id.entry_name_11,R.id.entry_name_12,
                                   R.id.entry_name_13};

    for(int nameViewId : nameViewIds){
      TextView nameView = (TextView)namesView.findViewById(nameViewId);
      if(nameView != null){
        // Visibility follows the current text, so this must run after the names are filled in. IDs
        // missing from namesView are skipped.
        nameView.setVisibility(nameView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        nameView.setTextColor(UIFunctionality.getColor(context, colorRes));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                             context.getResources().getDimension(sizeRes));
      }
    }
  }

  public static int getFirstDetailItemFromSortWithoutConsideringDescriptionDateAndHours(Context context){
    TimesheetPreferenceManager timesheetPreferenceManager = new TimesheetPreferenceManager(context);

    for (VisibilityAndSortOrder visibilityAndSortOrder :
            getVisibilityAndSortOrderPreference(context, timesheetPreferenceManager)) {

      // description, date and hours fields are skipped
      switch (visibilityAndSortOrder.type) {
        case 0:
          break;
        case 5:
          break;
        case 6:
          break;
        default:
          if (visibilityAndSortOrder.isVisible) {
            return visibilityAndSortOrder.type;
          }
          break;
      }
    }
    return -1;
  }

  public static List<VisibilityAndSortOrder> getVisibilityAndSortOrderPreference(Context context,
      TimesheetPreferenceManager timesheetPreferenceManager){
    List<VisibilityAndSortOrder> visibilityAndSortOrder 
          = timesheetPreferenceManager.getVisibilityAndSortOrderFromAppSetup();

    // When the webservice version keeps visibility in preferences, the stored preference always
    // wins. Otherwise the app-setup list is used if non-empty, else the stored preference.
    // Configured dims are then appended.
    visibilityAndSortOrder = TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(context) ?
           timesheetPreferenceManager.getVisibilityAndSortOrder() : 
           visibilityAndSortOrder != null && !visibilityAndSortOrder.isEmpty() ?
           visibilityAndSortOrder : timesheetPreferenceManager.getVisibilityAndSortOrder();

    return addMissingDimFields(context, visibilityAndSortOrder);
  }

  private static List<VisibilityAndSortOrder> addMissingDimFields(Context context, 
      List<VisibilityAndSortOrder> visibilityAndSortOrder) {

    // A null list becomes an empty one so missing dims can still be appended to it.
    visibilityAndSortOrder = visibilityAndSortOrder == null ? 
        new ArrayList<VisibilityAndSortOrder>() : visibilityAndSortOrder;

    return addNeededDims(visibilityAndSortOrder,
                           mustDimsBeIncluded(context, visibilityAndSortOrder));
  }

  private static boolean[] mustDimsBeIncluded(Context context,
      List<VisibilityAndSortOrder> visibilityAndSortOrder) {
    boolean[] dimsList = new boolean[4];

    for(int i = 0; i < dimsList.length; ++i){
      // Index i stands for Dim(i + 1). A dim counts as needed only when getDim returns non-null.
      dimsList[i] = TimesheetDynamicPreference.getDim(context, i + 1) == null ? false : true;
    }

    return checkIncludedDims(visibilityAndSortOrder, dimsList);
  }

  private static boolean[] checkIncludedDims(List<VisibilityAndSortOrder> visibilityAndSortOrder,
                                                 boolean[] dimsList) {
    for(VisibilityAndSortOrder vaso : visibilityAndSortOrder){
      // getDimNumber must return -1 for a non-dim entry or 1..4 for a dim. Any other value indexes
      // outside the four-element array and throws.
      int dimNumber = vaso.getDimNumber();
      if(dimNumber != -1){
        dimsList[dimNumber - 1] = false;
      }
    }

    return dimsList;
  }

  private static List<VisibilityAndSortOrder> addNeededDims(
                         List<VisibilityAndSortOrder> visibilityAndSortOrder, boolean[] dimsList) {
    // Missing dims are appended after all existing entries, in order Dim1..Dim4, and always marked
    // visible.
    for(int i = 0; i < dimsList.length; ++i){
      if(dimsList[i]){
        visibilityAndSortOrder.add(new VisibilityAndSortOrder(String.format("Dim%d",i + 1), true));
      }
    }
    return visibilityAndSortOrder;
  }
}
