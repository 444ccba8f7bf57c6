/*
 * Shows one day of a timesheet entry as a column of value rows and lets the user edit it, then
 * writes the result back into the period's entries and work days. The arguments are read once into
 * originalEntry. editedEntry is built from it and takes every edit made through picker fragments,
 * text dialogs, the date dialog and the duration dialogs. After each edit, refreshAll copies
 * editedEntry into cached display strings and rebuilds the visible rows in the configured column
 * order, and refreshChangeHighlights styles every field that differs from originalEntry. The time
 * code defaults, ace value, position and department lookups run as AsyncTasks and share one
 * loading dialog, which each result callback closes only when the other tasks are finished.
 * saveEntry finds or creates the TimesheetEntry and WorkDay for the edited values and clears the
 * original day when the entry moved.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.asynctask.GetAceValueAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetDepartmentFromResnoAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetPositionFromResnoAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetValueAsyncTask;
import com.pelbefen.timesheet.entity.Environment;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.entity.TimesheetValuesDTO;
import com.pelbefen.timesheet.entity.TypeCodeFilter;
import com.pelbefen.timesheet.entity.TypeCodeHelper;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.dialog.EntryDurationPickerDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EntryDetailFragment extends BaseScreenFragment implements ValuesCallback {

	/**
	 * Keys for the fragment arguments; loadArguments reads them through getBundleString, so a
	 * missing key becomes an empty string rather than null.
	 */
	public static String EXTRA_POSITION_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_POSITION_DESCRIPTION";
	public static String EXTRA_DEPARTMENT = "com.pelbefen.timesheet.EXTRA_DEPARTMENT";
	public static String EXTRA_DEPARTMENT_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DEPARTMENT_DESCRIPTION";

	/**
	 * Flags read in loadArguments. The quick entry flag changes how saveEntry merges hours and inv
	 * value, and the timecode flag triggers a defaults request for the given time code.
	 */
	public static String EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT = "com.pelbefen.timesheet.EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT";
	public static String EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE = "com.pelbefen.timesheet.EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE";
	public static String EXTRA_PERIOD_ID = "com.pelbefen.timesheet.EXTRA_PERIOD_ID";
	public static String EXTRA_TIMESHEET_ENTRY = "com.pelbefen.timesheet.EXTRA_TIMESHEET_ENTRY";
	public static String EXTRA_ACTIVITY = "com.pelbefen.timesheet.EXTRA_ACTIVITY";
	public static String EXTRA_ACTIVITY_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_ACTIVITY_DESCRIPTION";
	public static String EXTRA_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DESCRIPTION";
	public static String EXTRA_PROJECT = "com.pelbefen.timesheet.EXTRA_PROJECT";
	public static String EXTRA_PROJECT_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_PROJECT_DESCRIPTION";
	public static String EXTRA_TIMECODE = "com.pelbefen.timesheet.EXTRA_TIMECODE";
	public static String EXTRA_TIMECODE_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_TIMECODE_DESCRIPTION";
	public static String EXTRA_WORKORDER = "com.pelbefen.timesheet.EXTRA_WORKORDER";
	public static String EXTRA_WORKORDER_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_WORKORDER_DESCRIPTION";
	public static String EXTRA_DIM1 = "com.pelbefen.timesheet.EXTRA_DIM1";
	public static String EXTRA_DIM1_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DIM1_DESCRIPTION";
	public static String EXTRA_DIM2 = "com.pelbefen.timesheet.EXTRA_DIM2";
	public static String EXTRA_DIM2_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DIM2_DESCRIPTION";
	public static String EXTRA_DIM3 = "com.pelbefen.timesheet.EXTRA_DIM3";
	public static String EXTRA_DIM3_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DIM3_DESCRIPTION";
	public static String EXTRA_DIM4 = "com.pelbefen.timesheet.EXTRA_DIM4";
	public static String EXTRA_DIM4_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DIM4_DESCRIPTION";
	public static String EXTRA_JOBTYPE = "com.pelbefen.timesheet.EXTRA_JOBTYPE";
	public static String EXTRA_JOBTYPE_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_JOBTYPE_DESCRIPTION";
	public static String EXTRA_ACE = "com.pelbefen.timesheet.EXTRA_ACE";
	public static String EXTRA_ACE_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_ACE_DESCRIPTION";
	public static String EXTRA_ACE_UNIT = "com.pelbefen.timesheet.EXTRA_ACE_UNIT";
	public static String EXTRA_EXTERNAL_REF = "com.pelbefen.timesheet.EXTRA_EXTERNAL_REF";
	public static String EXTRA_STATUS = "com.pelbefen.timesheet.EXTRA_STATUS";
	public static String EXTRA_WF_STATE = "com.pelbefen.timesheet.EXTRA_WF_STATE";
	public static String EXTRA_WORKFLOW_LOG = "com.pelbefen.timesheet.EXTRA_WORKFLOW_LOG";
	public static String EXTRA_POSITION = "com.pelbefen.timesheet.EXTRA_POSITION";

    /**
     * All four are cast from the same host context in attachListeners, so the host must implement
     * every one of these interfaces or attaching throws ClassCastException.
     */
    private HostCallback hostCallback;
    private DayListener entryCallback;
	private FragmentHost fragmentHost;
	private HostCallbacks hostCallbacks;

	/**
	 * originalEntry is the snapshot built from the arguments, and editedEntry starts from it
	 * through the copy constructor and receives every edit. Comparing the two drives the change
	 * highlights, hasAnyChange and whether saveEntry clears the original day.
	 */
	public VirtualEntryWorkDay originalEntry;
	public VirtualEntryWorkDay editedEntry;

	private PeriodRepository periodRepository;

	/**
	 * Loaded in onCreate before loadArguments, which takes the first period's id as the default;
	 * it is also handed to the hours dialogs.
	 */
	private List periods;

	//Value Rows
	private RelativeLayout descriptionLayout;
	private RelativeLayout timeCodeLayout;
	private RelativeLayout workOrderLayout;
	private RelativeLayout projectLayout;
	private RelativeLayout activityLayout;
	private RelativeLayout jobTypeLayout;
	private RelativeLayout aceLayout;
	private RelativeLayout externalRefLayout;

	private RelativeLayout dim1Layout;
	private RelativeLayout dim2Layout;
	private RelativeLayout dim3Layout;
	private RelativeLayout dim4Layout;

	private RelativeLayout positionLayout;
	private RelativeLayout departmentLayout;

	private RelativeLayout hoursLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout disbursementLayout;
	private TextView dim1View;
	private TextView dim1DescriptionView;
	private TextView dateView;
	public TextView hoursView;
	private TextView hoursUnitView;
	private TextView timeCodeView;
	private TextView timeCodeDescriptionView;
	private TextView workOrderView;
	private TextView workOrderDescriptionView;
	private TextView projectView;
	private TextView projectDescriptionView;
	private TextView activityView;
	private TextView activityDescriptionView;
	private TextView descriptionView;

	private TextView jobTypeView;
	private TextView jobTypeDescriptionView;
	private TextView aceView;
	private TextView aceDescriptionView;
	private TextView externalRefView;

	private TextView dim2View;
	private TextView dim2DescriptionView;
	private TextView dim3View;
	private TextView dim3DescriptionView;
	private TextView dim4View;
	private TextView dim4DescriptionView;

	private TextView positionView;
	private TextView positionDescriptionView;

	private TextView departmentView;
	private TextView departmentDescriptionView;

	/**
	 * Display strings cached by refreshValueField from editedEntry, with null and "anyType{}"
	 * turned into "". refreshValueRows writes them into the freshly built row views.
	 */
	private String hoursValue;
	private String timeCodeValue;
	private String timeCodeDescriptionValue;
	private String workOrderValue;
	private String workOrderDescriptionValue;
	private String projectValue;
	private String projectDescription;
	private String activityValue;
	private String activityDescriptionValue;
	private String descriptionValue;

	private String jobTypeDescriptionValue;
	private String jobTypeValue;
	private String aceDescriptionValue;
	private String aceValue;
	private String externalRefValue;

	public WorkUnit workUnit;

	private String dim1Value;
	private String dim1DescriptionValue;
	private String dim2Value;
	private String dim2DescriptionValue;
	private String dim3Value;
	private String dim3DescriptionValue;
	private String dim4Value;
	private String dim4DescriptionValue;

	private String positionValue;
	private String positionDescriptionValue;
	private String departmentValue;
	private String departmentDescriptionValue;

	/**
	 * Set in onActivityCreated; bindRowClick, bindValueClick, bindDateClick and bindHoursClick
	 * attach listeners only when it is true, so a read-only entry gets rows that do not react to
	 * taps.
	 */
	public boolean editable;
	/**
	 * Set by onResume after it auto-opens the hours editor; openPendingEntry consumes it to open
	 * the description editor next.
	 */
	private boolean pendingDescriptionClick;
	private boolean launchNumberDialog;

	private Snackbar snackbar;

	private LoadingDialog loadingDialog;
	private TimesheetEntryDialog timesheetEntryDialog;
	private EntryDurationPickerDialog hoursMinutesDialog;
	private DateFilterDialog dateFilter;


	/**
	 * Kept so each result callback can check the others' status and dismiss the shared loading
	 * dialog only once none is still running.
	 */
	private GetAceValueAsyncTask aceValueTask;
	private TimesheetGetPositionFromResnoAsyncTask positionTask;
	private TimesheetGetDepartmentFromResnoAsyncTask departmentTask;

	/**
	 * Set from a "gl_analysis_flag" column equal to 1 and cleared when a new time code is picked.
	 * While set, taps on the work order, project, activity and job type rows are ignored and those
	 * rows get the GL analysis tint.
	 */
	private boolean glAnalysisFlag;

    public boolean launchedFromQuickEntry;
    private boolean mustDefaultValuesFromTimecode;

    public boolean launchedFromHoursDetail;

    /**
     * Returns the configured title of value number aceNumber; any NullPointerException while
     * reading it yields an empty title instead of failing.
     */
    private String getAceDescription(int aceNumber) {
		try {
			return SettingsUtils.getValue(getActivity(), aceNumber).description;
		} catch (NullPointerException e) {
			return "";
		}
	}

    /**
     * Returns the first entry of the period that areEquals the edited values and is not closed, or
     * null, in which case saveEntry creates a new entry.
     */
    private TimesheetEntry findOpenEntry(Period period, VirtualEntryWorkDay editedEntry) {
        TimesheetEntry needEntry = null;

        for (TimesheetEntry entry : period.getEntryList()) {
            if (entry.areEquals(editedEntry) && !entry.isClosed()) {
                needEntry = entry;
                break;
            }
        }
        return needEntry;
    }

    /**
     * Days are strings in DAY_FORMAT, so a string comparison tells whether the user moved the
     * entry to another date.
     */
    private boolean hasDayChanged() {
		return originalEntry.day.compareTo(editedEntry.day) != 0;
	}

	/**
	 * Request filter for "timecodedefaults": the original day bounds the range on both sides and
	 * also serves as the stop entry date, and the original time code fills the time code,
	 * description and filter code fields.
	 */
	private TypeCodeFilter buildTypeCodeFilter(){
		String attributeId = TypeCodeHelper.getAttributeId(getActivity(), "timecodedefaults");
		return new TypeCodeFilter.Builder()
				.withAttributeId(attributeId)
				.withResourceId(SettingsUtils.getResourceId(requireActivity()))
				.withDateTo(originalEntry.day)
				.withDateFrom(originalEntry.day)
				.withStopEntryDate(originalEntry.day)
				.withTimeCode(originalEntry.timeCode)
				.withDescription(originalEntry.timeCode)
				.withFilterCode(originalEntry.timeCode)
				.withWorkOrder(originalEntry.workOrder)
				.withProject(originalEntry.project)
				.build();
	}

	/**
	 * Compares the values that areEquals covers; hasAnyChange adds the hours, inv value and sync
	 * error checks on top of this.
	 */
	private boolean hasEntryChanged() {
		return !originalEntry.areEquals(editedEntry);
	}

	/**
	 * New rows are inserted at the anchor's current index, which puts each one just above the
	 * anchor; because the index is looked up again for every row, the rows end up in the order
	 * they are added.
	 */
	private int indexOfValueLayout() {
		LinearLayout mainLayout = requireActivity()
				.findViewById(RowIds.container);
		return mainLayout.indexOfChild(mainLayout.findViewById(RowIds.valueRowsAnchor));
	}

	/**
	 * Exact double comparison, so any edit in the inv value field counts, including one that
	 * parses to the same number through a different spelling only if the doubles differ.
	 */
	private boolean hasInvValueChanged() {
		return originalEntry.invValue != editedEntry.invValue;
	}

    /**
     * Reads the minimum number of typed characters before the value picker searches; a missing or
     * non-numeric preference falls back to 3, since Integer.parseInt throws NumberFormatException
     * for both.
     */
    private int getMinCharactersForSearch() {
        int numberParsed;
        Preferences mPrefs = new Preferences(getActivity());

        try {
            numberParsed = Integer.parseInt(mPrefs.getMinSearchCharacters());
        } catch (NumberFormatException e) {
            numberParsed = Integer.parseInt("3");
        }
        return numberParsed;
    }

    /**
     * Moving the entry to another day counts as an hours change too, since the hours then land on
     * a different work day.
     */
    private boolean hasHoursChanged() {
		return originalEntry.hoursWorked != editedEntry.hoursWorked || hasDayChanged();
	}

    /**
     * For disbursements the label depends on aceUnit: "N" gives title 250, "KM" title 252, and any
     * other unit title 251 with the unit appended, so "L" becomes that title followed by " (L)".
     * Other entries always use title 182.
     */
    private String getHoursUnitLabel() {
        String label;
        if (editedEntry.isDisbursement()) {
            String sumJobVal = editedEntry.aceUnit;
            switch (sumJobVal) {
                case "N":
                    label = DynamicTitles.getTitle(getActivity(), 250);
                    break;
                case "KM":
                    label = DynamicTitles.getTitle(getActivity(), 252);
                    break;
                default:
                    label = DynamicTitles.getTitle(getActivity(), 251) + " (" + (editedEntry.aceUnit) + ")";
            }
        } else {
            label = DynamicTitles.getTitle(getActivity(), 182);
        }
        return label;
    }

    private boolean hasSyncError() {
		return editedEntry.hasSyncError();
	}

	/**
	 * Matches the entry whose internal id equals the edited entry's timesheetID; returns null when
	 * the period has no such entry.
	 */
	private TimesheetEntry findEntryById(Period period, VirtualEntryWorkDay editedEntry) {
		for (TimesheetEntry entry : period.getEntryList()) {
			if (entry.internalID == editedEntry.timesheetID) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Returns the work day of the entry whose day string equals the edited day, or null when the
	 * entry has no work day on that date.
	 */
	private WorkDay findWorkDay(TimesheetEntry entry, VirtualEntryWorkDay editedEntry) {
		for (WorkDay workDay : entry.getWorkDayList()) {
			if (workDay.day.compareTo(editedEntry.day) == 0) {
				return workDay;
			}
		}

		return null;
	}

	/**
	 * The task reports back through onValuesLoaded on this fragment. The loading dialog shown here
	 * stays up until onValuesLoaded finds the position and department tasks finished.
	 */
	private void requestTimecodeDefaults() {
		TypeCodeFilter typeCodeFilter = buildTypeCodeFilter();

		TimesheetValuesDTO timesheetValuesDTO = new TimesheetValuesDTO.Builder()
				.withRequestType("timecodedefaults")
				.withFilterList(typeCodeFilter.generateFilterList())
				.build();

		new TimesheetValueAsyncTask(getActivity(), this, timesheetValuesDTO, originalEntry.timeCode, (HostCallbacks) getActivity()).execute();
		showProgressDialog();
	}

	/**
	 * Besides null, the literal "anyType{}" is also treated as an empty value.
	 */
	private String nullToEmpty(String param) {
		return param == null || param.compareTo("anyType{}") == 0 ? "" : param;
	}

	/**
	 * Turns a missing string argument into "" so the entry fields never start as null from here.
	 */
	private String getBundleString(Bundle bundle, String key) {
		String param = bundle.getString(key);
		return param == null ? "" : param;
	}

	/**
	 * Types 10 to 13 take their titles from the configured values 1 to 4; every other type uses
	 * the column's own text.
	 */
	private String getValueTitle(int valueType) {
		switch (valueType) {
			case 10:
				return getAceDescription(1);
			case 11:
				return getAceDescription(2);
			case 12:
				return getAceDescription(3);
			case 13:
				return getAceDescription(4);
		}
		return new VisibilityAndSortOrder(valueType, false).getText(getActivity());
	}

	/**
	 * Converts hours into units of the day's work unit, for example 16 hours with a work unit
	 * number of 8 gives 2.0; with no work unit or a number of 0 the raw hours are returned to
	 * avoid dividing by zero.
	 */
	private double getHoursPerUnit() {
		double hours = editedEntry.hoursWorked;
		if (workUnit != null && workUnit.number != 0.0) {
			hours /= workUnit.number;
		}
		return hours;
	}

	/**
	 * Uses the fragment's window token; does nothing when the fragment has no view.
	 */
	private void hideKeyboard() {
		View view = getView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide keyboard
		}
	}

	private RelativeLayout addValueRow(String text, boolean hasSubText, String subText, RelativeLayout previousRelativeLayout) {
		return addValueRowInflated(text, hasSubText, subText, previousRelativeLayout, false);
	}

	/**
	 * The subtitle layout is used only when a non-empty subtitle is wanted, otherwise the compact
	 * or normal row. The previous instance of the row is removed before the new one is inserted,
	 * so rebuilding replaces rows instead of stacking duplicates. If the container is missing the
	 * row is still inflated and returned but never attached.
	 */
	private RelativeLayout addValueRowInflated(String text, boolean hasSubText, String subText, RelativeLayout previousRelativeLayout, boolean removeMargins) {
		//container
		LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mainLayout = requireActivity().findViewById(RowIds.container);
		final int layoutToAdd = removeMargins ? LayoutIds.valueRowCompact : LayoutIds.valueRow;
		final int textViewId = RowIds.title;

		RelativeLayout newLayout = (RelativeLayout) layoutInflater.inflate(hasSubText && subText != null && !subText.equals("") ? LayoutIds.valueRowWithSubtitle : layoutToAdd, null);

		if (mainLayout != null) {
			if (previousRelativeLayout != null) {
				mainLayout.removeView(previousRelativeLayout);
			}
			mainLayout.addView(newLayout, indexOfValueLayout());
		}

		TextView textView = newLayout.findViewById(textViewId);
		textView.setText(text);

		return newLayout;
	}

	/**
	 * Hides every existing row, then rebuilds one row per visible column in the configured order,
	 * fetching its views, binding its click and writing its cached text. Columns that are not
	 * visible keep their old row hidden, and the view fields still point to that hidden row.
	 */
	private void refreshValueRows(Preferences mPrefs) {
		hideAllRows();
		List order = TimesheetColumnUtils.getVisibleOrder(getActivity(), mPrefs);
		for (int i = 0; i < order.size(); i++) {
			VisibilityAndSortOrder col = (VisibilityAndSortOrder) order.get(i);
			if (col.isVisible) {
				String value = null;
				String subValue = null;
				TextView view = null;
				TextView subView = null;

				switch (col.type) {
					case 1:
						timeCodeLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 176), true, timeCodeDescriptionValue, timeCodeLayout);
						timeCodeView = timeCodeLayout.findViewById(RowIds.value);
						timeCodeDescriptionView = timeCodeLayout.findViewById(RowIds.subtitle);
						view = timeCodeView;
						subView = timeCodeDescriptionView;
						value = timeCodeValue;
						subValue = timeCodeDescriptionValue;
						// The current value is captured in the click listener and passed to the
						// picker as the preselected id, which is why onValuePicked rebinds after a
						// change.
						bindRowClick(timeCodeLayout, 1, editedEntry.timeCode);
						break;
					case 2:
						workOrderLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 177), true, workOrderDescriptionValue, workOrderLayout);
						workOrderView = workOrderLayout.findViewById(RowIds.value);
						workOrderDescriptionView = workOrderLayout.findViewById(RowIds.subtitle);
						view = workOrderView;
						subView = workOrderDescriptionView;
						value = workOrderValue;
						subValue = workOrderDescriptionValue;
						bindRowClick(workOrderLayout, 2, editedEntry.workOrder);
						break;
					case 3:
						projectLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 178), true, projectDescription, projectLayout);
						projectView = projectLayout.findViewById(RowIds.value);
						projectDescriptionView = projectLayout.findViewById(RowIds.subtitle);
						view = projectView;
						subView = projectDescriptionView;
						value = projectValue;
						subValue = projectDescription;
						bindRowClick(projectLayout, 3, editedEntry.project);
						break;
					case 4:
						activityLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 179), true, activityDescriptionValue, activityLayout);
						activityView = activityLayout.findViewById(RowIds.value);
						activityDescriptionView = activityLayout.findViewById(RowIds.subtitle);
						view = activityView;
						subView = activityDescriptionView;
						value = activityValue;
						subValue = activityDescriptionValue;
						bindRowClick(activityLayout, 4, editedEntry.activity);
						break;
					case 15:
						positionLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 243), true, positionDescriptionValue, positionLayout);
						positionView = positionLayout.findViewById(RowIds.value);
						positionDescriptionView = positionLayout.findViewById(RowIds.subtitle);
						view = positionView;
						subView = positionDescriptionView;
						value = positionValue;
						subValue = positionDescriptionValue;
						bindRowClick(positionLayout, 15, editedEntry.position);
						break;
					case 16:
						departmentLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 255), true, departmentDescriptionValue, departmentLayout);
						departmentView = departmentLayout.findViewById(RowIds.value);
						departmentDescriptionView = departmentLayout.findViewById(RowIds.subtitle);
						view = departmentView;
						subView = departmentDescriptionView;
						value = departmentValue;
						subValue = departmentDescriptionValue;
						bindRowClick(departmentLayout, 16, editedEntry.department);
						break;
					case 7:
						jobTypeLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 180), true, jobTypeDescriptionValue, jobTypeLayout);
						jobTypeView = jobTypeLayout.findViewById(RowIds.value);
						jobTypeDescriptionView = jobTypeLayout.findViewById(RowIds.subtitle);
						view = jobTypeView;
						subView = jobTypeDescriptionView;
						value = jobTypeValue;
						subValue = jobTypeDescriptionValue;
						bindRowClick(jobTypeLayout, 7, editedEntry.jobType);
						break;
					case 8:
						aceLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 253), true, aceDescriptionValue, aceLayout);
						aceView = aceLayout.findViewById(RowIds.value);
						aceDescriptionView = aceLayout.findViewById(RowIds.subtitle);
						view = aceView;
						subView = aceDescriptionView;
						value = aceValue;
						subValue = aceDescriptionValue;
						bindRowClick(aceLayout, 8, editedEntry.ace);
						break;
					case 9:
						externalRefLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 181), false, null, externalRefLayout);
						externalRefView = externalRefLayout.findViewById(RowIds.value);
						view = externalRefView;
						value = externalRefValue;
						// Free-text rows open a text dialog instead of a picker; the dialog title
						// comes from title 98 here rather than the row title.
						bindValueClick(externalRefLayout, DynamicTitles.getTitle(getActivity(), 98), editedEntry.externalRef, 9);
						break;
					case 5:
						descriptionLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 97), false, null, descriptionLayout);
						descriptionView = descriptionLayout.findViewById(RowIds.value);
						view = descriptionView;
						value = descriptionValue;
						bindValueClick(descriptionLayout, DynamicTitles.getTitle(getActivity(), 97), editedEntry.description, 5);
						break;
					case 10:
                         // The title of a configured value may be unavailable; the warning is
                         // logged and the row is skipped, and the view fields then keep whatever
                         // they held before, so the text below goes to the old views or nowhere if
                         // they are null.
                         try {
                            dim1Layout = addValueRow(SettingsUtils.getValue(getActivity(), 1).description, true, dim1DescriptionValue, dim1Layout);
                            dim1View = dim1Layout.findViewById(RowIds.value);
                            dim1DescriptionView = dim1Layout.findViewById(RowIds.subtitle);
                            bindRowClick(dim1Layout, 10, editedEntry.dim1);
                        } catch (NullPointerException nullEx) {
                            Logger.logWarning(getClass().getName(), nullEx.toString());
                        }
                        view = dim1View;
                        subView = dim1DescriptionView;
                        value = dim1Value;
                        subValue = dim1DescriptionValue;
						break;
					case 11:
                        try {
                            dim2Layout = addValueRow(SettingsUtils.getValue(getActivity(), 2).description, true, dim2DescriptionValue, dim2Layout);
                            dim2View = dim2Layout.findViewById(RowIds.value);
                            dim2DescriptionView = dim2Layout.findViewById(RowIds.subtitle);
                            bindRowClick(dim2Layout, 11, editedEntry.dim2);
                        } catch (NullPointerException nullEx) {
                            Logger.logWarning(getClass().getName(), nullEx.toString());
                        }
                        view = dim2View;
                        subView = dim2DescriptionView;
                        value = dim2Value;
                        subValue = dim2DescriptionValue;
						break;

					case 12:
                        try {
                            dim3Layout = addValueRow(SettingsUtils.getValue(getActivity(), 3).description, true, dim3DescriptionValue, dim3Layout);
                            dim3View = dim3Layout.findViewById(RowIds.value);
                            dim3DescriptionView = dim3Layout.findViewById(RowIds.subtitle);
                            bindRowClick(dim3Layout, 12, editedEntry.dim3);
						} catch (NullPointerException nullEx) {
							Logger.logWarning(getClass().getName(), nullEx.toString());
						}
						view = dim3View;
						subView = dim3DescriptionView;
						value = dim3Value;
						subValue = dim3DescriptionValue;
						break;
					case 13:
						try {
							dim4Layout = addValueRow(SettingsUtils.getValue(getActivity(), 4).description, true, dim4DescriptionValue, dim4Layout);
							dim4View = dim4Layout.findViewById(RowIds.value);
							dim4DescriptionView = dim4Layout.findViewById(RowIds.subtitle);
							bindRowClick(dim4Layout, 13, editedEntry.dim4);
						} catch (NullPointerException nullEx) {
							Logger.logWarning(getClass().getName(), nullEx.toString());
						}
						view = dim4View;
						subView = dim4DescriptionView;
						value = dim4Value;
						subValue = dim4DescriptionValue;
						break;
					// The hours row is left out when launched from the hours detail screen. For
					// disbursements it is built compact and its value view is the inv value input;
					// otherwise hours are shown per work unit when the time code unit is "D".
					case 6:
						if (!launchedFromHoursDetail) {
							hoursLayout = addValueRowInflated(getHoursUnitLabel(),
									false, null, hoursLayout, editedEntry.isDisbursement());
							hoursView = hoursLayout.findViewById(RowIds.value);
							hoursUnitView = hoursLayout.findViewById(RowIds.title);
							if (editedEntry.isDisbursement()) {
								hoursValue = String.valueOf(editedEntry.invValue);
								bindInvValueInput(hoursView);
							} else {
								// For a "D" unit, for example 16 hours with a work unit number of
								// 8 are shown as 2; when the time code is unknown the raw hours
								// are shown.
								TimeCode code = periodRepository.getTimeCode(editedEntry.timeCode);
								hoursValue = code != null && code.unit.compareTo("D") == 0 ? FormatUtils.formatHours(getHoursPerUnit()) :
										FormatUtils.formatHours(editedEntry.hoursWorked);

								updateHoursLabel(code);
								bindHoursClick(hoursLayout);
							}
							view = hoursView;
							value = hoursValue;
						}
						break;
					// The first column shows either the period id for disbursements or the date
					// picker row for other entries, and hides the other one so only one of the two
					// stays visible after the entry type changes.
					case 0:
						if (!launchedFromHoursDetail) {
							if (editedEntry.isDisbursement()) {
								disbursementLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 236),
										false, null, disbursementLayout);
								view = disbursementLayout.findViewById(RowIds.value);
								value = String.valueOf(originalEntry.periodId);
								if (dateLayout != null) {
									dateLayout.setVisibility(View.GONE);
								}
							} else {
								dateLayout = addValueRow(DynamicTitles.getTitle(getActivity(), 96), false, null, dateLayout);
								view = dateLayout.findViewById(RowIds.value);
								dateView = view;

								bindDateClick(dateLayout);

								if (dateView != null) {
									updateDateLabel();
								}

								if (disbursementLayout != null) {
									disbursementLayout.setVisibility(View.GONE);
								}
							}
						}
						break;
				}
				// Value text is written only when both exist; the subtitle is written whenever its
				// view exists, even with a null value.
				if (value != null && view != null) {
					view.setText(value);
				}
				if (subView != null) {
					subView.setText(subValue);
				}
			}
		}
	}

	/**
	 * Stores the host under each of the four callback types.
	 */
	private void attachListeners(Context listeners) {
		this.hostCallback = (HostCallback) listeners;
        this.entryCallback = (DayListener) listeners;
		this.fragmentHost = (FragmentHost) listeners;
		this.hostCallbacks = (HostCallbacks) listeners;
	}

    /**
     * Builds originalEntry and editedEntry from the arguments, defaulting the period to the first
     * loaded period (or 0), the day to today, the timesheet id to -1 and the sync status to 1. Any
     * NullPointerException, such as missing arguments, switches to a blank new entry numbered one
     * above the highest stored timesheet id and treats the screen as a quick entry. Afterwards it
     * may request time code defaults and the default department.
     */
    private void loadArguments() {
		Bundle bundle = getArguments();
		try {
			int defaultPeriodId = 0;
			if(periods.size() > 0) {
				defaultPeriodId = ((Period) periods.get(0)).periodId;
			}

			String day = bundle.getString("com.pelbefen.timesheet.EXTRA_DAY");
			String errorMessage = bundle.getString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE");

			originalEntry = new VirtualEntryWorkDay(
					bundle.getInt(EXTRA_PERIOD_ID, defaultPeriodId),
					day == null ? DateFormats.DAY_FORMAT.format(new Date()) : day,
					bundle.getDouble("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", 0),
					bundle.getInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", 1),
					errorMessage == null ? "" : errorMessage,
					bundle.getLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", -1),
					getBundleString(bundle, EXTRA_ACTIVITY),
					getBundleString(bundle, EXTRA_ACTIVITY_DESCRIPTION),
					getBundleString(bundle, EXTRA_DESCRIPTION),
					getBundleString(bundle, EXTRA_PROJECT),
					getBundleString(bundle, EXTRA_PROJECT_DESCRIPTION),
					getBundleString(bundle, EXTRA_TIMECODE),
					getBundleString(bundle, EXTRA_TIMECODE_DESCRIPTION),
					getBundleString(bundle, EXTRA_WORKORDER),
					getBundleString(bundle, EXTRA_WORKORDER_DESCRIPTION),
					getBundleString(bundle, EXTRA_DIM1),
					getBundleString(bundle, EXTRA_DIM1_DESCRIPTION),
					getBundleString(bundle, EXTRA_DIM2),
					getBundleString(bundle, EXTRA_DIM2_DESCRIPTION),
					getBundleString(bundle, EXTRA_DIM3),
					getBundleString(bundle, EXTRA_DIM3_DESCRIPTION),
					getBundleString(bundle, EXTRA_DIM4),
					getBundleString(bundle, EXTRA_DIM4_DESCRIPTION),
					getBundleString(bundle, EXTRA_JOBTYPE),
					getBundleString(bundle, EXTRA_JOBTYPE_DESCRIPTION),
					getBundleString(bundle, EXTRA_ACE),
					getBundleString(bundle, EXTRA_ACE_DESCRIPTION),
					getBundleString(bundle, EXTRA_ACE_UNIT),
                    getBundleString(bundle, EXTRA_EXTERNAL_REF),
					getBundleString(bundle, EXTRA_STATUS),
					getBundleString(bundle, EXTRA_WF_STATE),
					getBundleString(bundle, EXTRA_POSITION),
					getBundleString(bundle, EXTRA_POSITION_DESCRIPTION),
					getBundleString(bundle, EXTRA_DEPARTMENT),
					getBundleString(bundle, EXTRA_DEPARTMENT_DESCRIPTION),
					bundle.getDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", 0)
			);

			// The work flow log is only set when present, so the entry keeps its own default
			// otherwise.
			if (bundle.getStringArrayList(EXTRA_WORKFLOW_LOG) != null) {
				originalEntry.setWorkFlowLog(bundle.getStringArrayList(EXTRA_WORKFLOW_LOG));
			}

			editedEntry = new VirtualEntryWorkDay(originalEntry);

			mustDefaultValuesFromTimecode = bundle.getBoolean(EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE, false);

			launchedFromQuickEntry = bundle.getBoolean(EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT, false);

			launchNumberDialog = bundle.getBoolean("com.pelbefen.timesheet.EXTRA_LAUNCH_NUMBER_DIALOG", false);

            launchedFromHoursDetail = bundle.getBoolean("com.pelbefen.timesheet.screens.EntryDetailFragment.EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT", false);
        } catch (NullPointerException e) {
			int defaultPeriodId = 0;
			if(periods.size() > 0) {
				defaultPeriodId = ((Period) periods.get(0)).periodId;
			}
			originalEntry = new VirtualEntryWorkDay(
					defaultPeriodId,
					DateFormats.DAY_FORMAT.format(new Date()), 0, 0,
					1, "", periodRepository.getMaxTimesheetId() + 1, "P", "N");

			editedEntry = new VirtualEntryWorkDay(originalEntry);

			launchedFromQuickEntry = true;
		}

        // Defaults are only requested when asked for and a time code is known, since the filter is
        // built from that code.
        if (mustDefaultValuesFromTimecode && originalEntry != null && !nullToEmpty(originalEntry.timeCode).isEmpty()) {
			requestTimecodeDefaults();
		}

		// Looks up the department for the resource only when the environment asks for it and the
		// entry has none yet.
		if (SettingsUtils.getEnvironment(requireContext()).system.defaultDepartmentFromResource) {
			if (originalEntry.department == null || originalEntry.department.isEmpty())
				startDepartmentTask();
		}
	}

    /**
     * Chooses the editor by the current label: title 183, set by updateHoursLabel for "D" unit
     * time codes, opens the unit dialog with hours per unit, and any other label opens the hours
     * and minutes picker.
     */
    private void showHoursEditor(View view) {
		if(hoursUnitView.getText().toString().compareTo(DynamicTitles.getTitle(getActivity(), 183)) == 0) {
            double hoursPerUnit = editedEntry.hoursWorked;
            if (workUnit != null && workUnit.number != 0.0) {
                hoursPerUnit /= workUnit.number;
            }

           timesheetEntryDialog = new TimesheetEntryDialog((BaseActivity) getActivity(), null, null, hoursPerUnit, periods, false);
            timesheetEntryDialog.show();

        } else {
			// Splits decimal hours into whole hours and rounded minutes, for example 7.75 gives 7
			// hours and 45 minutes.
			double extractHours = editedEntry.hoursWorked;
			int extractedHours = (int) extractHours;
			double hoursWorked = editedEntry.hoursWorked - extractedHours;
			int extractedMinutes = (int) Math.round(hoursWorked * 60);

			hoursMinutesDialog = new EntryDurationPickerDialog((BaseActivity) getActivity(), null, null, extractedHours, extractedMinutes, periods, false);
            hoursMinutesDialog.show();

        }
	}

	/**
	 * Only the description (type 5) and external reference (type 9) are written back. The row's
	 * click is rebound with the new text so reopening the dialog shows it, then the day is marked
	 * unsynchronized, the screen refreshed and the dialog closed.
	 */
	private void onValueEdited(int valueType, InputDialogBase valueDialog, RelativeLayout layout, String title, View view) {
		switch (valueType) {
			case 5:
				editedEntry.description = valueDialog.getText();
				break;
            case 9:
                editedEntry.externalRef = valueDialog.getText();
                break;

		}

		bindValueClick(layout, title, valueDialog.getText(), valueType);

		editedEntry.syncStatus = WorkDay.UNSYNCHRONIZED;
		refreshAll();
		refreshChangeHighlights();
		valueDialog.dismiss();
	}

	/**
	 * Input is limited to 255 characters; the positive button applies the text through
	 * onValueEdited.
	 */
	private void showValueEditor(String title, String value, int type, RelativeLayout layout, View owner) {
		InputDialogBase valueDialog = new InputDialogBase(getActivity(), title, value);

		valueDialog.getPositiveButton().setOnClickListener(view -> onValueEdited(type, valueDialog, layout, title, view));
		valueDialog.setMaxLength(255);
		valueDialog.configureInput();
		valueDialog.show();
		valueDialog.showKeyboard();
	}

	/**
	 * The value passed on is the one captured when the row's listener was bound.
	 */
	private void onValueRowClicked(int valueId, String timecode, View view) {
		// work order, project, activity and job type are locked while the GL analysis flag is set
		if (glAnalysisFlag && (valueId == 2 || valueId == 4 || valueId == 3 || valueId == 7)) return;
		openValuePicker(valueId, timecode);
	}

	/**
	 * Only the delete dialog (type 1) acts: when the submitted period holds just this one entry
	 * with one day, message 256 is shown instead of deleting. In every case the dialog closes and
	 * the screen goes back.
	 */
	private void onDiscardClicked(int valueType, ActionDialog dialog, View view) {
		if (valueType == 1) {
			if (isSubmittedSingleEntry()) {
                hostCallbacks.showMessage(DynamicTitles.getTitle(getActivity(), 256));
			} else {
				discardChanges();
			}
		}

		closeDialogAndBack(dialog);
	}

	/**
	 * Focuses the row's value view, asks for the soft keyboard and then clicks the row, which runs
	 * the row's own click listener if one is bound.
	 */
	private void focusValueField(RelativeLayout layout, int textViewId) {
		TextView textView = layout.findViewById(textViewId);
		textView.requestFocus();
		InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
		layout.performClick();
	}

	private void onSnackbarClicked(View view) {
		snackbar.dismiss();
	}

	/**
	 * Passes the title, type, search threshold and current value to the value picker; custom
	 * values are allowed for every type except position (15). The picked value comes back through
	 * onValuePicked.
	 */
	private void openValuePicker(int valueType, String value) {
		Bundle bundle = new Bundle();
		bundle.putString("com.pelbefen.screens.KEY_TITLE",  getValueTitle(valueType));
		bundle.putBoolean("com.pelbefen.screens.KEY_TYPE_AHEAD", true);
		bundle.putString("com.pelbefen.screens.KEY_TYPE", Integer.toString(valueType));
		bundle.putInt("com.pelbefen.screens.KEY_MIN_CHARACTERS_FOR_SEARCHING", getMinCharactersForSearch());
		bundle.putBoolean("com.pelbefen.screens.KEY_ALLOW_CUSTOM_CASE", (valueType != 15));
        bundle.putString("com.pelbefen.screens.KEY_SELECTED_VALUE_ID", value);

		TimesheetValuesFragment valuePickerFragment = new TimesheetValuesFragment();
		valuePickerFragment.setArguments(bundle);
		fragmentHost.showFragment(valuePickerFragment, "TimesheetValueListFragment");
	}

	private boolean isEntryEmpty() {
		return editedEntry.isEmpty();
	}

	/**
	 * Shows editedEntry.day reformatted from its stored DAY_FORMAT pattern.
	 */
	private void updateDateLabel() {
		dateView.setText(FormatUtils.formatDay(editedEntry.day, DateFormats.DAY_FORMAT.toPattern(), 2));
	}

	/**
	 * Creates the snackbar on first use, then shows it while the edited day has a sync error or
	 * the original entry has a rejection log, and dismisses it otherwise.
	 */
	private void updateSnackbar() {
		if(snackbar == null) {
			createSnackbar();
		}

		if(editedEntry.hasSyncError() || !originalEntry.getWorkflowRejectedLog(getContext()).isEmpty()) {
			snackbar.show();
		} else {
			snackbar.dismiss();
		}
	}

	/**
	 * Copies one field group from editedEntry into the cached display strings, turning null and
	 * "anyType{}" into "". Type 6 also reloads the work unit for "D" unit time codes before
	 * dividing hours by it.
	 */
	private void refreshValueField(int valueType) {
		VirtualEntryWorkDay entry = this.editedEntry;
		switch (valueType) {
			case 1:
				timeCodeValue = nullToEmpty(entry.timeCode);
				timeCodeDescriptionValue = nullToEmpty(entry.timeCodeDescription);
				break;
			case 2:
				workOrderValue = nullToEmpty(entry.workOrder);
				workOrderDescriptionValue = nullToEmpty(entry.workOrderDescription);
				break;
			case 4:
				activityValue = nullToEmpty(entry.activity);
				activityDescriptionValue = nullToEmpty(entry.activityDescription);
				break;
			case 5:
				descriptionValue = nullToEmpty(entry.description);
				break;
			case 3:
				projectValue = nullToEmpty(entry.project);
				projectDescription = nullToEmpty(entry.projectDescription);
				break;
			case 7:
				jobTypeValue = nullToEmpty(entry.jobType);
				jobTypeDescriptionValue = nullToEmpty(entry.jobTypeDescription);
				break;
            case 8:
                aceValue = nullToEmpty(entry.ace);
                aceDescriptionValue = nullToEmpty(entry.aceDescription);
                break;
			case 9:
				externalRefValue = nullToEmpty(entry.externalRef);
				break;

			case 6:
				if (!launchedFromHoursDetail) {
					TimeCode timeCode = periodRepository.getTimeCode(entry.timeCode);
					if (timeCode != null && timeCode.unit.compareTo("D") == 0) {
						loadWorkUnit();
						hoursValue = FormatUtils.formatHours(getHoursPerUnit());
					} else {
						hoursValue = FormatUtils.formatHours(entry.hoursWorked);
					}
				}
				break;

			case 15:
				positionValue = nullToEmpty(entry.position);
				positionDescriptionValue = nullToEmpty(entry.positionDescription);
				break;
			case 16:
				departmentValue = nullToEmpty(entry.department);
				departmentDescriptionValue = nullToEmpty(entry.departmentDescription);
				break;

			case 10:
				dim1Value = nullToEmpty(entry.dim1);
				dim1DescriptionValue = nullToEmpty(entry.dim1Description);
				break;
			case 11:
				dim2Value = nullToEmpty(entry.dim2);
				dim2DescriptionValue = nullToEmpty(entry.dim2Description);
				break;
			case 12:
				dim3Value = nullToEmpty(entry.dim3);
				dim3DescriptionValue = nullToEmpty(entry.dim3Description);
				break;
			case 13:
				dim4Value = nullToEmpty(entry.dim4);
				dim4DescriptionValue = nullToEmpty(entry.dim4Description);
				break;
		}
	}

    /**
     * Only a unit of exactly "D" gives title 183; a missing code or unit gives title 182. Does
     * nothing before the hours row has been built.
     */
    private void updateHoursLabel(TimeCode code) {
		String label;
		if (hoursUnitView != null) {
			if (code == null || code.unit == null || !code.unit.equals("D")) {
				label = DynamicTitles.getTitle(getActivity(), 182);
			} else {
				label = DynamicTitles.getTitle(getActivity(), 183);
			}
			hoursUnitView.setText(label);
		}
	}

	/**
	 * Removes the day from the in-memory list and from storage so both stay in step.
	 */
	private void removeWorkDay(TimesheetEntry entry, WorkDay workDay) {
		entry.getWorkDayList().remove(workDay);
		periodRepository.deleteWorkDay(workDay);
	}

	/**
	 * Clears one day of a stored entry, found by timesheet id and day; it returns quietly when
	 * either is missing. Entries with identifier 0 and unsynchronized days are deleted outright, a
	 * day in a rejected period is reset to unsubmitted with 0 hours, and any other day is saved
	 * with status DELETED.
	 */
	private void discardSyncedDay(VirtualEntryWorkDay newlyEditedEntry) {
		Period period = findPeriod(newlyEditedEntry);
		TimesheetEntry entry = findEntryById(period, newlyEditedEntry);
		if (entry == null) return;
		WorkDay needWorkDay = findWorkDay(entry, newlyEditedEntry);
		if (needWorkDay == null) return;
		if (entry.identifier == 0) {
			deleteWorkDay(entry, needWorkDay);
		} else if (needWorkDay.syncStatus == WorkDay.UNSYNCHRONIZED) {
			deleteWorkDay(entry, needWorkDay);
		} else if (period.isRejected()) {
			needWorkDay.syncStatus = WorkDay.UNSUBMITTED;
			needWorkDay.hoursWorked = 0;
			needWorkDay.errorMessage = "";
			needWorkDay.save();
		} else {
			needWorkDay.syncStatus = WorkDay.DELETED;
			needWorkDay.errorMessage = "";
			needWorkDay.save();
		}
	}

	/**
	 * Deleting the last work day removes the whole timesheet entry instead of leaving an entry
	 * with no days.
	 */
	private void deleteWorkDay(TimesheetEntry entry, WorkDay needWorkDay) {
		if (entry.hasMoreThanOneWorkday()) {
			removeWorkDay(entry, needWorkDay);
		} else {
			periodRepository.deleteTimesheetEntry(entry);
		}
	}

	/**
	 * Opens a date dialog that starts at the edited day and is bounded by the period's first and
	 * last dates.
	 */
	private void bindDateClick(RelativeLayout layout) {
		if (editable) {
			layout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Date originalDate = null;
                    try {
                        originalDate = DateFormats.DAY_FORMAT.parse(editedEntry.day);
                    } catch (ParseException pe) {
                        Logger.logWarning(getClass().getName(),pe.toString());
                    }

                    Period period = findPeriod(editedEntry) ;

                    Calendar currentMonth = Calendar.getInstance();
                    currentMonth.setTime(originalDate);
                    Calendar monthOfPeriod = Calendar.getInstance();
                    monthOfPeriod.setTime(period.dateTo);
                    Calendar monthFrom = Calendar.getInstance();
                    monthFrom.setTime(period.dateFrom);
                    dateFilter = new DateFilterDialog(requireActivity(), currentMonth, monthOfPeriod, monthFrom);
                    dateFilter.getPrimaryButton().setOnClickListener(view1 -> applyDateFilter(view1));
                }

                // Builds the date from the dialog's year, month and day, stores it as a DAY_FORMAT
                // string, marks the day unsynchronized and refreshes the screen.
                private void applyDateFilter(View view) {
                    Calendar date;
                    date = Calendar.getInstance();
                    date.set(Calendar.YEAR, dateFilter.getYear());
                    date.set(Calendar.MONTH, dateFilter.getMonth());
                    date.set(Calendar.DAY_OF_MONTH, dateFilter.getDayOfMonth());

                    String selectedDateString = DateFormats.DAY_FORMAT.format(date.getTime());
                    editedEntry.day = selectedDateString;

                    editedEntry.syncStatus = WorkDay.UNSYNCHRONIZED;
                    refreshAll();
                    refreshChangeHighlights();
                    dateFilter.dismiss();
                }
            });
		}
	}

	/**
	 * Null-safe, since rows are only created once their column has been visible.
	 */
	private void hideAllRows() {
		hideView(disbursementLayout);
		hideView(dateLayout);
		hideView(timeCodeLayout);
		hideView(workOrderLayout);
		hideView(projectLayout);
		hideView(activityLayout);
		hideView(hoursLayout);
		hideView(descriptionLayout);
		hideView(jobTypeLayout);
		hideView(aceLayout);
		hideView(externalRefLayout);

		hideView(dim1Layout);
		hideView(dim2Layout);
		hideView(dim3Layout);
		hideView(dim4Layout);
		hideView(positionLayout);
		hideView(departmentLayout);
	}

	/**
	 * The value view of the compact row is used as an EditText. The filter drops a second decimal
	 * separator, so typing "," into "12.5" inserts nothing, and returning null keeps any other
	 * input. After each change commas are read as dots and parsed, and text that does not parse,
	 * such as "" or ".", sets the inv value to 0.
	 */
	private void bindInvValueInput(TextView textView) {
        EditText invField = (EditText)textView;
        invField.setFilters(new InputFilter[]{
        		(source, start, end, dest, dstart, dend) -> {
                    String str = source.toString();
                    if (((str.equals(".") || str.equals(",")) &&
                            (dest.toString().contains(".") || dest.toString().contains(",")))
                    ) {
                        return "";
                    }
                    return null;

                }
        });

		invField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				if (editable == null) {
					return;
				}

				String invValueStr = editable.toString().trim().replace(',','.');
				try {
					double sentInvValue = Double.parseDouble(invValueStr);
					editedEntry.invValue = sentInvValue;
				} catch(NumberFormatException ex) {
					editedEntry.invValue = 0;
				}
			}
		});
	}

	private void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the hours editor on tap, only for editable entries.
	 */
	private void bindHoursClick(RelativeLayout layout) {
		if (editable) {
			layout.setOnClickListener(view -> showHoursEditor(view));
		}
	}

	/**
	 * Shows the loading dialog and fetches details for the chosen ace value; the activity receives
	 * the result.
	 */
	private void startAceValueTask(String aceValue) {
		showProgressDialog();
		FragmentActivity activity = getActivity();
		aceValueTask = new GetAceValueAsyncTask(activity,
				(StringCallback) activity, (HostCallbacks) activity, aceValue);
		aceValueTask.execute();
	}

	/**
	 * The value is captured at bind time, so onValueEdited rebinds after each edit to keep the
	 * dialog's initial text current.
	 */
	private void bindValueClick(RelativeLayout layout, String title, String value, int type) {
		if (editable) {
			layout.setOnClickListener(view -> showValueEditor(title, value, type, layout, view));
		}
	}

	/**
	 * Looks up the department for the signed-in resource on the original day and shows the loading
	 * dialog; the activity receives the result.
	 */
	private void startDepartmentTask() {
		showProgressDialog();
		FragmentActivity activity = getActivity();
		departmentTask = new TimesheetGetDepartmentFromResnoAsyncTask(activity,
				(ValueInfoListener) activity, originalEntry.day, SettingsUtils.getResourceId(requireActivity()),
				(HostCallbacks) activity);
		departmentTask.execute();
	}

	/**
	 * Binds only existing rows of an editable entry.
	 */
	private void bindRowClick(RelativeLayout row, int type, String value) {
		if (row != null && editable) {
			row.setOnClickListener(view -> onValueRowClicked(type, value, view));
		}
	}

	/**
	 * Does not show the loading dialog itself; it is started from onValuesLoaded while the dialog
	 * from the defaults request is still open. The original day is passed as both ends of the
	 * range.
	 */
	private void startPositionTask() {
		FragmentActivity activity = getActivity();
		positionTask = new TimesheetGetPositionFromResnoAsyncTask(activity,
				(ValueInfoListener) activity, originalEntry.day, originalEntry.day,
				(HostCallbacks) activity);
		positionTask.execute();
	}

	/**
	 * Tints only the four rows that the GL analysis flag locks.
	 */
	private void updateRowBackgrounds() {
		if (workOrderLayout != null) {
			tintView(workOrderLayout);
		}

		if (projectLayout != null) {
			tintView(projectLayout);
		}

		if (activityLayout != null) {
			tintView(activityLayout);
		}

		if (jobTypeLayout != null) {
			tintView(jobTypeLayout);
		}
	}

	/**
	 * Maps returned column names onto the edited entry. Work order, activity and project also
	 * clear the description. "gl_analysis_flag" sets the flag only for the number 1, and a
	 * non-numeric value throws NumberFormatException.
	 */
	private void applyTimesheetValue(TimesheetValue value) {
		for (TimesheetValueInfo valueInfo : value.timesheetValueInfoList) {
			if (valueInfo.columnName.compareTo("work_order") == 0) {
				editedEntry.workOrder = valueInfo.value;
				editedEntry.workOrderDescription = valueInfo.description;
				editedEntry.description = "";
			} else if (valueInfo.columnName.compareTo("activity") == 0) {
				editedEntry.activity = valueInfo.value;
				editedEntry.activityDescription = valueInfo.description;
				editedEntry.description = "";
			} else if (valueInfo.columnName.compareTo("project") == 0) {
				editedEntry.project = valueInfo.value;
				editedEntry.projectDescription = valueInfo.description;
				editedEntry.description = "";
			} else if (valueInfo.columnName.compareTo("work_type") == 0) {
				editedEntry.jobType = valueInfo.value;
				editedEntry.jobTypeDescription = valueInfo.description;
			} else if (valueInfo.columnName.compareTo("ace") == 0) {
                editedEntry.ace = valueInfo.value;
                editedEntry.aceDescription = valueInfo.description;
            } else if (valueInfo.columnName.compareTo("pro_pos") == 0) {
				editedEntry.position = valueInfo.value;
				editedEntry.positionDescription = valueInfo.description;
			} else if (valueInfo.columnName.compareTo("cost_dep") == 0) {
				editedEntry.department = valueInfo.value;
				editedEntry.departmentDescription = valueInfo.description;
			} else if(valueInfo.columnName.compareTo("gl_analysis_flag") == 0) {
				glAnalysisFlag = Integer.parseInt(valueInfo.value) == 1;
			}
		}
	}

	/**
	 * Picks the tint from the flag's current value, so updateRowBackgrounds must run after the
	 * flag changes.
	 */
	private void tintView(View view) {
		int color = glAnalysisFlag ? ColorRes.glAnalysisRow : ColorRes.defaultRow;
		view.setBackgroundColor(UiUtils.getColor(requireContext(), color));
	}

	/**
	 * Sets the day's status to DELETED, which sends the next saveEntry straight to
	 * discardSyncedDay.
	 */
	private void markSyncPending() {
		editedEntry.syncStatus = WorkDay.DELETED;
	}

	/**
	 * Builds the rejection message from title 175, the formatted original day, title 237 and, on a
	 * new line, the rejection log; a day that fails to parse leaves the date part empty. Tapping
	 * the snackbar dismisses it. Nothing is created while originalEntry is null.
	 */
	private void createSnackbar() {

		if (originalEntry != null) {

            String parsedDate = "";
            try {
                Date originalDate;
                originalDate = DateFormats.DAY_FORMAT.parse(originalEntry.day);
                parsedDate = FormatUtils.formatDate(Objects.requireNonNull(originalDate), 2);

            } catch (ParseException pe) {
                Logger.logWarning(getClass().getName(), pe.toString());
            }

			snackbar = SnackbarUtils.makeSnackbar(requireActivity().findViewById(ViewIds.snackbarContainer),
					String.format("%s %s %s%n%s",
							DynamicTitles.getTitle(getActivity(), 175),
							parsedDate,
							DynamicTitles.getTitle(getActivity(), 237),
							originalEntry.getWorkflowRejectedLog(getContext())), false,
					SnackbarUtils.ActionStyle.NEGATIVE);

			snackbar.getView().setOnClickListener(view -> onSnackbarClicked(view));
		}
	}

	private View.OnClickListener createDiscardListener(ActionDialog dialog, int type) {
		return view -> onDiscardClicked(type, dialog, view);
	}

	/**
	 * Safe to call before any dialog was created.
	 */
	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog once and reuses it, showing it only when it is not already on screen so
	 * overlapping tasks do not stack dialogs.
	 */
	private void showProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), DynamicTitles.getTitle(getContext(), 254), false);
		}

		if (!loadingDialog.getView().isShown()) {
			loadingDialog.show();
		}
	}

	/**
	 * Posts the focus to the current thread's looper after the delay, giving the rebuilt rows time
	 * to attach.
	 */
	private void focusLater(RelativeLayout layout, int textViewId, int delay) {
		new Handler().postDelayed(() -> focusValueField(layout, textViewId), delay);
	}

    /**
     * True when the values, hours or day, inv value differ, or when the day has a sync error, so a
     * failed day can be saved again without edits.
     */
    boolean hasAnyChange() {
        return hasEntryChanged() || hasHoursChanged() || hasInvValueChanged()
                || hasSyncError();
    }

	/**
	 * The repository and periods must be loaded before loadArguments, which reads the first period
	 * for its default and may query the repository.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setHasOptionsMenu(true);
		periodRepository = new PeriodRepository(getActivity());
		periods = periodRepository.getPeriods();
        loadArguments();
	}

	/**
	 * Closes the loading dialog only when the position and department lookups are idle, stores the
	 * unit and rebuilds the rows so the hours row switches between hours and inv value input. For
	 * disbursements the inv value field gets focus after 300 ms.
	 */
	public void onAceUnitChanged(String aceUnit) {
		if ((positionTask == null || positionTask.getStatus() == AsyncTask.Status.FINISHED)
				&& (departmentTask == null || departmentTask.getStatus() == AsyncTask.Status.FINISHED)) {
			dismissDialog();
		}

		editedEntry.aceUnit = aceUnit;
		refreshValueRows(new Preferences(getActivity()));
		refreshChangeHighlights();

		if(editedEntry.isDisbursement() && hoursLayout != null) {
			focusLater(hoursLayout, RowIds.value, 300);
		}
	}

	/**
	 * Queries the repository on each call instead of using the cached periods list; returns null
	 * when no period has the entry's id.
	 */
	public Period findPeriod(VirtualEntryWorkDay virtualEntry) {
        for (Period period : (List<Period>) periodRepository.getPeriods()) {
			if (period.periodId == virtualEntry.periodId) {
				return period;
			}
		}
		return null;
	}

	/**
	 * Closes the loading dialog when the ace and position tasks are idle; a null result changes
	 * nothing else.
	 */
	public void onDepartmentPicked(TimesheetValueInfo event) {
		if ((aceValueTask == null || aceValueTask.getStatus() == AsyncTask.Status.FINISHED)
				&& (positionTask == null || positionTask.getStatus() == AsyncTask.Status.FINISHED)) {
			dismissDialog();
		}

		if (event != null) {
			editedEntry.department = event.value;
			editedEntry.departmentDescription = event.description;

			refreshValueField(16);
			refreshValueRows(new Preferences(getActivity()));

			refreshChangeHighlights();
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup group, Bundle bundle) {
		return layoutInflater.inflate(LayoutIds.fragmentEntryDetail, group, false);
	}

	/**
	 * Same flow as onDepartmentPicked, with the ace and department tasks checked before closing
	 * the dialog.
	 */
	public void onPositionPicked(TimesheetValueInfo event) {
		if ((aceValueTask == null || aceValueTask.getStatus() == AsyncTask.Status.FINISHED)
				&& (departmentTask == null || departmentTask.getStatus() == AsyncTask.Status.FINISHED)) {
			dismissDialog();
		}

		if (event != null) {
			editedEntry.position = event.value;
			editedEntry.positionDescription = event.description;

			refreshValueField(15);
			refreshValueRows(new Preferences(getActivity()));

			refreshChangeHighlights();
		}
	}

	/**
	 * Sets the host title to title 175 for this fragment's id.
	 */
	public void updateTitle() {
        hostCallback.updateTitle(DynamicTitles.getTitle(getActivity(), 175), hostCallback.getFragmentId(this));
    }

	/**
	 * Writes the picked value and description into the matching field and rebinds the row so the
	 * picker preselects the new value next time. Work order, project and activity also clear the
	 * description, and a new time code clears the GL flag before applyTimesheetValue can set it
	 * again. Picked extra columns are applied last and may override fields, then the day is marked
	 * unsynchronized and the screen refreshed.
	 */
	public void onValuePicked(String valueId, Value event) {
		switch (Integer.parseInt(valueId)) {
			case 3:
                editedEntry.project = event.value;
				editedEntry.projectDescription = event.description;
				editedEntry.description = "";
				bindRowClick(projectLayout, 3, event.value);
				break;
			case 4:
				editedEntry.activity = event.value;
				editedEntry.activityDescription = event.description;
				editedEntry.description = "";
				bindRowClick(activityLayout, 4, event.value);
				break;
            case 1:
                editedEntry.timeCode = event.value;
				editedEntry.timeCodeDescription = event.description;
				bindRowClick(timeCodeLayout, 1, event.value);
                glAnalysisFlag = false;
                break;
			case 2:
				editedEntry.workOrder = event.value;
				editedEntry.workOrderDescription = event.description;
				editedEntry.description = "";
				bindRowClick(workOrderLayout, 2, event.value);
				break;
			case 16:
				editedEntry.department = event.value;
				editedEntry.departmentDescription = event.description;
				bindRowClick(departmentLayout, 16, event.value);
				break;
			case 15:
				editedEntry.position = event.value;
				editedEntry.positionDescription = event.description;
				bindRowClick(positionLayout, 15, event.value);
				break;
			case 7:
				editedEntry.jobType = event.value;
				editedEntry.jobTypeDescription = event.description;
				bindRowClick(jobTypeLayout, 7, event.value);
				break;
            case 8:
                editedEntry.ace = event.value;
                editedEntry.aceDescription = event.description;
                bindRowClick(aceLayout, 8, event.value);

				// An empty ace clears the unit right away; otherwise the unit is fetched only when
				// the environment supports that lookup.
				Environment environment = SettingsUtils.getEnvironment(requireActivity());
				if (event.value == null || event.value.isEmpty()) {
					onAceUnitChanged("");
				} else if (environment.system != null && environment.system.hasGetAceValueMethod) {
					startAceValueTask(event.value);
				}
				break;
			case 10:
				editedEntry.dim1 = event.value;
				editedEntry.dim1Description = event.description;
				bindRowClick(dim1Layout, 10, event.value);
				break;
			case 11:
				editedEntry.dim2 = event.value;
				editedEntry.dim2Description = event.description;
				bindRowClick(dim2Layout, 11, event.value);
				break;
			case 12:
				editedEntry.dim3 = event.value;
				editedEntry.dim3Description = event.description;
				bindRowClick(dim3Layout, 12, event.value);
				break;
			case 13:
				editedEntry.dim4 = event.value;
				editedEntry.dim4Description = event.description;
				bindRowClick(dim4Layout, 13, event.value);
				break;

		}

		applyTimesheetValue((event instanceof TimesheetValue) ? (TimesheetValue) event : new TimesheetValue(event.value, event.description, null));

		editedEntry.syncStatus = WorkDay.UNSYNCHRONIZED;
		refreshAll();
		refreshChangeHighlights();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// From the hours detail screen the edited entry is only handed back to the listener.
		// Otherwise it is saved and an "update" broadcast sent, and a quick entry pops one more
		// screen, so the final back press leaves two screens.
		boolean value = super.onOptionsItemSelected(menuItem);
		int itemId = menuItem.getItemId();
		if (itemId == ViewIds.actionSave) {  // save entry and get back
            if (launchedFromHoursDetail) {
                saveIfNeeded();
            } else {
                saveEntry();
                requireActivity().sendBroadcast(new Intent("update"));

                if (launchedFromQuickEntry) {
                    requireActivity().onBackPressed();
                }
            }

            requireActivity().onBackPressed();

            return value;
		}
		if (itemId == ViewIds.actionDelete) {  // delete
			showDeleteDialog();
		}
		return value;
	}

	/**
	 * True only when the period is submitted and holds exactly one entry with exactly one work
	 * day.
	 */
	protected boolean isSubmittedSingleEntry() {
		Period period = findPeriod(editedEntry);
		boolean submitted = period.isSubmitted();
		boolean hasOneEntry = period.entryList.size() == 1;
		boolean hasOneDay = hasOneEntry && period.entryList.get(0).workDayList.size() == 1;

		return submitted && hasOneEntry && hasOneDay;
	}

    @Override
    public void onPause() {
        super.onPause();
		hideKeyboard();
	}

	/**
	 * The save title is 257 from the hours detail screen, 23 when the period is submittable and
	 * the original workflow state is not "W", otherwise 234. Delete is hidden for read-only
	 * entries and on the hours detail path.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		requireActivity().getMenuInflater().inflate(MenuIds.entryDetail, menu);

		Period period = findPeriod(editedEntry);
		MenuItem save = menu.findItem(ViewIds.actionSave);
		boolean submittablePeriod = period != null && period.isSubmittable() && !originalEntry.wfState.equals("W");
		int title = launchedFromHoursDetail ? 257 :
                submittablePeriod ? 23 : 234;
		save.setTitle(DynamicTitles.getTitle(getActivity(), title));

		MenuItem delete = menu.findItem(ViewIds.actionDelete);

		delete.setTitle(DynamicTitles.getTitle(getActivity(), 78));

		save.setVisible(editable);
		save.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		delete.setVisible(editable && !launchedFromHoursDetail);
		delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Refreshes only when the entry's period still exists. A requested number dialog fires once:
	 * disbursements focus the inv value field after 300 ms, others open the hours editor, and the
	 * description editor is then left pending for openPendingEntry.
	 */
	@Override
	public void onResume() {
		super.onResume();

		updateTitle();

		if (findPeriod(editedEntry) != null) {
			refreshAll();
			refreshChangeHighlights();
		}

		pendingDescriptionClick = false;
		if (launchNumberDialog && hoursLayout != null) {
			if (editedEntry.isDisbursement()) {
				focusLater(hoursLayout, RowIds.value, 300);
			}
			else {
				hoursLayout.performClick();
			}
			launchNumberDialog = false;
			pendingDescriptionClick = true;
		}

		// The snackbar is built here if updateSnackbar has not already built it.
		if (snackbar == null) {
			createSnackbar();
		}

		// Rebuilds the menu so the save title and visibility follow the current period state.
		requireActivity().invalidateOptionsMenu();
	}

    @Override
	protected void onHostAttached(Context context) {
		attachListeners(context);
	}

	public boolean hasPendingEntry() {
		return pendingDescriptionClick;
	}

	/**
	 * Opens the description editor once, only when the auto-open preference is on and the
	 * description row exists.
	 */
	public void openPendingEntry() {
		Preferences mPrefs = new Preferences(getActivity());
		if (pendingDescriptionClick && descriptionLayout != null && mPrefs.isAutoOpenDescription()) {
			descriptionLayout.performClick();
			pendingDescriptionClick = false;
		}
	}

	/**
	 * The cached strings must be refreshed before the rows are rebuilt, because refreshValueRows
	 * reads them; tinting comes last so it reaches the new row instances.
	 */
	public void refreshAll() {
		updateSnackbar();
		refreshValueField(1);
		refreshValueField(2);
		refreshValueField(3);
		refreshValueField(4);
		refreshValueField(5);
		refreshValueField(6);
		refreshValueField(7);
		refreshValueField(8);
		refreshValueField(9);

		refreshValueField(10);
		refreshValueField(11);
		refreshValueField(12);
		refreshValueField(13);

		refreshValueField(15);
		refreshValueField(16);

		Context context = getContext();
		if (context != null)
			refreshValueRows(new Preferences(context));

		updateRowBackgrounds();
	}

    @Override
	public void onVisibilityChanged(boolean visible) {

	}

	/**
	 * Result of the time code defaults request: the value matching the edited time code is applied
	 * as a time code pick, which also fills the default columns. A missing position then starts
	 * the position lookup with the dialog left open; otherwise the dialog closes once the position
	 * and department lookups are idle.
	 */
	@Override
	public void onValuesLoaded(String valuesType, List values, String filter) {
		if (values != null) {
			for (Object valueObject : values) {
				Value value = (Value)valueObject;
				if (value.value.equals(editedEntry.timeCode)) {
					onValuePicked(String.valueOf(1), value);
					break;
				}
			}
		}

		if (editedEntry.position == null || editedEntry.position.isEmpty()) {
			startPositionTask();
		} else if ((positionTask == null || positionTask.getStatus() == AsyncTask.Status.FINISHED)
				&& (departmentTask == null || departmentTask.getStatus() == AsyncTask.Status.FINISHED)) {
			dismissDialog();
		}
	}

    /**
     * Closes any open date or hours dialog when the configuration changes.
     */
    @Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		if (dateFilter != null && dateFilter.getView() != null && dateFilter.getView().isShown() ) {
			dateFilter.dismiss();
		}
		if (timesheetEntryDialog != null && timesheetEntryDialog.getDialog() != null
				&& timesheetEntryDialog.getDialog().isShowing()) {

			timesheetEntryDialog.dismiss();
		}
		if (hoursMinutesDialog != null) {
			hoursMinutesDialog.dismiss();
		}

	}

	/**
	 * Closes the dialog and then leaves the screen.
	 */
	protected void closeDialogAndBack(ActionDialog dialog) {
		dialog.dismiss();
		requireActivity().onBackPressed();
	}

	/**
	 * Only value changes checked by hasEntryChanged are passed back; hours or sync changes alone
	 * are not.
	 */
	public void saveIfNeeded() {

		if (hasEntryChanged()) {
			entryCallback.onDaySelected(this.editedEntry);
		}

	}

	/**
	 * Applies the changed styles only when both strings exist and differ; it never resets a style,
	 * and rebuilt rows start with the default look. refreshChangeHighlights passes the original
	 * value first, so a null edited value skips highlighting.
	 */
	public void highlightIfChanged(TextView textView, String newValue, String previousValue, boolean shouldHighlightSubview, TextView subView) {
		if (textView != null) {
			if (getActivity() != null) {
				if (previousValue != null) {
					if (previousValue.compareTo(newValue) != 0) {

						if (shouldHighlightSubview) {
							UiUtils.setTextAppearance(subView, TextStyles.changedSubtitle);
						}

						UiUtils.setTextAppearance(textView, TextStyles.changedValue);
					}
				}
			}
		}
	}

	/**
	 * Builds a confirm dialog whose primary button runs onDiscardClicked with the given type.
	 */
	public ActionDialog createDialog(String title, int type) {
		ActionDialog dialog = UiUtils.showDialog(getActivity(), getString(StringIds.confirmTitle), title, null, null, null);
		View.OnClickListener onDiscardClickListener = createDiscardListener(dialog, type);
		dialog.getPrimaryButton().setOnClickListener(onDiscardClickListener);
		return dialog;
	}

	/**
	 * Hours are compared through Double.toString, so 8.0 and 8.00 count as equal and any
	 * difference in the double counts as a change.
	 */
	public void refreshChangeHighlights() {
		if (originalEntry != null && editedEntry != null) {
			highlightIfChanged(dateView, originalEntry.day, editedEntry.day, false, null);
			highlightIfChanged(timeCodeView, originalEntry.timeCode, editedEntry.timeCode, true, timeCodeDescriptionView);
			highlightIfChanged(workOrderView, originalEntry.workOrder, editedEntry.workOrder, true, workOrderDescriptionView);
			highlightIfChanged(activityView, originalEntry.activity, editedEntry.activity, true, activityDescriptionView);
			highlightIfChanged(projectView, originalEntry.project, editedEntry.project, true, projectDescriptionView);
			highlightIfChanged(jobTypeView, originalEntry.jobType, editedEntry.jobType, true, jobTypeDescriptionView);
			highlightIfChanged(aceView, originalEntry.ace, editedEntry.ace, true, aceDescriptionView);
			highlightIfChanged(descriptionView, originalEntry.description, editedEntry.description, false, null);
			highlightIfChanged(externalRefView, originalEntry.externalRef, editedEntry.externalRef, false, null);

			highlightIfChanged(hoursView, Double.toString(originalEntry.hoursWorked), Double.toString(editedEntry.hoursWorked), false, null);
			highlightIfChanged(dim1View, originalEntry.dim1, editedEntry.dim1, true, dim1DescriptionView);
			highlightIfChanged(dim2View, originalEntry.dim2, editedEntry.dim2, true, dim2DescriptionView);
			highlightIfChanged(dim3View, originalEntry.dim3, editedEntry.dim3, true, dim3DescriptionView);
			highlightIfChanged(dim4View, originalEntry.dim4, editedEntry.dim4, true, dim4DescriptionView);
			highlightIfChanged(positionView, originalEntry.position, editedEntry.position, true, positionDescriptionView);
			highlightIfChanged(departmentView, originalEntry.department, editedEntry.department, true, departmentDescriptionView);
		}
	}

	/**
	 * Marks the day DELETED so saveEntry only clears it, then broadcasts "update".
	 */
	protected void discardChanges() {
		markSyncPending();
		saveEntry();
		requireActivity().sendBroadcast(new Intent("update"));
	}

	/**
	 * Type 1 makes the confirm button delete the day.
	 */
	public void showDeleteDialog() {
		ActionDialog dialog = createDialog(DynamicTitles.getTitle(getActivity(), 202),
				1 );
		dialog.show();
    }

	/**
	 * Finds the work unit whose start date, formatted like the day strings, equals the edited day;
	 * it stays null when none matches.
	 */
	protected void loadWorkUnit() {
		workUnit = null;
        for (WorkUnit workUnit : (List<WorkUnit>) periodRepository.getWorkUnits(editedEntry.periodId)) {
            if (editedEntry.day.compareTo(DateFormats.DAY_FORMAT.format(workUnit.dateFrom)) == 0) {
                this.workUnit = workUnit;
                break;
            }
        }
    }

    /**
     * The entry is editable only when its period exists and is editable and the entry itself is
     * editable; the rows are built after that so their click bindings see the result.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Period period = findPeriod(editedEntry);
        editable = period != null && period.isEditable() && editedEntry.isEditable();

		refreshValueRows(new Preferences(getActivity()));
    }

	/**
	 * Writes the edited day into storage. A DELETED day is only cleared. Nothing is written when
	 * nothing changed, the screen is not a quick entry and the entry is not empty. Otherwise an
	 * open matching entry is reused or created, the work day is created or updated, and the
	 * original day is cleared when the entry moved.
	 */
	public void saveEntry() {
		if (editedEntry.syncStatus == WorkDay.DELETED) {
			discardSyncedDay(editedEntry);
			return;
		}

		Period period = findPeriod(editedEntry);
		TimesheetEntry needEntry = findOpenEntry(period, editedEntry);
		boolean hasAnyChanges = hasAnyChange();
		if (!hasAnyChanges && !launchedFromQuickEntry && !isEntryEmpty()) return;
		if (hasAnyChanges || launchedFromQuickEntry) {
            // A new entry starts with identifier 0 and takes its unit from the time code, keeping
            // "H" when the lookup fails in any way.
            if (needEntry == null) {
                String unit = "H";

                needEntry = new TimesheetEntry(getActivity(), 0L,
                        "P", "N",
						editedEntry, period.periodId);

				period.getEntryList().add(needEntry);
                try {
                    TimeCode timeCode = periodRepository.getTimeCode(editedEntry.timeCode);
                    unit = timeCode.unit;

                } catch (Exception e) {
					// keep default value
                }

				needEntry.unit = unit;
				needEntry.save();
			} else if (needEntry.isDisbursement()) {
                needEntry.invValue = launchedFromQuickEntry ?
                        needEntry.invValue + editedEntry.invValue : editedEntry.invValue;
                needEntry.save();
            }
        }

		// Reached only when an unchanged, empty entry has no open match.
		if (needEntry == null) return;

		WorkDay needWorkDay = findWorkDay(needEntry, editedEntry);
		// Days in a rejected period are saved with status 5, others with 1.
		int day = period.isRejected() ? 5 : 1;

		// A new work day gets the edited hours, or 0 for disbursements, whose amount lives in the
		// entry's inv value.
		if (needWorkDay == null) {
			double workHours = 0;

			if(!needEntry.isDisbursement()) {
				workHours = editedEntry.hoursWorked;
			}

			needWorkDay = new WorkDay(getActivity(), editedEntry.day,
					workHours, needEntry.internalID, day);
			needEntry.getWorkDayList().add(needWorkDay);
		} else {
			String day1 = needWorkDay.day = editedEntry.day;

			// Quick entries and days moved from another date add to the hours already stored, for
			// example 3 plus 2 gives 5; an in-place edit replaces them instead.
			if (launchedFromQuickEntry || originalEntry.day.compareTo(day1) != 0) {
				needWorkDay.hoursWorked += editedEntry.hoursWorked;
			} else {

				if (needEntry.isDisbursement()) {
					needWorkDay.hoursWorked = 0;
				}
				else {
					needWorkDay.hoursWorked = editedEntry.hoursWorked;
				}
			}
			needWorkDay.syncStatus = day;
		}

		// For hour entries the inv value mirrors the entry's total hours.
		if (!needEntry.isDisbursement()) {
			needEntry.invValue = needEntry.getHoursWorked();
			needEntry.save();
		}

		needWorkDay.errorMessage = "";
		needWorkDay.save();

        // When the day or values changed, the old day is cleared so its hours are not kept twice;
        // quick entries skip this because they only add hours.
        if (!launchedFromQuickEntry && (hasDayChanged() || hasEntryChanged())) {
            discardSyncedDay(originalEntry);
        }
    }

}
