/*
 * Value picker whose list depends on the numeric valueType. showFilteredValues turns the request
 * code into an attribute name, and loadValues builds a TypeCodeFilter around the host's current
 * entry day and its period, then starts a TimesheetValueAsyncTask. matchesSelection reports which
 * values equal the day's field for the same code. The host activity must implement
 * EntryDayProvider and PeriodProvider, which bindCallbacks stores, and HostCallbacks, which is
 * cast at load time. Code 1 with templates reads the PeriodRepository that onCreate creates.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.asynctask.TimesheetValueAsyncTask;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetValuesDTO;
import com.pelbefen.timesheet.entity.TypeCodeFilter;
import com.pelbefen.timesheet.entity.TypeCodeHelper;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

public class TimesheetValuesFragment extends ValuePickerFragment {

    private EntryDayProvider callbacks2;
    private PeriodProvider periodCallbacks;

    private PeriodRepository dataStore;

    /**
     * Most recently started load, kept so the next search can cancel it first.
     */
    private TimesheetValueAsyncTask loadTask;

    /**
     * Every filter carries the attribute id, the resource id and the period dates, with fromDate
     * also used as the stop-entry date. The search string goes to one attribute-specific field
     * chosen by name, then always to description and filter code. For example, "project" with
     * search "ab" sets project to "*ab*", description to "ab" and filter code to "ab".
     */
    private TypeCodeFilter buildFilter(
            String attributeName,
            String fromDate,
            String toDate,
            VirtualEntryWorkDay day,
            String searchString
    ) {
        TypeCodeFilter.Builder filterBuilder = new TypeCodeFilter.Builder()
            .withAttributeId(TypeCodeHelper.getAttributeId(
                    getActivity(), attributeName))
            .withResourceId(SettingsUtils.getResourceId(requireContext()))
            .withDateTo(toDate)
            .withDateFrom(fromDate)
            .withStopEntryDate(fromDate);

        // Attribute names with no branch here set no attribute-specific field, though the
        // description and filter code below still carry the search.
        if (isTimeCodeDefaults(attributeName))
            filterBuilder = filterBuilder.withTimeCode(searchString);
        else if (isWorkOrder(attributeName))
            filterBuilder = filterBuilder.withWorkOrder(String.format("*%s*", searchString));
        else if (isProject(attributeName))
            filterBuilder = filterBuilder.withProject(String.format("*%s*", searchString));
        else if (isActivity(attributeName))
            filterBuilder = filterBuilder.withActivity(searchString);
        else if (isWorkType(attributeName) || isAce(attributeName) || isDimension(attributeName))
            filterBuilder = filterBuilder.withDimValue(searchString);
        else if (isProPos(attributeName))
            filterBuilder = filterBuilder.withPosition(searchString);

        filterBuilder = filterBuilder.withDescription(searchString);
        filterBuilder = filterBuilder.withFilterCode(searchString);

        // With an entry day, activity and project lookups are narrowed by the day's non-empty work
        // order, and activity lookups also by its project.
        if (day != null) {
            String workOrder = day.workOrder;
            if (isValidWorkOrderOrProject(attributeName, workOrder))
                filterBuilder.withWorkOrder(workOrder);

            String project = day.project;
            if (isValidActivity(attributeName, project))
                filterBuilder.withProject(project);
        }

        return filterBuilder.build();
    }

    /**
     * True only for activity lookups when the day has a non-empty project; attributeName must not
     * be null.
     */
    private Boolean isValidActivity(String attributeName, String project) {
        return project != null && !project.equals("") && attributeName.equals("activity");
    }

    private Boolean isValidWorkOrderOrProject(String attributeName, String workOrder) {
        return workOrder != null && !workOrder.equals("")
                && (attributeName.equals("activity") || attributeName.equals("project"));
    }

    /**
     * Matches are exact and case-sensitive, since compareTo returns 0 only for identical strings.
     */
    private boolean isAce(String valueType) {
        return valueType.compareTo("ace") == 0;
    }

    private boolean isActivity(String valueType) {
        return valueType.compareTo("activity") == 0;
    }

    private boolean isDimension(String valueType) {
        return valueType.compareTo("dim1") == 0 || valueType.compareTo("dim2") == 0
                || valueType.compareTo("dim3") == 0 || valueType.compareTo("dim4") == 0;
    }

    private boolean isWorkType(String valueType) {
        return valueType.compareTo("work_type") == 0;
    }

    private boolean isProPos(String valueType) {
        return valueType.compareTo("pro_pos") == 0;
    }

    private boolean isProject(String valueType) {
        return valueType.compareTo("project") == 0;
    }

    private boolean isTimeCodeDefaults(String valueType) {
        return valueType.compareTo("timecodedefaults") == 0;
    }

    private boolean isWorkOrder(String valueType) {
        return valueType.compareTo("work_order") == 0;
    }

    /**
     * A null field on the day never matches; otherwise the value's text must equal it exactly.
     */
    private boolean valueMatches(Value value, String testedValue) {
        return testedValue != null && value.value.compareTo(testedValue) == 0;
    }

    /**
     * @return
     * the value type as a request code, or -1 if it is not a number
     */
    private int getRequestCode() {
        // valueType is parsed on each call: "4" gives 4, while "abc" gives -1, which no case in
        // showFilteredValues or matchesSelection handles, so nothing loads and nothing is
        // selected.
        try {
            return Integer.parseInt(valueType);
        }

        catch (NumberFormatException exception) {
            return -1;
        }
    }

    private void loadValues(
            String attributeName, String searchString
    ) {
        if (loadTask != null)
            loadTask.cancel(true);

        // Without an entry day nothing is loaded, though any earlier task has already been
        // cancelled.
        if (callbacks2 != null && callbacks2.getEntryDay() != null) {
            Period period = periodCallbacks.getPeriodForDay(callbacks2.getEntryDay());

            // If the day has no period, both dates are sent as empty strings.
            String toDate = "";
            String fromDate = "";

            if (period != null) {
                fromDate = DateFormats.requestDateFormat.format(period.dateFrom);
                toDate = DateFormats.requestDateFormat.format(period.dateTo);
            }

            TypeCodeFilter filter = buildFilter(
                    attributeName, fromDate, toDate,
                    callbacks2.getEntryDay(), searchString
            );

            TimesheetValuesDTO valuesDTO = new TimesheetValuesDTO.Builder()
                .withRequestType(attributeName)
                .withFilterList(filter.generateFilterList())
                .build();

            // The host activity is cast to HostCallbacks, so a host without it throws
            // ClassCastException here.
            loadTask = new TimesheetValueAsyncTask(getActivity(),
                    this, valuesDTO, searchString, (HostCallbacks)getActivity());
            loadTask.execute();
        }
    }

    @Override
    protected void showFilteredValues() {
        // Codes not listed, such as 5, 6, 9 and 14, fall through without loading anything.
        switch (getRequestCode()) {
            case 1:
                // With templates, time codes come from the local repository and go straight to
                // onValuesLoaded with an empty third argument; otherwise they are fetched as
                // "timecodedefaults".
                if (TimesheetWebserviceVersion.useTemplates(getActivity()))
                    onValuesLoaded(searchText, dataStore.getTimeCodes(), "");

                else
                    loadValues("timecodedefaults", searchText);

                break;

            case 2:
                loadValues("work_order", searchText);
                break;

            case 3:
                loadValues("project", searchText);
                break;

            case 4:
                loadValues("activity", searchText);
                break;

            case 7:
                loadValues("work_type", searchText);
                break;

            case 8:
                loadValues("ace", searchText);
                break;

            case 10:
                loadValues("dim1", searchText);
                break;

            case 11:
                loadValues("dim2", searchText);
                break;

            case 12:
                loadValues("dim3", searchText);
                break;

            case 13:
                loadValues("dim4", searchText);
                break;

            case 15:
                loadValues("pro_pos", searchText);
                break;

            case 16:
                // cost_dep has no branch in buildFilter, so the search reaches only the
                // description and filter code fields.
                loadValues("cost_dep", searchText);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showFilteredValues code 1 with templates reads time codes from this repository.
        dataStore = new PeriodRepository(getActivity());
    }

    @Override
    protected void bindCallbacks(Context context) {
        super.bindCallbacks(context);

        // The context must implement EntryDayProvider and PeriodProvider, or these casts throw
        // ClassCastException.
        callbacks2 = (EntryDayProvider)context;
        periodCallbacks = (PeriodProvider)context;
    }

    @Override
    protected boolean matchesSelection(Value value) {
        // False when no host is bound, when the host has no entry day, or when the code has no
        // case below.
        if (callbacks2 != null) {
            VirtualEntryWorkDay day = callbacks2.getEntryDay();

            if (day != null) {
                // Codes pair with the same fields as the loads, but three use different names: 7
                // compares jobType, 15 compares position and 16 compares department.
                switch (getRequestCode()) {
                    case 1:
                        return valueMatches(value, day.timeCode);

                    case 2:
                        return valueMatches(value, day.workOrder);

                    case 3:
                        return valueMatches(value, day.project);

                    case 4:
                        return valueMatches(value, day.activity);

                    case 8:
                        return valueMatches(value, day.ace);

                    case 10:
                        return valueMatches(value, day.dim1);

                    case 11:
                        return valueMatches(value, day.dim2);

                    case 12:
                        return valueMatches(value, day.dim3);

                    case 13:
                        return valueMatches(value, day.dim4);

                    case 7:
                        return valueMatches(value, day.jobType);

                    case 15:
                        return valueMatches(value, day.position);

                    case 16:
                        return valueMatches(value, day.department);
                }
            }
        }

        return false;
    }

}
