/*
 * Loads the selectable values for one field of a timesheet entry and reports which of them the
 * entry already holds. The inherited numeric type string picks both the entry field that
 * isValueContained compares against and the source that requestValueList reads from. Type 1 reads
 * the local time code list when templates are in use. Every other listed type goes through
 * getValues, which builds a TypeCodeFilter from the selected period, the resource id, the search
 * text and the entry's own work order or project. It wraps that filter in a DTO and starts a
 * TimesheetValueAsyncTask. The host activity must implement IVirtualEntry and IError, since both
 * are cast from it.
 */
package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.os.Bundle;

import com.pelbefen.entity.Value;
import com.pelbefen.interfaces.IError;
import com.pelbefen.screen.ValueListFragmentBase;
import com.pelbefen.timesheet.asynctask.TimesheetValueAsyncTask;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetValuesDTO;
import com.pelbefen.timesheet.entity.TypeCodeFilter;
import com.pelbefen.timesheet.entity.TypeCodeHelper;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.interfaces.IVirtualEntry;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.util.GeneralFunctionality;

public class TimesheetValueListFragment extends ValueListFragmentBase {

    /**
     * Created in onCreate and used only to read the template time code list, so requestValueList
     * must not run before onCreate.
     */
    private TimesheetDataManager mDataManager;
    /**
     * Set from the attaching context, so a host that does not implement IVirtualEntry fails here
     * with a ClassCastException; later methods still check it for null.
     */
    private IVirtualEntry mCallBackVirtualEntry;
    /**
     * The most recently started request, kept so the next getValues call can cancel it before it
     * starts another.
     */
    private TimesheetValueAsyncTask mTimesheetValueAsyncTask;
    private final static String sEMPTY = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataManager = new TimesheetDataManager(getActivity());
    }

    @Override
    protected void initInterfaces(Context context) {
        super.initInterfaces(context);
        // handle activities which implements the callback methods
        mCallBackVirtualEntry = (IVirtualEntry) context;
    }

    @Override
    protected boolean isValueContained(Value value) {
        // Stays false when there is no host, no virtual entry, or a type code the switch does not
        // list, including -1 from an unparsable type.
        boolean isContained = false;

        if (mCallBackVirtualEntry != null) {
            VirtualEntryWorkDay lVirtualEntry = mCallBackVirtualEntry.getVirtualEntry();

            if (lVirtualEntry != null) {
                // Uses the same code-to-field mapping as requestValueList; for example, type "3"
                // compares against the entry's project and requests "project".
                switch (getTypeAsInteger()) {
                    case 1:
                        isContained = compareType(value, lVirtualEntry.timeCode);
                        break;
                    case 2:
                        isContained = compareType(value, lVirtualEntry.workOrder);
                        break;
                    case 3:
                        isContained = compareType(value, lVirtualEntry.project);
                        break;
                    case 4:
                        isContained = compareType(value, lVirtualEntry.activity);
                        break;
                    case 8:
                        isContained = compareType(value, lVirtualEntry.ace);
                        break;
                    case 16:
                        isContained = compareType(value, lVirtualEntry.department);
                        break;
                    case 15:
                        isContained = compareType(value, lVirtualEntry.position);
                        break;

                    case 7:
                        isContained = compareType(value, lVirtualEntry.jobType);
                        break;

                    case 10:
                        isContained = compareType(value, lVirtualEntry.dim1);
                        break;
                    case 11:
                        isContained = compareType(value, lVirtualEntry.dim2);
                        break;
                    case 12:
                        isContained = compareType(value, lVirtualEntry.dim3);
                        break;
                    case 13:
                        isContained = compareType(value, lVirtualEntry.dim4);
                        break;
                }
            }
        }
        return isContained;
    }

    @Override
    protected void requestValueList() {
        switch (getTypeAsInteger()) {
            case 1:
                if (TimesheetWebserviceVersion.useTemplates(getActivity())) {
                    // Time codes from the local database are passed to updateList at once, with no
                    // web request or cancellation of a running task.
                    updateList(filter, mDataManager.getTimeCodeList(), sEMPTY);
                } else {
                    getValues("timecodedefaults", filter);
                }
                break;
            case 2:
                getValues("work_order", filter);
                break;
            case 3:
                getValues("project", filter);
                break;
            case 4:
                getValues("activity", filter);
                break;
            case 8:
                getValues("ace", filter);
                break;
            case 16:
                getValues("cost_dep", filter);
                break;
            case 15:
                getValues("pro_pos", filter);
                break;
            case 7:
                getValues("work_type", filter);
                break;
            case 10:
                getValues("dim1", filter);
                break;
            case 11:
                getValues("dim2", filter);
                break;
            case 12:
                getValues("dim3", filter);
                break;
            case 13:
                getValues("dim4", filter);
                break;
        }
    }

    private void getValues(String requestType, String filter) {

        if (mTimesheetValueAsyncTask != null)
            mTimesheetValueAsyncTask.cancel(true);

        // The earlier task is cancelled before this check, so with no virtual entry the list gets
        // no new request at all.
        if (mCallBackVirtualEntry == null || mCallBackVirtualEntry.getVirtualEntry() == null)
            return;

        Period period = mCallBackVirtualEntry.getSelectedPeriod(mCallBackVirtualEntry.getVirtualEntry());
        String from = sEMPTY;
        String to = sEMPTY;
        // Without a selected period, from and to stay at sEMPTY and are sent that way in the
        // filter.
        if (period != null) {
            from = GeneralFunctionality.DATE_FORMATTER.format(period.dateFrom);
            to = GeneralFunctionality.DATE_FORMATTER.format(period.dateTo);
        }

        TypeCodeFilter lTypeCodeFilter = getFilterList(requestType, from, to, mCallBackVirtualEntry.getVirtualEntry(), filter);

        TimesheetValuesDTO timesheetValuesDTO = new TimesheetValuesDTO.Builder()
                .withRequestType(requestType)
                .withFilterList(lTypeCodeFilter.generateFilterList())
                .build();

        // This fragment is handed to the task along with the original filter text, and the
        // activity is cast to IError here, so the host must implement that interface too.
        mTimesheetValueAsyncTask = new TimesheetValueAsyncTask(getActivity(), this, timesheetValuesDTO, filter, (IError) getActivity());
        mTimesheetValueAsyncTask.execute();
    }

    /**
     * Starts every filter with attribute, resource and date range, then sets the field that
     * belongs to the request type. Description and filter code always get the raw search text, and
     * an activity or project request is further narrowed by the entry's current work order or
     * project.
     */
    private TypeCodeFilter getFilterList(String type, String from, String to, VirtualEntryWorkDay entryWorkDay, String filter) {

        TypeCodeFilter.Builder lTypeCodeFilterBuilder = new TypeCodeFilter.Builder()
                .withAttributeId(TypeCodeHelper.getAttributeId(getActivity(), type))
                .withResourceId(TimesheetDynamicPreference.getResourceId(getActivity()))
                .withDateTo(to)
                .withDateFrom(from);

        if (isTimeCode(type)) {

            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withTimeCode(filter);

        } else if (isWorkOrder(type)) {

            // Work order and project searches are wrapped in asterisks, so the filter "12" is sent
            // as "*12*"; other types get the text unchanged.
            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withWorkOrder(String.format("*%s*", filter));

        } else if (isProject(type)) {

            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withProject(String.format("*%s*", filter));

        } else if (isActivity(type)) {

            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withActivity(filter);

        } else if (isAce(type) || isJobType(type) || isDimValueType(type)) {

            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withDimValue(filter);

        } else if (isPosition(type)) {

            lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withPosition(filter);

        }

        lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withDescription(filter);
        lTypeCodeFilterBuilder = lTypeCodeFilterBuilder.withFilterCode(filter);

        // These fields never overwrite the wildcard search set above: the work order is added only
        // for activity or project requests, and the project only for activity requests.
        if (entryWorkDay != null) {
            String lWorkOrder = entryWorkDay.workOrder;
            if (canAddWorkOrder(type, lWorkOrder)) {
                lTypeCodeFilterBuilder.withWorkOrder(lWorkOrder);
            }
            String lProject = entryWorkDay.project;
            if (canAddProject(type, lProject)) {
                lTypeCodeFilterBuilder.withProject(lProject);
            }
        }

        return lTypeCodeFilterBuilder.build();
    }


    /**
     * Each type check needs an exact, case-sensitive match with the request type literal that
     * requestValueList passes in.
     */
    private boolean isTimeCode(String type) {
        return type.compareTo("timecodedefaults") == 0;
    }

    private boolean isWorkOrder(String type) {
        return type.compareTo("work_order") == 0;
    }

    private boolean isProject(String type) {
        return type.compareTo("project") == 0;
    }

    private boolean isActivity(String type) {
        return type.compareTo("activity") == 0;
    }

    private boolean isJobType(String type) {
        return type.compareTo("work_type") == 0;
    }

    private boolean isAce(String type) {
        return type.compareTo("ace") == 0;
    }

    private boolean isDimValueType(String type) {
        return type.compareTo("dim1") == 0 || type.compareTo("dim2") == 0 ||
                type.compareTo("dim3") == 0 || type.compareTo("dim4") == 0;
    }

    private boolean isPosition(String type) {
        return type.compareTo("pro_pos") == 0;
    }

    /**
     * True only for an activity or project request when the entry has a non-null work order that
     * differs from sEMPTY.
     */
    private Boolean canAddWorkOrder(String type, String workOrder) {
        return (workOrder != null) && !workOrder.equals(sEMPTY) && (type.equals("activity") || type.equals("project"));
    }

    /**
     * True only for an activity request when the entry has a non-null project that differs from
     * sEMPTY.
     */
    private Boolean canAddProject(String type, String project) {
        return (project != null) && !project.equals(sEMPTY) && type.equals("activity");
    }

    private boolean compareType(Value value, String valueToCompare) {
        // A null entry field counts as not contained; otherwise the match is exact and
        // case-sensitive.
        return ((valueToCompare != null) && value.value.compareTo(valueToCompare) == 0);
    }


    /**
     * Parses the inherited type string, so "16" gives 16. A non-numeric or null string gives -1,
     * which no switch in this class handles.
     */
    private int getTypeAsInteger() {
        int type = -1;
        try {
            type = Integer.valueOf(this.type);
        } catch (NumberFormatException e) {
            // an invalid type keeps -1
        }
        return type;
    }

}
