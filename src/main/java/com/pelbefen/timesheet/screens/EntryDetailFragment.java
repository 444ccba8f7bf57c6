/*
 * Shows one day of a timesheet entry as a column of rows and lets the user edit it. The arguments
 * become two VirtualEntryWorkDay copies: virtualEntry keeps the state at launch, and
 * updatedVirtualEntry takes every edit. Row clicks open dialogs or a value list fragment. Results
 * come back through updateValue, updateList, updateAceUnit, updatePosition and updateDepartment,
 * which write into updatedVirtualEntry and call refreshDetails to re-read the row strings and
 * rebuild the rows. Saving compares the two copies and writes TimesheetEntry and WorkDay records;
 * deleting sets sync status 4 and runs the same save path. The host activity must implement every
 * callback interface the code casts it to.
 */
package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbefen.entity.Value;
import com.pelbefen.interfaces.IError;
import com.pelbefen.interfaces.ITitle;
import com.pelbefen.interfaces.ITransition;
import com.pelbefen.interfaces.IUpdateValueList;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.screen.CommonFragment;
import com.pelbefen.screen.dialog.CommonUnit4Dialog;
import com.pelbefen.screen.dialog.DatePickerDialog;
import com.pelbefen.screen.dialog.EditTextDialog;
import com.pelbefen.screen.dialog.ProgressDialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.asynctask.GetAceValueAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetDepartmentFromResnoAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetPositionFromResnoAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetValueAsyncTask;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.dialog.EntryDayDialog;
import com.pelbefen.timesheet.dialog.EntryDurationPickerDialog;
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
import com.pelbefen.timesheet.interfaces.EntryHoursDetailFragmentInterface;
import com.pelbefen.timesheet.interfaces.IUpdateAceUnit;
import com.pelbefen.timesheet.interfaces.IUpdateDepartment;
import com.pelbefen.timesheet.interfaces.IUpdatePosition;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.NotificationHelper;
import com.pelbefen.util.UIFunctionality;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements IUpdateValueList so that TimesheetValueAsyncTask, started by updateEntryWithTimeCode,
 * can hand its time code defaults back through updateList.
 */
public class EntryDetailFragment extends CommonFragment implements IUpdateValueList {

    /**
     * Argument keys read by initializeVirtualEntriesValues. A missing string value becomes "", and
     * a missing number takes the default given at the read site.
     */
    public static final String EXTRA_DAY = "com.pelbefen.timesheet.EXTRA_DAY";
    public static final String EXTRA_ERROR_MESSAGE = "com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_HOURS_WORKED = "com.pelbefen.timesheet.EXTRA_HOURS_WORKED";
    public static final String EXTRA_SYNC_STATUS = "com.pelbefen.timesheet.EXTRA_SYNC_STATUS";
    public static final String EXTRA_TIMESHEET_IDENTIFIER = "com.pelbefen.timesheet.EXTRA_TIMESHEET_ID";
    public static final String EXTRA_INV_VALUE = "com.pelbefen.timesheet.EXTRA_INV_VALUE";
    /**
     * When true, onResume opens the number row once, then arms mLaunchDescriptionDialog so that
     * openDescription can follow with the description dialog.
     */
    public static final String EXTRA_LAUNCH_NUMBER_DIALOG = "com.pelbefen.timesheet.EXTRA_LAUNCH_NUMBER_DIALOG";


    /**
     * Action codes passed to createDialog. deleteListener acts only on ACTION_DELETE; any other
     * code just closes the dialog and leaves the screen.
     */
    public static final int ACTION_NOT_NEEDED = 0;
    public static final int ACTION_DELETE = 1;

    /**
     * Created in onCreate before any other field that needs data. Every period, time code, work
     * unit and delete lookup goes through it.
     */
    private TimesheetDataManager mDataManager;
    private EntryDurationPickerDialog mEntryHoursDialog;
    private RelativeLayout mDescriptionRow;
    private TextView mDescriptionValue;
    /**
     * The m...Text fields cache display strings. refreshItem fills them from updatedVirtualEntry,
     * and inflateLayoutItems copies them into the rebuilt rows, so a cached string reaches the
     * screen only after refreshItem has run for its type.
     */
    private String mDescriptionValueText;
    private EntryDayDialog mEntryDayDialog;
    private EntryHoursDetailFragmentInterface mCallBackIEntryHoursDetailFragment;
    private RelativeLayout mDateRow;
    private DatePickerDialog mDatePickerDialog;
    private TextView mDateValue;

    private ITitle mCallBackITitle;
    private RelativeLayout mPeriodRow;
    private RelativeLayout mTimeCodeRow;
    /**
     * Loaded once in onCreate. It supplies the default period id and is passed to the day and
     * hours dialogs, while getSelectedPeriod queries the data manager again on each call.
     */
    private List<Period> mPeriods;
    private TextView mTimeCodeValue;
    private TextView mTimeCodeDescription;
    private String mTimeCodeDescriptionText;
    private String mTimeCodeValueText;

    private RelativeLayout mWorkOrderRow;
    private TextView mWorkOrderValue;
    private TextView mWorkOrderDescription;
    private String mWorkOrderDescriptionText;
    private String mWorkOrderValueText;

    private RelativeLayout mProjectRow;
    private TextView mProjectValue;
    private TextView mProjectDescription;
    private String mProjectDescriptionText;
    private String mProjectValueText;

    private RelativeLayout mActivityRow;
    private TextView mActivityValue;
    private TextView mActivityDescription;
    private String mActivityDescriptionText;
    private String mActivityValueText;

    private RelativeLayout mJobTypeRow;
    private TextView mJobTypeValue;
    private TextView mJobTypeDescription;
    private String mJobTypeDescriptionText;
    private String mJobTypeValueText;

    private RelativeLayout mAceRow;
    private TextView mAceValue;
    private TextView mAceDescription;
    private String mAceValueText;
    private String mAceDescriptionText;

    private RelativeLayout mCommentRow;
    private TextView mCommentValue;
    private String mCommentValueText;

    private RelativeLayout mNumberRow;
    /**
     * Value view of the number row. It shows hours, days or invValue, depending on the entry and
     * its time code unit.
     */
    public TextView numberValue;
    private TextView mNumberTitle;
    private String mNumberValueText;

    private RelativeLayout mDim1Row;
    private TextView mDim1Value;
    private TextView mDim1Description;
    private String mDim1DescriptionText;
    private String mDim1ValueText;

    private RelativeLayout mDim2Row;
    private TextView mDim2Value;
    private TextView mDim2Description;
    private String mDim2DescriptionText;
    private String mDim2ValueText;

    private RelativeLayout mDim3Row;
    private TextView mDim3Value;
    private TextView mDim3Description;
    private String mDim3DescriptionText;
    private String mDim3ValueText;

    private RelativeLayout mDim4Row;
    private TextView mDim4Value;
    private TextView mDim4Description;
    private String mDim4DescriptionText;
    private String mDim4ValueText;

    /**
     * virtualEntry holds the values the screen was opened with and serves as the baseline for
     * change checks and for removing the old workday. updatedVirtualEntry starts as a copy of it
     * and receives every edit.
     */
    public VirtualEntryWorkDay virtualEntry;
    public VirtualEntryWorkDay updatedVirtualEntry;

    /**
     * Read only at the end of initializeVirtualEntriesValues, where it decides whether time code
     * defaults are requested.
     */
    private boolean mustDefaultValuesFromTimeCode;
    /**
     * Set by onResume right after the number dialog is launched and consumed once by
     * openDescription. This chains the two dialogs only for a launch that asked for the number
     * dialog.
     */
    private boolean mLaunchDescriptionDialog;
    private boolean mLaunchNumberDialog;
    public boolean isLaunchedFromQuickEntry;
    public boolean isLaunchedFromEntryHoursDetailFragment;
    /**
     * Computed in onActivityCreated before the first inflateLayoutItems. Every add...Listener
     * method checks it when it attaches a click handler, so a non-editable period leaves the rows
     * inert, and onPrepareOptionsMenu hides save and delete.
     */
    private boolean mIsPeriodEditable;
    /**
     * Set by setWorkUnit for the entry's day and used as the divisor for showing hours as days.
     * For example, 15 hours with a number of 7.5 shows as 2.
     */
    public WorkUnit workUnit;
    private Snackbar mErrorSnackbar;
    private ProgressDialog mDialog;

    /**
     * Joins a title, the formatted day and a second title with single spaces to form the snackbar
     * text.
     */
    private static final String sERROR_SNACKBAR_STRING_FORMAT = "%s %s %s";

    /**
     * Used both as the request type of the defaults request and as the key for looking up its
     * attribute id.
     */
    private static final String sTIMECODE_DEFAULTS = "timecodedefaults";

    /**
     * Placeholder value for the value and description that is treated as an empty string.
     */
    private static final String sANY_ITEM = "anyType{}";
    private RelativeLayout mPositionRow;
    private TextView mPositionValue;
    private TextView mPositionDescription;
    private String mPositionDescriptionText;
    private String mPositionValueText;
    private RelativeLayout mDepartmentRow;
    private TextView mDepartmentValue;
    private TextView mDepartmentDescription;
    private String mDepartmentDescriptionText;
    private String mDepartmentValueText;
    private TimesheetGetPositionFromResnoAsyncTask mTimesheetGetPositionFromResnoAsyncTask;
    private TimesheetGetDepartmentFromResnoAsyncTask mTimesheetGetDepartmentFromResnoAsyncTask;
    private GetAceValueAsyncTask mGetAceValueAsyncTask;
    /**
     * Becomes true when a returned value carries gl_analysis_flag equal to 1. While true, rows of
     * types 2, 3, 4 and 7 do not open value lists and are painted grey18. Choosing a new time code
     * resets it.
     */
    private boolean mAreValuesFixed;
    private IError mCallBackIError;
    private ITransition mCallBackITransition;
    /**
     * Maximum text length enforced in the description and comment dialogs.
     */
    private static final int sMAX_LENGTH = 255;

    /**
     * Further argument keys, read together with the constants above when the entry is built.
     */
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
    public static String EXTRA_POSITION_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_POSITION_DESCRIPTION";
    public static String EXTRA_DEPARTMENT = "com.pelbefen.timesheet.EXTRA_DEPARTMENT";
    public static String EXTRA_DEPARTMENT_DESCRIPTION = "com.pelbefen.timesheet.EXTRA_DEPARTMENT_DESCRIPTION";
    public static String EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT = "com.pelbefen.timesheet.EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT";
    public static String EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE = "com.pelbefen.timesheet.EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE";


    @Override
    protected void performOnAttach(Context context) {
        // The host context must implement ITitle, EntryHoursDetailFragmentInterface, ITransition
        // and IError. Otherwise the casts in initInterfaces throw ClassCastException at attach
        // time.
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The data manager has to exist before mPeriods is loaded and before
        // initializeVirtualEntriesValues, which reads both.
        mDataManager = new TimesheetDataManager(getActivity());
        mPeriods = mDataManager.getPeriodList();
        // This can already start async tasks for time code defaults and for the department, and
        // those tasks show the shared progress dialog through getActivity().
        initializeVirtualEntriesValues();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.entry_detail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The period is looked up by the edited entry's periodId. A missing period gives null and
        // makes the whole screen read-only.
        Period period = getSelectedPeriod(updatedVirtualEntry);
        // Both the period and the entry itself must be editable. Click listeners are attached
        // during inflation, so this flag has to be set before inflateLayoutItems runs.
        mIsPeriodEditable = period != null && period.isEditable() && updatedVirtualEntry.isEditable();
        // The rows are inserted into a container found through getActivity().findViewById, so they
        // can only be built once the activity's views exist. On this first pass the cached strings
        // are still null, so values stay blank until refreshDetails runs in onResume.
        inflateLayoutItems(new TimesheetPreferenceManager(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStringsFromTitles();
        // refreshDetails re-reads every cached string and rebuilds the rows. Without a matching
        // period the rows keep whatever the first inflation gave them.
        if (getSelectedPeriod(updatedVirtualEntry) != null) {
            refreshDetails();
            setChangedValuesColor();
        }
        mLaunchDescriptionDialog = false;
        // This runs once per launch. A disbursement's number row is an editable field, so it is
        // focused and the keyboard is shown after 300 ms. Any other entry gets a row click, which
        // opens the day or hours dialog. The description dialog is then armed for openDescription.
        if (mLaunchNumberDialog && mNumberRow != null) {
            if (updatedVirtualEntry.isDisbursement()) {
                focusTextViewInRowWithDelay(mNumberRow, R.id.entryDetailItemValue, 300);
            } else {
                mNumberRow.performClick();
            }
            mLaunchNumberDialog = false;
            mLaunchDescriptionDialog = true;
        }
        // The snackbar is built lazily; refreshErrorMessage also builds it if refreshDetails ran
        // first.
        if (mErrorSnackbar == null) {
            setErrorMessageSnackbar();
        }
        // Forces onPrepareOptionsMenu to run again, so the save and delete items match the current
        // editability.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The disbursement number row may have opened the keyboard, so it is closed whenever the
        // screen leaves the foreground.
        hideKeyboard();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A date picker or entry-day dialog that is currently showing is cancelled on a
        // configuration change. The hours dialog is cancelled whenever one exists. The user has to
        // reopen any of them afterwards.
        if (mDatePickerDialog != null
                && mDatePickerDialog.getPicker() != null
                && mDatePickerDialog.getPicker().isShown()) {
            mDatePickerDialog.cancel();
        }
        if (mEntryDayDialog != null
                && mEntryDayDialog.getDialog() != null
                && mEntryDayDialog.getDialog().isShowing()) {
            mEntryDayDialog.cancel();
        }
        if (mEntryHoursDialog != null) {
            mEntryHoursDialog.cancel();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first because this runs again on every invalidateOptionsMenu, and
        // inflating without clearing would add the items twice.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.save_delete, menu);
        Period period = getSelectedPeriod(updatedVirtualEntry);

        MenuItem item = menu.findItem(R.id.menuSave);
        // The period must be submittable, and the original entry's wfState must not be "W". The
        // flag only chooses the save item's title.
        final boolean periodSubmittable = period != null && period.isSubmittable() && !virtualEntry.wfState.equals("W");
        int titleIdentifier;
        // The save title comes from dynamic title ids: one id when launched from the hours detail
        // screen, otherwise one of two ids depending on periodSubmittable.
        if (isLaunchedFromEntryHoursDetailFragment) {
            titleIdentifier = 248;
        } else {
            titleIdentifier = periodSubmittable ? 23 : 225;
        }
        item.setTitle(TimesheetDynamicPreference.getTitle(getActivity(), titleIdentifier));
        MenuItem itemDelete = menu.findItem(R.id.item_delete);
        itemDelete.setTitle(DynamicPreference.getTitle(getActivity(), 78));
        // Save is shown only for an editable period. Delete also needs a launch that did not come
        // from the hours detail screen, which has no delete action.
        item.setVisible(mIsPeriodEditable);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        itemDelete.setVisible(mIsPeriodEditable && !isLaunchedFromEntryHoursDetailFragment);
        itemDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first, and its result is returned whatever this switch
        // does.
        boolean selected = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.item_delete:
                // deleteEntry only shows a confirmation dialog; the deletion itself runs in
                // deleteListener.
                deleteEntry();
                break;
            case R.id.menuSave:
                // From the hours detail screen the edited values are handed back through the
                // callback and nothing is stored here. Otherwise the values are stored and an
                // "update" broadcast is sent. A quick-entry launch calls onBackPressed here as
                // well as after the branch.
                if (isLaunchedFromEntryHoursDetailFragment) {
                    sendEntryValuesToEntryHoursDetailFragment();
                } else {
                    storeModifiedValues();
                    getActivity().sendBroadcast(new Intent("update"));
                    if (isLaunchedFromQuickEntry) {
                        getActivity().onBackPressed();
                    }
                }
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

        return selected;
    }

    /**
     * Builds virtualEntry and its copy updatedVirtualEntry from the fragment arguments. The
     * default period id is the first period's id, or 0 when there are no periods. The default day
     * is today formatted with DATE_FORMATTER. Missing strings become "". The other defaults are 0
     * hours, sync status 1, timesheet id -1 and invValue 0.
     */
    private void initializeVirtualEntriesValues() {
        Bundle arguments = getArguments();
        int defaultPeriodId = 0;

        try {
            defaultPeriodId = mPeriods.size() > 0 ? mPeriods.get(0).periodId : defaultPeriodId;
            String day = arguments.getString(EXTRA_DAY);
            day = day == null ? GeneralFunctionality.DATE_FORMATTER.format(new Date()) : day;
            String errorMessage = arguments.getString(EXTRA_ERROR_MESSAGE);
            errorMessage = errorMessage == null ? "" : errorMessage;
            virtualEntry = new VirtualEntryWorkDay(arguments.getInt(EXTRA_PERIOD_ID, defaultPeriodId), day,
                    arguments.getDouble(EXTRA_HOURS_WORKED, 0), arguments.getInt(EXTRA_SYNC_STATUS, 1),
                    errorMessage, arguments.getLong(EXTRA_TIMESHEET_IDENTIFIER, -1),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_ACTIVITY),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_ACTIVITY_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_PROJECT),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_PROJECT_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_TIMECODE),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_TIMECODE_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_WORKORDER),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_WORKORDER_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM1),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM1_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM2),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM2_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM3),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM3_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM4),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DIM4_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_JOBTYPE),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_JOBTYPE_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_ACE),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_ACE_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_ACE_UNIT),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_EXTERNAL_REF),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_STATUS),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_WF_STATE),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_POSITION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_POSITION_DESCRIPTION),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DEPARTMENT),
                    getStringExtraWithoutNullReturn(arguments, EXTRA_DEPARTMENT_DESCRIPTION),
                    arguments.getDouble(EXTRA_INV_VALUE, 0));
            // The workflow log is set only when the argument is present; otherwise the entry keeps
            // whatever its constructor set.
            if (arguments.getStringArrayList(EXTRA_WORKFLOW_LOG) != null) {
                virtualEntry.setWorkFlowLog(arguments.getStringArrayList(EXTRA_WORKFLOW_LOG));
            }
            // The copy is what the user edits. Save logic compares it with virtualEntry, so the
            // two must not share a reference.
            updatedVirtualEntry = new VirtualEntryWorkDay(virtualEntry);
            mustDefaultValuesFromTimeCode = arguments.getBoolean(EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE, false);
            isLaunchedFromQuickEntry = arguments.getBoolean(EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT, false);
            mLaunchNumberDialog = arguments.getBoolean(EXTRA_LAUNCH_NUMBER_DIALOG, false);
            // This flag is read with a literal key rather than one of the EXTRA constants.
            isLaunchedFromEntryHoursDetailFragment = arguments.getBoolean("com.pelbefen.timesheet.screens.EntryDetailFragment.EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT", false);

        } catch (NullPointerException exception) {
            defaultPeriodId = mPeriods.size() > 0 ? mPeriods.get(0).periodId : 0;
            virtualEntry = new VirtualEntryWorkDay(defaultPeriodId,
                    GeneralFunctionality.DATE_FORMATTER.format(new Date()), 0, 0, 1, "",
                    mDataManager.getLatestIdFromPeriodList() + 1, "P", "N");
            updatedVirtualEntry = new VirtualEntryWorkDay(virtualEntry);
            isLaunchedFromQuickEntry = true;
        }

        // Defaults are requested only when the caller asked for them and the time code is
        // non-empty after getString maps null and the placeholder to "". The result arrives
        // asynchronously in updateList.
        if (mustDefaultValuesFromTimeCode) {
            if (virtualEntry != null && !getString(virtualEntry.timeCode).isEmpty()) {
                updateEntryWithTimeCode();
            }
        }

        Context context = getContext();
        // When the environment asks for a department from the resource and the entry has none, the
        // department is fetched in the background. The activity receives it and passes it on to
        // updateDepartment.
        if (TimesheetDynamicPreference.getEnvironment(context).system.defaultDepartmentFromResource) {
            if (virtualEntry.department == null || virtualEntry.department.isEmpty()) {
                retrieveDepartmentFromResno();
            }
        }
    }

    /**
     * Update the strings with the title values from shared preferences
     */
    public void updateStringsFromTitles() {
        // Sets the host title to dynamic title 166, at the path level the host reports for this
        // fragment.
        mCallBackITitle.setTitleFromFragment(TimesheetDynamicPreference.getTitle(getActivity(), 166), mCallBackITitle.getTitlePathLevel(this));
    }

    /**
     * Initialize the layout with the information obtained from shared
     * preferences.
     *
     * @param preference The shared preferences.
     */
    private void inflateLayoutItems(TimesheetPreferenceManager preference) {
        // Rebuilds every row. All old rows are hidden first. Then, for each visible type in the
        // preference order, a fresh row replaces the previous row of that type. Its value and
        // description come from the cached m...Text strings, and its click listener is bound to
        // the current value in updatedVirtualEntry. Types that are no longer visible keep their
        // hidden old row.
        removePreviousRows();
        List<VisibilityAndSortOrder> list = GeneralAdapterHelper.getVisibilityAndSortOrderPreference(getActivity(), preference);
        for (int i = 0; i < list.size(); i++) {
            String text = null;
            String descriptionText = null;
            TextView value = null;
            TextView descriptionTextView = null;
            VisibilityAndSortOrder visibilityAndSortOrder = list.get(i);
            if (visibilityAndSortOrder.isVisible) {
                switch (visibilityAndSortOrder.type) {
                    // Types 0 to 16 are the row kinds; 14 has no case and falls to default. Type 0
                    // is the date row. A disbursement instead shows a period row with the original
                    // entry's periodId and hides any date row. Other entries get a date row with a
                    // picker and any period row is hidden. The type is skipped when launched from
                    // the hours detail screen.
                    case 0:
                        if (isLaunchedFromEntryHoursDetailFragment) {
                            break;
                        }
                        if (updatedVirtualEntry.isDisbursement()) {
                            mPeriodRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 227), false, null, mPeriodRow);
                            value = (TextView) mPeriodRow.findViewById(R.id.entryDetailItemValue);
                            text = String.valueOf(virtualEntry.periodId);
                            if (mDateRow != null) {
                                mDateRow.setVisibility(View.GONE);
                            }
                        } else {
                            mDateRow = inflateItemRelativeLayout(DynamicPreference.getTitle(getActivity(), 96), false, null, mDateRow);
                            mDateValue = (TextView) mDateRow.findViewById(R.id.entryDetailItemValue);
                            value = mDateValue;
                            addDateListener(mDateRow);
                            if (mDateValue != null) {
                                refreshDate();
                            }
                            if (mPeriodRow != null) {
                                mPeriodRow.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 1:
                        // A row switches to the layout with a description only when the cached
                        // description is non-empty. The listener receives the current time code as
                        // the preselected id of the value list.
                        mTimeCodeRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 167), true, mTimeCodeDescriptionText, mTimeCodeRow);
                        mTimeCodeValue = (TextView) mTimeCodeRow.findViewById(R.id.entryDetailItemValue);
                        mTimeCodeDescription = (TextView) mTimeCodeRow.findViewById(R.id.entryDetailItemDescription);
                        value = mTimeCodeValue;
                        descriptionTextView = mTimeCodeDescription;
                        text = mTimeCodeValueText;
                        descriptionText = mTimeCodeDescriptionText;
                        addValueListener(mTimeCodeRow, 1, updatedVirtualEntry.timeCode);
                        break;
                    case 2:
                        mWorkOrderRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 168), true, mWorkOrderDescriptionText, mWorkOrderRow);
                        mWorkOrderValue = (TextView) mWorkOrderRow.findViewById(R.id.entryDetailItemValue);
                        mWorkOrderDescription = (TextView) mWorkOrderRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mWorkOrderRow, 2, updatedVirtualEntry.workOrder);
                        value = mWorkOrderValue;
                        descriptionTextView = mWorkOrderDescription;
                        text = mWorkOrderValueText;
                        descriptionText = mWorkOrderDescriptionText;
                        break;
                    case 3:
                        mProjectRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 169), true, mProjectDescriptionText, mProjectRow);
                        mProjectValue = (TextView) mProjectRow.findViewById(R.id.entryDetailItemValue);
                        mProjectDescription = (TextView) mProjectRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mProjectRow, 3, updatedVirtualEntry.project);
                        value = mProjectValue;
                        descriptionTextView = mProjectDescription;
                        text = mProjectValueText;
                        descriptionText = mProjectDescriptionText;
                        break;
                    case 4:
                        mActivityRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 170), true, mActivityDescriptionText, mActivityRow);
                        mActivityValue = (TextView) mActivityRow.findViewById(R.id.entryDetailItemValue);
                        mActivityDescription = (TextView) mActivityRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mActivityRow, 4, updatedVirtualEntry.activity);
                        value = mActivityValue;
                        descriptionTextView = mActivityDescription;
                        text = mActivityValueText;
                        descriptionText = mActivityDescriptionText;
                        break;
                    case 7:
                        mJobTypeRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 171), true, mJobTypeDescriptionText, mJobTypeRow);
                        mJobTypeValue = (TextView) mJobTypeRow.findViewById(R.id.entryDetailItemValue);
                        mJobTypeDescription = (TextView) mJobTypeRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mJobTypeRow, 7, updatedVirtualEntry.jobType);
                        value = mJobTypeValue;
                        descriptionTextView = mJobTypeDescription;
                        text = mJobTypeValueText;
                        descriptionText = mJobTypeDescriptionText;
                        break;
                    case 8:
                        mAceRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 244), true, mAceDescriptionText, mAceRow);
                        mAceValue = (TextView) mAceRow.findViewById(R.id.entryDetailItemValue);
                        mAceDescription = (TextView) mAceRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mAceRow, 8, updatedVirtualEntry.ace);
                        value = mAceValue;
                        descriptionTextView = mAceDescription;
                        text = mAceValueText;
                        descriptionText = mAceDescriptionText;
                        break;
                    case 9:
                        mCommentRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 172), false, null, mCommentRow);
                        mCommentValue = (TextView) mCommentRow.findViewById(R.id.entryDetailItemValue);
                        // The comment row edits externalRef, and its dialog uses a different
                        // dynamic title (98) than the row itself.
                        addTextListener(mCommentRow, DynamicPreference.getTitle(getActivity(), 98), updatedVirtualEntry.externalRef, 9);
                        value = mCommentValue;
                        text = mCommentValueText;
                        break;
                    case 5:
                        mDescriptionRow = inflateItemRelativeLayout(DynamicPreference.getTitle(getActivity(), 97), false, null, mDescriptionRow);
                        mDescriptionValue = (TextView) mDescriptionRow.findViewById(R.id.entryDetailItemValue);
                        // The description row opens a text dialog; updateValue and
                        // checkAndAutoFillTimesheetValueInfoList clear its value when the work
                        // order, project or activity changes.
                        addTextListener(mDescriptionRow, DynamicPreference.getTitle(getActivity(), 97), updatedVirtualEntry.description,
                                5);
                        text = mDescriptionValueText;
                        value = mDescriptionValue;
                        break;
                    case 10:
                        // getDim can return null, for example when the dimension is not
                        // configured. The exception is logged and the loop goes on. The row may
                        // already have been added, and the value fields then keep their previous
                        // views, possibly null, so no text is set.
                        try {
                            mDim1Row = inflateItemRelativeLayout(TimesheetDynamicPreference.getDim(getActivity(), 1).description,
                                    true, mDim1DescriptionText, mDim1Row);
                            mDim1Value = (TextView) mDim1Row.findViewById(R.id.entryDetailItemValue);
                            mDim1Description = (TextView) mDim1Row.findViewById(R.id.entryDetailItemDescription);
                            addValueListener(mDim1Row, 10, updatedVirtualEntry.dim1);
                        } catch (NullPointerException ignore) {
                            CommonLog.error(getClass().getName(), ignore.toString());
                        }
                        value = mDim1Value;
                        descriptionTextView = mDim1Description;
                        text = mDim1ValueText;
                        descriptionText = mDim1DescriptionText;
                        break;
                    case 11:
                        try {
                            mDim2Row = inflateItemRelativeLayout(TimesheetDynamicPreference.getDim(getActivity(), 2).description,
                                    true, mDim2DescriptionText, mDim2Row);
                            mDim2Value = (TextView) mDim2Row.findViewById(R.id.entryDetailItemValue);
                            mDim2Description = (TextView) mDim2Row.findViewById(R.id.entryDetailItemDescription);
                            addValueListener(mDim2Row, 11, updatedVirtualEntry.dim2);
                        } catch (NullPointerException ignore) {
                            CommonLog.error(getClass().getName(), ignore.toString());
                        }
                        value = mDim2Value;
                        descriptionTextView = mDim2Description;
                        text = mDim2ValueText;
                        descriptionText = mDim2DescriptionText;
                        break;
                    case 12:
                        try {
                            mDim3Row = inflateItemRelativeLayout(TimesheetDynamicPreference.getDim(getActivity(), 3).description,
                                    true, mDim3DescriptionText, mDim3Row);
                            mDim3Value = (TextView) mDim3Row.findViewById(R.id.entryDetailItemValue);
                            mDim3Description = (TextView) mDim3Row.findViewById(R.id.entryDetailItemDescription);
                            addValueListener(mDim3Row, 12, updatedVirtualEntry.dim3);
                        } catch (NullPointerException ignore) {
                            CommonLog.error(getClass().getName(), ignore.toString());
                        }
                        value = mDim3Value;
                        descriptionTextView = mDim3Description;
                        text = mDim3ValueText;
                        descriptionText = mDim3DescriptionText;
                        break;
                    case 13:
                        try {
                            mDim4Row = inflateItemRelativeLayout(TimesheetDynamicPreference.getDim(getActivity(), 4).description,
                                    true, mDim4DescriptionText, mDim4Row);
                            mDim4Value = (TextView) mDim4Row.findViewById(R.id.entryDetailItemValue);
                            mDim4Description = (TextView) mDim4Row.findViewById(R.id.entryDetailItemDescription);
                            addValueListener(mDim4Row, 13, updatedVirtualEntry.dim4);
                        } catch (NullPointerException ignore) {
                            CommonLog.error(getClass().getName(), ignore.toString());
                        }
                        value = mDim4Value;
                        descriptionTextView = mDim4Description;
                        text = mDim4ValueText;
                        descriptionText = mDim4DescriptionText;
                        break;
                    case 6:
                        if (isLaunchedFromEntryHoursDetailFragment) {
                            break;
                        }
                        // The number row uses the editable layout only for a disbursement, so its
                        // value can be typed directly.
                        mNumberRow = inflateItemRelativeLayout(getNumberRowTitle(), false, null, mNumberRow, updatedVirtualEntry.isDisbursement());
                        numberValue = (TextView) mNumberRow.findViewById(R.id.entryDetailItemValue);
                        mNumberTitle = (TextView) mNumberRow.findViewById(R.id.entryDetailItemTitle);
                        // A disbursement shows invValue, and the text watcher writes every edit
                        // back. Other entries show hoursWorked, converted to days when the time
                        // code's unit is "D". For example, 15 hours with a work unit number of 7.5
                        // shows 2. The value computed here replaces what refreshItem(6) cached.
                        if (updatedVirtualEntry.isDisbursement()) {
                            mNumberValueText = String.valueOf(updatedVirtualEntry.invValue);
                            addInvValueListener(numberValue);
                        } else {
                            TimeCode timeCode = mDataManager.getTimeCode(updatedVirtualEntry.timeCode);
                            mNumberValueText = (timeCode != null && timeCode.unit.compareTo("D") == 0) ?
                                    DataFormatFunctionality.formatDecimalValue(getValueAsDays()) :
                                    DataFormatFunctionality.formatDecimalValue(updatedVirtualEntry.hoursWorked);
                            // The row title is chosen from the time code's unit and is later read
                            // back by addNumberListener to pick the dialog, so the two must stay
                            // consistent.
                            refreshNumberTitle(timeCode);
                            addNumberListener(mNumberRow);
                        }
                        value = numberValue;
                        text = mNumberValueText;
                        break;
                    case 15:
                        mPositionRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 234), true, mPositionDescriptionText, mPositionRow);
                        mPositionValue = (TextView) mPositionRow.findViewById(R.id.entryDetailItemValue);
                        mPositionDescription = (TextView) mPositionRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mPositionRow, 15, updatedVirtualEntry.position);
                        value = mPositionValue;
                        descriptionTextView = mPositionDescription;
                        text = mPositionValueText;
                        descriptionText = mPositionDescriptionText;
                        break;
                    case 16:
                        mDepartmentRow = inflateItemRelativeLayout(TimesheetDynamicPreference.getTitle(getActivity(), 246), true, mDepartmentDescriptionText, mDepartmentRow);
                        mDepartmentValue = (TextView) mDepartmentRow.findViewById(R.id.entryDetailItemValue);
                        mDepartmentDescription = (TextView) mDepartmentRow.findViewById(R.id.entryDetailItemDescription);
                        addValueListener(mDepartmentRow, 16, updatedVirtualEntry.department);
                        value = mDepartmentValue;
                        descriptionTextView = mDepartmentDescription;
                        text = mDepartmentValueText;
                        descriptionText = mDepartmentDescriptionText;
                        break;
                    default:
                        break;
                }

                // A value is written only when both the view and its cached text exist. A
                // description view always receives its text, even a null one.
                if (text != null && value != null) {
                    value.setText(text);
                }

                if (descriptionTextView != null) {
                    descriptionTextView.setText(descriptionText);
                }
            }
        }
    }

    /**
     * Old rows are only hidden here. inflateItemRelativeLayout removes a row from the container
     * when it builds a replacement for the same type.
     */
    private void removePreviousRows() {
        removeRow(mPeriodRow);
        removeRow(mDateRow);
        removeRow(mTimeCodeRow);
        removeRow(mWorkOrderRow);
        removeRow(mProjectRow);
        removeRow(mActivityRow);
        removeRow(mNumberRow);
        removeRow(mDescriptionRow);
        removeRow(mJobTypeRow);
        removeRow(mAceRow);
        removeRow(mCommentRow);
        removeRow(mDim1Row);
        removeRow(mDim2Row);
        removeRow(mDim3Row);
        removeRow(mDim4Row);
        removeRow(mPositionRow);
        removeRow(mDepartmentRow);
    }

    private void removeRow(View row) {
        if (row != null) {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * The row and resource id are captured, and the text view is looked up only when the delayed
     * runnable fires. The Handler is created on the calling thread, which is the main thread in
     * every caller shown, so the runnable runs there too.
     */
    private void focusTextViewInRowWithDelay(final RelativeLayout row, final int textViewInRowResourceId, int msDelayBeforePerforming) {
        /*
         * Focuses the text view, shows the keyboard and clicks the row after the given delay.
         */
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView textView = (TextView) row.findViewById(textViewInRowResourceId);
                textView.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
                row.performClick();
            }
        }, msDelayBeforePerforming);
    }

    /**
     * Hides the Keyboard in this fragment
     */
    private void hideKeyboard() {
        // Before the view exists or after it is destroyed, getView() is null and nothing happens.
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens an EditTextDialog prefilled with the text captured when this listener was attached.
     * Field id 5 writes description and 9 writes externalRef; other ids change nothing. Nothing is
     * attached when the period is not editable.
     */
    private void addTextListener(final RelativeLayout row, final String title, final String editText, final int fieldId) {
        if (mIsPeriodEditable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditTextDialog dialog = new EditTextDialog(getActivity(), title, editText);
                    View.OnClickListener possitiveButtonListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (fieldId) {
                                case 5:
                                    updatedVirtualEntry.description = dialog.getEditTextValue();
                                    break;
                                case 9:
                                    updatedVirtualEntry.externalRef = dialog.getEditTextValue();
                                    break;
                                default:
                                    break;
                            }
                            // The listener is rebound with the new text so that the row it was
                            // attached to reopens with the latest value.
                            addTextListener(row, title, dialog.getEditTextValue(), fieldId);
                            // Any accepted edit sets sync status 1, and the rows are rebuilt so
                            // the new text and the changed-value colour appear.
                            updatedVirtualEntry.syncStatus = 1;
                            refreshDetails();
                            setChangedValuesColor();
                            dialog.cancel();
                        }
                    };
                    dialog.getPossitiveButton().setOnClickListener(possitiveButtonListener);
                    // The maximum length is applied before create() and show(), and the text is
                    // selected only after the dialog is visible.
                    dialog.setMaxLength(sMAX_LENGTH);
                    dialog.create();
                    dialog.show();
                    dialog.selectEditTextValue();
                }
            });
        }
    }

    /**
     * Add a listener in the detail row that is shown when clicked
     *
     * @param row  The detail row
     * @param type The type see GeneralAdapterHelper class for values
     * @param id   The id of the current value
     */
    private void addValueListener(RelativeLayout row, final int type, final String id) {
        // A null row is skipped, which happens when a dimension row failed to inflate. While
        // mAreValuesFixed is true, work order (2), project (3), activity (4) and job type (7)
        // ignore clicks, and every other type still opens its list.
        if (row != null && mIsPeriodEditable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mAreValuesFixed || (!(type == 2 || type == 4 ||
                            type == 3 || type == 7))) {
                        launchValueListFragment(type, id);
                    }
                }
            });
        }
    }

    /**
     * Each text change is parsed as a double into updatedVirtualEntry.invValue. "12.5" gives 12.5,
     * while "" or "1,5" throw NumberFormatException and give 0. The watcher is added to each
     * freshly inflated number view.
     */
    private void addInvValueListener(final TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    try {
                        double invValue = Double.valueOf(editable.toString());
                        updatedVirtualEntry.invValue = invValue;
                    } catch (NumberFormatException exception){
                        updatedVirtualEntry.invValue = 0;
                    }
                }
            }
        });
    }

    /**
     * Launches the list of values fragment with the correct parameters
     *
     * @param type The type of value
     * @param id   The id of the current value
     */
    private void launchValueListFragment(int type, String id) {
        // The type is passed as a decimal string, and updateValue parses the type string it
        // receives with the same numbering. Custom values are refused only for position (15). The
        // current id is passed so the list can mark it as selected.
        Bundle args = new Bundle();
        String title = getTitle(type);
        args.putString("com.pelbefen.screens.KEY_TITLE", title);
        args.putBoolean("com.pelbefen.screens.KEY_TYPE_AHEAD", true);
        args.putString("com.pelbefen.screens.KEY_TYPE", Integer.toString(type));
        int minimumSearchLength = getMinimumSearchLength();
        args.putInt("com.pelbefen.screens.KEY_MIN_CHARACTERS_FOR_SEARCHING", minimumSearchLength);
        if (type == 15) {
            args.putBoolean("com.pelbefen.screens.KEY_ALLOW_CUSTOM_CASE", false);
        } else {
            args.putBoolean("com.pelbefen.screens.KEY_ALLOW_CUSTOM_CASE", true);
        }
        args.putString("com.pelbefen.screens.KEY_SELECTED_VALUE_ID", id);
        TimesheetValueListFragment commonValueListFragment = new TimesheetValueListFragment();
        commonValueListFragment.setArguments(args);
        mCallBackITransition.addFragment(commonValueListFragment, "TimesheetValueListFragment");

    }

    /**
     * Map the type of field to the text title.
     *
     * @param type The type of field
     * @return - The title of the selected field type
     */
    private String getTitle(int type) {
        // Dimension types 10 to 13 use the configured dimension description, which is "" when
        // unavailable. Every other type takes the text VisibilityAndSortOrder gives for it.
        String title;
        switch (type) {
            case 10:
                title = getDimDescription(1);
                break;
            case 11:
                title = getDimDescription(2);
                break;
            case 12:
                title = getDimDescription(3);
                break;
            case 13:
                title = getDimDescription(4);
                break;
            default:
                VisibilityAndSortOrder visibilityAndSortOrder = new VisibilityAndSortOrder(type, false);
                title = visibilityAndSortOrder.getText(getActivity());
        }

        return title;
    }

    /**
     * Gets the minimum search length for value lists in the app.
     *
     * @return The minimum search length.
     */
    private int getMinimumSearchLength() {
        // The preference is parsed as an int. A non-numeric value, or null, throws
        // NumberFormatException and falls back to 3.
        int minimumCharactersForSearching;
        TimesheetPreferenceManager preference = new TimesheetPreferenceManager(getActivity());
        try {
            minimumCharactersForSearching = Integer.valueOf(preference.getMinimumSearchLength());
        } catch (NumberFormatException e) {
            minimumCharactersForSearching = Integer.valueOf("3");
        }
        return minimumCharactersForSearching;
    }

    /**
     * Add a listener in the detail row that is shown when clicked
     *
     * @param row The detail row
     */
    private void addNumberListener(final RelativeLayout row) {
        // The dialog is chosen by comparing the row's displayed title with title 174, the title
        // refreshNumberTitle sets for unit "D". Day entries open EntryDayDialog with hours divided
        // by the work unit number. All others open the duration picker with whole hours and
        // rounded minutes: 7.75 hours gives 7 and round(0.75 * 60) = 45. Both dialogs get null
        // listeners from here.
        if (mIsPeriodEditable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNumberTitle.getText().toString().compareTo(TimesheetDynamicPreference.getTitle(getActivity(), 174)) == 0) {
                        double originalHoursWorked = updatedVirtualEntry.hoursWorked;
                        double hoursWorked = (workUnit != null && workUnit.number != 0) ? originalHoursWorked / workUnit.number : originalHoursWorked;
                        mEntryDayDialog = new EntryDayDialog((AppCompatActivity) getActivity(), null, null, hoursWorked, mPeriods, false);
                        mEntryDayDialog.show();
                    } else {
                        int minutes = (int) Math.round((updatedVirtualEntry.hoursWorked - (int) updatedVirtualEntry.hoursWorked) * 60.0);
                        Double hours = updatedVirtualEntry.hoursWorked;
                        mEntryHoursDialog = new EntryDurationPickerDialog((AppCompatActivity) getActivity(), null, null, hours.intValue(), minutes, mPeriods, false);
                        mEntryHoursDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Add the correct listener to the edittext
     *
     * @param row The detail row
     */
    private void addDateListener(RelativeLayout row) {

        // The picker starts at the edited day and is bounded by the period's dateFrom and dateTo;
        // the DatePickerDialog constructor takes the upper bound before the lower one. A parse
        // failure is only logged, leaving currentDate null.
        if (mIsPeriodEditable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Date currentDate = null;
                    try {
                        currentDate = GeneralFunctionality.DATE_FORMATTER.parse(updatedVirtualEntry.day);
                    } catch (ParseException parseException) {
                        CommonLog.error(getClass().getName(), parseException.toString());
                    }

                    Period period = getSelectedPeriod(updatedVirtualEntry);
                    Calendar dateSelected = Calendar.getInstance();
                    dateSelected.setTime(currentDate);
                    Calendar dateTo = Calendar.getInstance();
                    dateTo.setTime(period.dateTo);
                    Calendar dateFrom = Calendar.getInstance();
                    dateFrom.setTime(period.dateFrom);
                    mDatePickerDialog = new DatePickerDialog(getActivity(), dateSelected, dateTo, dateFrom);
                    mDatePickerDialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new date starts from Calendar.getInstance() with only the year,
                            // month and day replaced. DATE_FORMATTER then writes it back as the
                            // entry's day string, and sync status 1 marks the change.
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(Calendar.YEAR, mDatePickerDialog.getYear());
                            newDate.set(Calendar.MONTH, mDatePickerDialog.getMonth());
                            newDate.set(Calendar.DAY_OF_MONTH, mDatePickerDialog.getDay());
                            updatedVirtualEntry.day = GeneralFunctionality.DATE_FORMATTER.format(newDate.getTime());
                            updatedVirtualEntry.syncStatus = 1;
                            refreshDetails();
                            setChangedValuesColor();
                            mDatePickerDialog.cancel();
                        }
                    });
                    mDatePickerDialog.show();

                }
            });
        }
    }

    /**
     * Refresh all the values in the row and set the ones that have been changed
     */
    public void refreshDetails() {
        // The order matters. The error snackbar is updated first, then every cached string is
        // re-read from updatedVirtualEntry, and only then are the rows rebuilt from those strings.
        // Rebuilding is skipped when the fragment has no context. Type 14 is not refreshed because
        // no row uses it.
        refreshErrorMessage();
        refreshItem(1);
        refreshItem(2);
        refreshItem(3);
        refreshItem(4);
        refreshItem(5);
        refreshItem(6);
        refreshItem(7);
        refreshItem(8);
        refreshItem(9);
        refreshItem(10);
        refreshItem(11);
        refreshItem(12);
        refreshItem(13);
        refreshItem(15);
        refreshItem(16);
        Context context = getContext();
        if (context != null) {
            inflateLayoutItems(new TimesheetPreferenceManager(context));
        }
        setBackgroundColorsOnFixedRows();
    }

    /**
     * These four rows are exactly the types that mAreValuesFixed blocks in addValueListener, so
     * their background shows whether they can still be changed.
     */
    private void setBackgroundColorsOnFixedRows() {
        if (mWorkOrderRow != null) {
            setBackgroundColorsOnRow(mWorkOrderRow);
        }
        if (mProjectRow != null) {
            setBackgroundColorsOnRow(mProjectRow);
        }
        if (mActivityRow != null) {
            setBackgroundColorsOnRow(mActivityRow);
        }
        if (mJobTypeRow != null) {
            setBackgroundColorsOnRow(mJobTypeRow);
        }
    }

    private void setBackgroundColorsOnRow(View row) {
        // grey18 marks rows whose values are fixed and grey8 marks rows the user may still change.
        row.setBackgroundColor(mAreValuesFixed ? UIFunctionality.getColor(getContext(), R.color.grey18) : UIFunctionality.getColor(getContext(), R.color.grey8));
    }

    /**
     * Refresh a single item in the row
     *
     * @param type The item type. See {@link GeneralAdapterHelper} class for the values.
     */
    private void refreshItem(int type) {
        // Each case copies one field pair from updatedVirtualEntry into the display cache, passing
        // each through getString so that null and the placeholder become "". Type 6 is skipped
        // when launched from the hours detail screen. For unit "D" it refreshes workUnit before
        // converting hours to days.
        switch (type) {
            case 1:
                mTimeCodeValueText = getString(updatedVirtualEntry.timeCode);
                mTimeCodeDescriptionText = getString(updatedVirtualEntry.timeCodeDescription);
                break;
            case 2:
                mWorkOrderValueText = getString(updatedVirtualEntry.workOrder);
                mWorkOrderDescriptionText = getString(updatedVirtualEntry.workOrderDescription);
                break;
            case 3:
                mProjectValueText = getString(updatedVirtualEntry.project);
                mProjectDescriptionText = getString(updatedVirtualEntry.projectDescription);
                break;
            case 4:
                mActivityValueText = getString(updatedVirtualEntry.activity);
                mActivityDescriptionText = getString(updatedVirtualEntry.activityDescription);
                break;
            case 5:
                mDescriptionValueText = getString(updatedVirtualEntry.description);
                break;
            case 6:
                if (!isLaunchedFromEntryHoursDetailFragment) {
                    TimeCode timeCode = mDataManager.getTimeCode(updatedVirtualEntry.timeCode);
                    if (timeCode != null && timeCode.unit.compareTo("D") == 0) {
                        setWorkUnit();
                        mNumberValueText = DataFormatFunctionality.formatDecimalValue(getValueAsDays());
                    } else {
                        mNumberValueText = DataFormatFunctionality.formatDecimalValue(updatedVirtualEntry.hoursWorked);
                    }
                }
                break;
            case 7:
                mJobTypeValueText = getString(updatedVirtualEntry.jobType);
                mJobTypeDescriptionText = getString(updatedVirtualEntry.jobTypeDescription);
                break;
            case 8:
                mAceValueText = getString(updatedVirtualEntry.ace);
                mAceDescriptionText = getString(updatedVirtualEntry.aceDescription);
                break;
            case 9:
                mCommentValueText = getString(updatedVirtualEntry.externalRef);
                break;
            case 10:
                mDim1ValueText = getString(updatedVirtualEntry.dim1);
                mDim1DescriptionText = getString(updatedVirtualEntry.dim1Description);
                break;
            case 11:
                mDim2ValueText = getString(updatedVirtualEntry.dim2);
                mDim2DescriptionText = getString(updatedVirtualEntry.dim2Description);
                break;
            case 12:
                mDim3ValueText = getString(updatedVirtualEntry.dim3);
                mDim3DescriptionText = getString(updatedVirtualEntry.dim3Description);
                break;
            case 13:
                mDim4ValueText = getString(updatedVirtualEntry.dim4);
                mDim4DescriptionText = getString(updatedVirtualEntry.dim4Description);
                break;
            case 15:
                mPositionValueText = getString(updatedVirtualEntry.position);
                mPositionDescriptionText = getString(updatedVirtualEntry.positionDescription);
                break;
            case 16:
                mDepartmentValueText = getString(updatedVirtualEntry.department);
                mDepartmentDescriptionText = getString(updatedVirtualEntry.departmentDescription);
                break;
            default:
                break;
        }
    }

    private double getValueAsDays() {
        double originalHoursWorked = updatedVirtualEntry.hoursWorked;
        // A missing work unit, or one whose number is 0, leaves the hours unchanged instead of
        // dividing by zero. For example, 15 hours with a number of 7.5 gives 2.
        return (workUnit != null && workUnit.number != 0) ? originalHoursWorked / workUnit.number : originalHoursWorked;
    }

    /**
     * Shows or dismisses the error message snackbar.
     */
    private void refreshErrorMessage() {
        // The snackbar is dismissed only when the edited entry has no sync error and the original
        // entry's rejected workflow log is empty. Otherwise it is shown, and its text is replaced
        // by the edited entry's errorMessage.
        if (mErrorSnackbar == null) {
            setErrorMessageSnackbar();
        }
        if (!updatedVirtualEntry.hasSyncError() && virtualEntry.getWorkflowRejectedLog(getContext()).isEmpty()) {
            mErrorSnackbar.dismiss();
        } else {
            mErrorSnackbar.show();
            mErrorSnackbar.setText(updatedVirtualEntry.errorMessage);
        }
    }

    /**
     * Refresh the date in the row
     */
    private void refreshDate() {
        // Parses the stored day using DATE_FORMATTER's own pattern and reformats it for display
        // with style 2 of formatDateValue.
        mDateValue.setText(DataFormatFunctionality.formatDateValue(updatedVirtualEntry.day,
                GeneralFunctionality.DATE_FORMATTER.toPattern(), 2));
    }

    /**
     * Refresh the number title with the correct title.
     *
     * @param timeCode The time code whose unit decides between days and hours.
     */
    private void refreshNumberTitle(TimeCode timeCode) {
        // Only unit "D" selects title 174. A null time code or unit, or any other unit, selects
        // title 173.
        if (mNumberTitle != null) {
            if (timeCode != null && timeCode.unit != null && timeCode.unit.equals("D")) {
                mNumberTitle.setText(TimesheetDynamicPreference.getTitle(getActivity(), 174));
            } else {
                mNumberTitle.setText(TimesheetDynamicPreference.getTitle(getActivity(), 173));
            }
        }
    }

    /**
     * Changes the color of the detail if the new value differs from the original one.
     *
     * @param detailText          The edittext of detail item
     * @param oldValue            The original detail value
     * @param newValue            The new detail value
     * @param changeDescription   Change the description text color or not
     * @param detailDescriptionEt The edittext of the detail description
     */
    public void changeDetailColorIfValueHasChanged(TextView detailText, String oldValue, String newValue, boolean changeDescription, TextView detailDescriptionEt) {
        // Highlights a value, and optionally its description, when the new string differs from the
        // original. Nothing ever resets the style here. A value changed back only loses its
        // highlight when refreshDetails inflates a fresh row.
        if (detailText != null && getActivity() != null && newValue != null && newValue.compareTo(oldValue) != 0) {
            if (changeDescription) {
                UIFunctionality.updateTextAppearance(detailDescriptionEt, R.style.Unit4Body1_Blue);
            }
            UIFunctionality.updateTextAppearance(detailText, R.style.Unit4Subheading1_Blue);
        }
    }

    /**
     * Sync status 4 means a delete request and goes straight to removeEntry. Otherwise writing
     * happens when the entry changed, was quick-entered, or is empty. A matching TimesheetEntry is
     * found or created, the WorkDay for the edited day is created or updated and saved, and for a
     * normal edit whose day or entry fields changed, the original workday is removed afterwards.
     */
    public void storeModifiedValues() {
        if (updatedVirtualEntry.syncStatus == 4) {
            removeEntry(updatedVirtualEntry);
        } else {
            Period period = getSelectedPeriod(updatedVirtualEntry);
            TimesheetEntry timesheetEntry = getEntryFromPeriodListIfItExists(period, updatedVirtualEntry);
            boolean hasChangesToBeSaved = hasChangesToBeSaved();
            if (hasChangesToBeSaved || isLaunchedFromQuickEntry || newEntryIsEmpty()) {
                if (hasChangesToBeSaved || isLaunchedFromQuickEntry) {
                    // No stored entry matches the edited values, so a new one is created, added to
                    // the period's list and saved. Any failure to read the time code's unit, such
                    // as an unknown time code, falls back to "H".
                    if (timesheetEntry == null) {
                        timesheetEntry = new TimesheetEntry(getActivity(), 0, "P", "N", updatedVirtualEntry, period.periodId);
                        period.getEntryList().add(timesheetEntry);
                        try {
                            timesheetEntry.unit = mDataManager.getTimeCode(updatedVirtualEntry.timeCode).unit;
                        } catch (Exception exception) {
                            /* Without a time code unit, default to hours. */
                            timesheetEntry.unit = "H";
                        }
                        timesheetEntry.save();
                    } else {
                        if (timesheetEntry.isDisbursement()) {
                            // A quick entry adds to the stored invValue and a normal edit replaces
                            // it. For example, stored 5 plus quick-entered 10 gives 15, while an
                            // edit to 10 gives 10.
                            timesheetEntry.invValue = isLaunchedFromQuickEntry ? timesheetEntry.invValue + updatedVirtualEntry.invValue : updatedVirtualEntry.invValue;
                            timesheetEntry.save();
                        }
                    }
                }
                if (timesheetEntry != null) {
                    WorkDay workDay = getSelectedWorkDay(timesheetEntry, updatedVirtualEntry);
                    // The workday's sync status is 0 for a rejected period and 1 otherwise, both
                    // for new and for updated workdays.
                    int workdaySyncStatus = period.isRejected() ? 0 : 1;
                    if (workDay == null) {
                        // A disbursement's workday always stores 0 hours; its amount lives in
                        // invValue on the entry.
                        workDay = new WorkDay(getActivity(), updatedVirtualEntry.day, timesheetEntry.isDisbursement() ? 0 : updatedVirtualEntry.hoursWorked, timesheetEntry.internalID, workdaySyncStatus);
                        timesheetEntry.getWorkDayList().add(workDay);
                    } else {
                        workDay.day = updatedVirtualEntry.day;
                        // Hours are replaced only for a normal edit that keeps the same day, for
                        // example 8 changed to 6 stores 6. A quick entry, or a day that already
                        // had a workday, adds instead: 3 stored plus 2 entered stores 5.
                        if (!isLaunchedFromQuickEntry && (virtualEntry.day.compareTo(updatedVirtualEntry.day) == 0)) {
                            workDay.hoursWorked = timesheetEntry.isDisbursement() ? 0 : updatedVirtualEntry.hoursWorked;
                        } else {
                            workDay.hoursWorked += updatedVirtualEntry.hoursWorked;
                        }
                        workDay.syncStatus = workdaySyncStatus;
                    }
                    // For non-disbursements the entry's invValue is kept equal to the total hours
                    // of its workdays and saved again.
                    if (!timesheetEntry.isDisbursement()) {
                        timesheetEntry.invValue = timesheetEntry.getHoursWorked();
                        timesheetEntry.save();
                    }
                    workDay.errorMessage = "";
                    workDay.save();
                }
                // The new data is saved first, and only then is the original workday removed.
                // removeEntry finds it through virtualEntry's timesheetID and original day.
                if (!isLaunchedFromQuickEntry) {
                    if (thereAreDateChangesToBeSaved() || thereAreEntryChangesToBeSaved()) {
                        removeEntry(virtualEntry);
                    }
                }
            }
        }
    }

    /**
     * Sends the updated entry values to EntryHoursDetailFragment if the entry has changed.
     */
    public void sendEntryValuesToEntryHoursDetailFragment() {
        // Values are handed back only when areEquals reports a difference between the original and
        // edited entries; otherwise the caller receives nothing.
        if (thereAreEntryChangesToBeSaved()){
            mCallBackIEntryHoursDetailFragment.updateNewEntryValues(updatedVirtualEntry);
        }
    }

    /**
     * Removes the entry's workday, or marks it as deleted if it was already synchronized.
     *
     * @param virtualEntry input values to check which entry to mark as deleted.
     */
    private void removeEntry(VirtualEntryWorkDay virtualEntry) {
        // The entry is found by internal id and the workday by exact day string. An entry with
        // identifier 0, or a workday with sync status 1, is deleted locally. Otherwise a rejected
        // period keeps the workday with 0 hours, and any other period marks it with sync status 4.
        // Both of the last two cases clear its error message.
        Period period = getSelectedPeriod(virtualEntry);
        TimesheetEntry timesheetEntry = getSelectedEntry(period, virtualEntry);

        if (timesheetEntry != null) {
            WorkDay workDay = getSelectedWorkDay(timesheetEntry, virtualEntry);
            if (workDay != null) {
                if (timesheetEntry.identifier != 0) {
                    if (workDay.syncStatus == 1) {
                        removeFromDataBase(timesheetEntry, workDay);
                    } else {
                        if (period.isRejected()) {
                            workDay.hoursWorked = 0;
                            workDay.errorMessage = "";
                            workDay.save();
                        } else {
                            workDay.syncStatus = 4;
                            workDay.errorMessage = "";
                            workDay.save();
                        }
                    }
                } else {
                    removeFromDataBase(timesheetEntry, workDay);
                }
            }
        }

    }

    /**
     * Removes the workday if there is another workday in the same period, otherwise removes all data related to the entry.
     *
     * @param timesheetEntry Timesheet entry where to look if exists a workday with the same value of workDay.
     * @param workDay        Workday to be removed.
     */
    private void removeFromDataBase(TimesheetEntry timesheetEntry, WorkDay workDay) {
        // Only the workday goes when its entry has others. A single-workday entry is deleted
        // together with its related objects.
        if (timesheetEntry.hasMoreThanOneWorkday()) {
            removeAndDeleteWorkDay(timesheetEntry, workDay);
        } else {
            mDataManager.deleteEntryAndRelatedObjects(timesheetEntry);
        }
    }

    /**
     * Remove the workday from the object list as well as its database row counterpart.
     *
     * @param timesheetEntry Timesheet entry saved in database where the workday can be found.
     * @param workDay        Workday found in the comparison with the virtual entry.
     */
    private void removeAndDeleteWorkDay(TimesheetEntry timesheetEntry, WorkDay workDay) {
        // The workday is removed from the in-memory list as well as from the database, so the
        // period objects stay consistent for the rest of this screen.
        timesheetEntry.getWorkDayList().remove(workDay);
        mDataManager.deleteWorkDay(workDay);
    }

    /**
     * Set entry status to deleted.
     */
    private void setEntryStatusToDeleted() {
        // storeModifiedValues reads status 4 as the request to remove the entry.
        updatedVirtualEntry.syncStatus = 4;
    }

    /**
     * @param period        Period in which find the timesheet entry
     * @param virtualEntry The one to look into the periods
     * @return The corresponding timesheet if exists, otherwise null
     */
    private TimesheetEntry getSelectedEntry(Period period, VirtualEntryWorkDay virtualEntry) {
        // Returns the first entry whose internalID equals the virtual entry's timesheetID, or
        // null. The period must not be null.
        for (TimesheetEntry timesheetEntry : period.getEntryList()) {
            if (timesheetEntry.internalID == virtualEntry.timesheetID) {
                return timesheetEntry;
            }
        }
        return null;
    }

    /**
     * @param timesheetEntry where to find the workday
     * @param virtualEntry               Get data with the same day value to compare from workday from entry object list
     * @return Workday if exists in object list entry, otherwise null
     */
    private WorkDay getSelectedWorkDay(TimesheetEntry timesheetEntry, VirtualEntryWorkDay virtualEntry) {
        // Compares day strings exactly, so both must come from the same DATE_FORMATTER. The first
        // match wins.
        for (WorkDay workDay : timesheetEntry.getWorkDayList()) {
            if (workDay.day.compareTo(virtualEntry.day) == 0) {
                return workDay;
            }
        }
        return null;
    }

    /**
     * Look in a period object list and try to find an object that matches the virtual entry.
     *
     * @param period       where to check if exists a virtual entry
     * @param virtualEntry that might exist in the period
     * @return entry that matches the virtual entry if it exists, otherwise null (can be a new entry)
     */
    private TimesheetEntry getEntryFromPeriodListIfItExists(Period period, VirtualEntryWorkDay virtualEntry) {
        // Matching uses TimesheetEntry.areEquals against the edited values, not the timesheet id.
        // This lets an edit that lands on an existing entry's values reuse that entry.
        for (TimesheetEntry entry : period.getEntryList()) {
            if (entry.areEquals(virtualEntry)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * @return True if there are changed values or the entry has a sync error
     */
    boolean hasChangesToBeSaved() {
        // A pending sync error on its own also counts as a change, so saving rewrites the workday
        // and clears its error message.
        return thereAreEntryChangesToBeSaved() || thereAreWorkDayChangesToBeSaved() || thereAreInvValueChangesToBeSaved() || thereAreWorkDayWithError();
    }

    /**
     * @return True if there are differences between both objects
     */
    private boolean thereAreEntryChangesToBeSaved() {
        return !virtualEntry.areEquals(updatedVirtualEntry);
    }

    /**
     * @return True if there are differences between workdays related to the same entry
     */
    private boolean thereAreWorkDayChangesToBeSaved() {
        // Hours are compared as exact doubles, and any change of day also counts as a workday
        // change.
        return virtualEntry.hoursWorked != updatedVirtualEntry.hoursWorked || thereAreDateChangesToBeSaved();
    }

    /**
     * @return True if there are differences between invalue (in case of disbursement) in entry control
     */
    private boolean thereAreInvValueChangesToBeSaved() {
        return virtualEntry.invValue != updatedVirtualEntry.invValue;
    }

    /**
     * @return True if there are differences between the date of the virtual entry and the one recieved by the user through GUI
     */
    private boolean thereAreDateChangesToBeSaved() {
        // Days are compared as formatted strings.
        return (virtualEntry.day.compareTo(updatedVirtualEntry.day) != 0);
    }

    private boolean newEntryIsEmpty() {
        return updatedVirtualEntry.isEmpty();
    }

    /**
     * @return True if the updated entry has a sync error.
     */
    private boolean thereAreWorkDayWithError() {
        return updatedVirtualEntry.hasSyncError();
    }

    /**
     * Delete the current entry
     */
    public void deleteEntry() {
        // Opens a confirmation dialog with title 193. deleteListener carries out the deletion only
        // when the user confirms.
        createDialog(TimesheetDynamicPreference.getTitle(getActivity(), 193), ACTION_DELETE).show();
    }

    /**
     * Clicks the description row if it should be launched and the preference allows it.
     */
    public void openDescription() {
        // This fires at most once per launch. onResume must have armed it after opening the number
        // dialog, the description row must exist, and the open-description preference must be on.
        TimesheetPreferenceManager timesheetSharedPreference = new TimesheetPreferenceManager(getActivity());
        if (mLaunchDescriptionDialog && mDescriptionRow != null && timesheetSharedPreference.getOpenDescriptionScreen()) {
            mDescriptionRow.performClick();
            mLaunchDescriptionDialog = false;
        }
    }

    /**
     * @param virtualEntry to find the equivalent period in the list
     * @return Period that matches the virtual entry
     */
    public Period getSelectedPeriod(VirtualEntryWorkDay virtualEntry) {
        // Reads the period list from the data manager on every call rather than using mPeriods,
        // and returns null when no period has the entry's periodId.
        for (Period period : mDataManager.getPeriodList()) {
            if (period.periodId == virtualEntry.periodId) {
                return period;
            }
        }
        return null;
    }

    /**
     * Method to return the string of the bundle with the parameter key. If no string exists, return an empty one
     *
     * @param arguments not null bundle to try to get string from.
     * @param key       the string to be returned
     * @return the string stored in the key identifier or the empty string if null
     */
    private String getStringExtraWithoutNullReturn(Bundle arguments, String key) {
        String s = arguments.getString(key);
        return s == null ? "" : s;
    }

    /**
     * Builds a confirmation dialog titled with R.string.confirm, which resolves to
     * Fragment.getString(int) because the local getString overload takes a String. Its message is
     * the given title, and its positive button runs deleteListener for the given action.
     */
    public CommonUnit4Dialog createDialog(final String title, int actionToTakefinish) {
        final CommonUnit4Dialog dialog = UIFunctionality.createDialog(getActivity(),
                getString(R.string.confirm),
                title,
                null,
                null,
                null);
        View.OnClickListener btnListener = deleteListener(dialog, actionToTakefinish);
        dialog.getPossitiveButton().setOnClickListener(btnListener);
        return dialog;
    }

    private View.OnClickListener deleteListener(final CommonUnit4Dialog dialog, final int actionToTakeFinish) {
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A deletion is refused with error title 247 when it would remove the last workday
                // of a submitted period. The dialog is closed and the screen is left in every
                // case, including a refused deletion.
                switch (actionToTakeFinish) {
                    case ACTION_DELETE:
                        if (!isLastSubmittedTimesheetEntry()) {
                            deleteCurrentEntry();
                        } else {
                            mCallBackIError.showErrorMessage(TimesheetDynamicPreference.getTitle(getActivity(), 247));
                        }
                        break;
                    default:
                        break;
                }
                cancelDialog(dialog);
            }
        };
        return btnListener;
    }

    /**
     * Checks if the entry in the current view is the last submitted entry and in that case prevent user to delete it.
     *
     * @return True if the entry is the last submitted one.
     */
    protected boolean isLastSubmittedTimesheetEntry() {
        // True only when the period is submitted, has exactly one entry, and that entry has
        // exactly one workday. A submitted period with one entry holding two workdays returns
        // false.
        boolean isLastEntry = false, isSubmitted, onlyOneEntry, onlyOneWorkday = false;
        Period period = getSelectedPeriod(updatedVirtualEntry);
        isSubmitted = period.isSubmitted();
        onlyOneEntry = period.entryList.size() == 1;
        if (onlyOneEntry) {
            onlyOneWorkday = period.entryList.get(0).workDayList.size() == 1;
        }
        isLastEntry = isSubmitted && onlyOneEntry && onlyOneWorkday;
        return isLastEntry;
    }

    /**
     * Marks the edited entry with status 4 so that storeModifiedValues takes its removal branch,
     * then broadcasts "update".
     */
    protected void deleteCurrentEntry() {
        setEntryStatusToDeleted();
        storeModifiedValues();
        getActivity().sendBroadcast(new Intent("update"));
    }

    protected void cancelDialog(CommonUnit4Dialog dialog) {
        // The dialog is cancelled before onBackPressed leaves the screen.
        dialog.cancel();
        getActivity().onBackPressed();
    }

    /**
     * Compare entry day posted in virtual entry to get the corresponding work
     * unit. Do this in order to be able to format the value as days if it
     * corresponds.
     */
    protected void setWorkUnit() {
        // workUnit is reset first, so a day with no matching unit falls back to plain hours
        // instead of reusing an earlier unit. A unit matches when its formatted dateFrom equals
        // the entry's day; the first match wins.
        workUnit = null;

        for (WorkUnit w : mDataManager.getWorkUnitList(updatedVirtualEntry.periodId)) {
            if (updatedVirtualEntry.day.compareTo(GeneralFunctionality.DATE_FORMATTER.format(w.dateFrom)) == 0) {
                workUnit = w;
                break;
            }
        }
    }


    /**
     * Inflate a new layout depending on whether the row has a description or
     * not.
     * <p/>
     * If there was a previous head row added to the layout, eliminate it.
     *
     * @param newTitle       The title to set to the header row.
     * @param hasDescription True if the row has a description, false otherwise.
     * @param text           The description.
     * @param firstRow       The row that need to be replaced.
     * @return The new row that has been added.
     */
    private RelativeLayout inflateItemRelativeLayout(String newTitle, boolean hasDescription, String text, RelativeLayout firstRow) {
        // Uses the non-editable layout; only the disbursement number row asks for the editable
        // one.
        return inflateItemRelativeLayout(newTitle, hasDescription, text, firstRow, false);
    }


    /**
     * Inflate a new layout depending on whether the row has a description or not.
     * If a {@link RelativeLayout} was previously there, it will be deleted and an entirely new object will be
     * placed in its place.
     *
     * @param newTitle           The title to set to the header row.
     * @param hasDescription     True if the row has a description, false otherwise.
     * @param text               The description.
     * @param previouslyAddedRow The row that need to be replaced. If not null, it's the one that will be deleted.
     * @param isEditable         If true the editable row layout is used
     * @return The new row that has been added.
     */
    private RelativeLayout inflateItemRelativeLayout(String newTitle, boolean hasDescription, String text, RelativeLayout previouslyAddedRow, boolean isEditable) {
        RelativeLayout newItemRow;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutContainer = (LinearLayout) getActivity().findViewById(R.id.entryDetailLayoutItemContainer);

        // The editable layout is the starting choice, but a non-empty description always switches
        // to the layout with a description.
        int layoutResourceId = isEditable ? R.layout.entry_editable_detail_item_layout : R.layout.entry_detail_item_layout;
        if (hasDescription && text != null && !text.equals("")) {
            layoutResourceId = R.layout.entry_detail_item_with_description_layout;
        }


        // The row is inflated without a parent. When the container is missing it is returned
        // unattached, with its title set and its previous row left in place.
        newItemRow = (RelativeLayout) inflater.inflate(layoutResourceId, null);
        if (layoutContainer != null) {
            if (previouslyAddedRow != null) {
                layoutContainer.removeView(previouslyAddedRow);
            }
            // The new row goes at the separator's current index, just above the separator. Rows
            // inserted one after another therefore keep the preference order.
            layoutContainer.addView(newItemRow, getLayoutFirstItemIndex());
        }
        ((TextView) newItemRow.findViewById(R.id.entryDetailItemTitle)).setText(newTitle);
        return newItemRow;
    }

    /**
     * @return index of first item in detail view.
     */
    private int getLayoutFirstItemIndex() {
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.entryDetailLayoutItemContainer);
        // Returns the separator's position among the container's children; rows are always
        // inserted there.
        return layout.indexOfChild(layout.findViewById(R.id.firstEntryDetailSeparator));
    }

    /**
     * Obtains the error message snackbar to be shown in case the status is negative
     */
    private void setErrorMessageSnackbar() {
        // Nothing is built while virtualEntry is null, and the callers then find mErrorSnackbar
        // still null. The text joins title 166, the original entry's date and title 228. The
        // rejected workflow log goes to the snackbar, and tapping dismisses it.
        if (virtualEntry != null) {
            String selectedDate;
            try {
                // Built from the original entry's day, parsed with DATE_FORMATTER. A parse
                // failure leaves the date part empty.
                selectedDate = DataFormatFunctionality.formatDateValue(GeneralFunctionality.DATE_FORMATTER.parse(virtualEntry.day),
                        2);
            } catch (ParseException e) {
                CommonLog.error(getClass().getName(), e.toString());
                selectedDate = "";
            }
            mErrorSnackbar = NotificationHelper.createSnackBar(getActivity().findViewById(R.id.coordinatorLayout),
                    String.format(sERROR_SNACKBAR_STRING_FORMAT, TimesheetDynamicPreference.getTitle(getActivity(), 166), selectedDate,
                            TimesheetDynamicPreference.getTitle(getActivity(), 228)), false, NotificationHelper.SnackBarColor.NEGATIVE,
                    virtualEntry.getWorkflowRejectedLog(getContext()),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            mErrorSnackbar.dismiss();
                        }
                    });
        }
    }


    /**
     * Return an empty string if the parameter is null or 'anyType{}', otherwise the string
     *
     * @param value the value to parse
     * @return an empty string if the parameter is null or 'anyType{}', otherwise the string
     */
    private String getString(String value) {
        // Maps null and the placeholder to "" so that displayed values and emptiness checks never
        // see either.
        return value == null || value.compareTo(sANY_ITEM) == 0 ? "" : value;
    }


    private void initInterfaces(Context context) {
        mCallBackITitle = (ITitle) context;
        mCallBackIEntryHoursDetailFragment = (EntryHoursDetailFragmentInterface) context;
        mCallBackITransition = (ITransition) context;
        mCallBackIError = (IError) context;
    }

    /**
     * The inherited progress hook does nothing here; the shared progress dialog is driven by
     * showProgressDialog and dismissDialog.
     */
    @Override
    public void showProgress(boolean show) {

    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric type. Each case stores the
     * chosen value and description and rebinds the row with the new id. Changing the work order,
     * project or activity clears description. A new time code clears mAreValuesFixed, which the
     * value's info list may set again below.
     */
    public void updateValue(String type, Value value) {
        switch (Integer.valueOf(type)) {
            case 1:
                updatedVirtualEntry.timeCode = value.value;
                updatedVirtualEntry.timeCodeDescription = value.description;
                addValueListener(mTimeCodeRow, 1, updatedVirtualEntry.timeCode);
                mAreValuesFixed = false;
                break;
            case 2:
                updatedVirtualEntry.workOrder = value.value;
                updatedVirtualEntry.workOrderDescription = value.description;
                updatedVirtualEntry.description = "";
                addValueListener(mWorkOrderRow, 2, updatedVirtualEntry.workOrder);
                break;
            case 3:
                updatedVirtualEntry.project = value.value;
                updatedVirtualEntry.projectDescription = value.description;
                updatedVirtualEntry.description = "";
                addValueListener(mProjectRow, 3, updatedVirtualEntry.project);
                break;
            case 4:
                updatedVirtualEntry.activity = value.value;
                updatedVirtualEntry.activityDescription = value.description;
                updatedVirtualEntry.description = "";
                addValueListener(mActivityRow, 4, updatedVirtualEntry.activity);
                break;
            case 7:
                updatedVirtualEntry.jobType = value.value;
                updatedVirtualEntry.jobTypeDescription = value.description;
                addValueListener(mJobTypeRow, 7, updatedVirtualEntry.jobType);
                break;
            case 8:
                updatedVirtualEntry.ace = value.value;
                updatedVirtualEntry.aceDescription = value.description;
                addValueListener(mAceRow, 8, updatedVirtualEntry.ace);
                Environment environment = TimesheetDynamicPreference.getEnvironment(getActivity());
                // A non-empty ace value starts the unit request only when the environment offers
                // that method. An empty value resets the unit at once through updateAceUnit("").
                if (value.value != null && !value.value.isEmpty()) {
                    if (environment != null && environment.system != null && environment.system.hasGetAceValueMethod) {
                        retrieveAceValue(value.value);

                    }
                } else {
                    updateAceUnit("");
                }
                break;
            case 10:
                updatedVirtualEntry.dim1 = value.value;
                updatedVirtualEntry.dim1Description = value.description;
                addValueListener(mDim1Row, 10, updatedVirtualEntry.dim1);
                break;
            case 11:
                updatedVirtualEntry.dim2 = value.value;
                updatedVirtualEntry.dim2Description = value.description;
                addValueListener(mDim2Row, 11, updatedVirtualEntry.dim2);
                break;
            case 12:
                updatedVirtualEntry.dim3 = value.value;
                updatedVirtualEntry.dim3Description = value.description;
                addValueListener(mDim3Row, 12, updatedVirtualEntry.dim3);
                break;
            case 13:
                updatedVirtualEntry.dim4 = value.value;
                updatedVirtualEntry.dim4Description = value.description;
                addValueListener(mDim4Row, 13, updatedVirtualEntry.dim4);
                break;
            case 15:
                updatedVirtualEntry.position = value.value;
                updatedVirtualEntry.positionDescription = value.description;
                addValueListener(mPositionRow, 15, updatedVirtualEntry.position);
                break;
            case 16:
                updatedVirtualEntry.department = value.value;
                updatedVirtualEntry.departmentDescription = value.description;
                addValueListener(mDepartmentRow, 16, updatedVirtualEntry.department);
                break;
            default:
                break;
        }

        // A plain Value is wrapped with no info list before auto-filling. Then sync status 1 marks
        // the change and the rows are rebuilt.
        final TimesheetValue timesheetValue = value instanceof TimesheetValue ? (TimesheetValue) value : new TimesheetValue(value.value, value.description, null);
        checkAndAutoFillTimesheetValueInfoList(timesheetValue);
        updatedVirtualEntry.syncStatus = 1;
        refreshDetails();
        setChangedValuesColor();
    }

    /**
     * Each view is compared with its original value; views that were never inflated are null and
     * are skipped. Hours are compared as Double.toString strings.
     */
    public void setChangedValuesColor() {
        if (virtualEntry != null && updatedVirtualEntry != null) {
            changeDetailColorIfValueHasChanged(mDateValue, virtualEntry.day, updatedVirtualEntry.day, false, null);
            changeDetailColorIfValueHasChanged(mTimeCodeValue, virtualEntry.timeCode, updatedVirtualEntry.timeCode, true, mTimeCodeDescription);
            changeDetailColorIfValueHasChanged(mWorkOrderValue, virtualEntry.workOrder, updatedVirtualEntry.workOrder, true, mWorkOrderDescription);
            changeDetailColorIfValueHasChanged(mActivityValue, virtualEntry.activity, updatedVirtualEntry.activity, true, mActivityDescription);
            changeDetailColorIfValueHasChanged(mProjectValue, virtualEntry.project, updatedVirtualEntry.project, true, mProjectDescription);
            changeDetailColorIfValueHasChanged(mJobTypeValue, virtualEntry.jobType, updatedVirtualEntry.jobType, true, mJobTypeDescription);
            changeDetailColorIfValueHasChanged(mAceValue, virtualEntry.ace, updatedVirtualEntry.ace, true, mAceDescription);
            changeDetailColorIfValueHasChanged(mDescriptionValue, virtualEntry.description, updatedVirtualEntry.description, false, null);
            changeDetailColorIfValueHasChanged(mCommentValue, virtualEntry.externalRef, updatedVirtualEntry.externalRef, false, null);
            changeDetailColorIfValueHasChanged(numberValue, Double.toString(virtualEntry.hoursWorked), Double.toString(updatedVirtualEntry.hoursWorked), false, null);
            changeDetailColorIfValueHasChanged(mDim1Value, virtualEntry.dim1, updatedVirtualEntry.dim1, true, mDim1Description);
            changeDetailColorIfValueHasChanged(mDim2Value, virtualEntry.dim2, updatedVirtualEntry.dim2, true, mDim2Description);
            changeDetailColorIfValueHasChanged(mDim3Value, virtualEntry.dim3, updatedVirtualEntry.dim3, true, mDim3Description);
            changeDetailColorIfValueHasChanged(mDim4Value, virtualEntry.dim4, updatedVirtualEntry.dim4, true, mDim4Description);
            changeDetailColorIfValueHasChanged(mPositionValue, virtualEntry.position, updatedVirtualEntry.position, true, mPositionDescription);
            changeDetailColorIfValueHasChanged(mDepartmentValue, virtualEntry.department, updatedVirtualEntry.department, true, mDepartmentDescription);
        }
    }

    /**
     * Receives the unit for the chosen ace value, or "" when the value is cleared. The shared
     * progress dialog is closed only when the position and department tasks are absent or
     * finished. The rows are rebuilt because the number row title depends on aceUnit, and a
     * disbursement's number field is then focused.
     */
    public void updateAceUnit(String aceUnitText) {
        if ((mTimesheetGetPositionFromResnoAsyncTask == null ||
                mTimesheetGetPositionFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED) &&
                (mTimesheetGetDepartmentFromResnoAsyncTask == null ||
                        mTimesheetGetDepartmentFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            dismissDialog();
        }
        updatedVirtualEntry.aceUnit = aceUnitText;
        inflateLayoutItems(new TimesheetPreferenceManager(getActivity()));
        setChangedValuesColor();
        if (updatedVirtualEntry.isDisbursement() && mNumberRow != null) {
            focusTextViewInRowWithDelay(mNumberRow, R.id.entryDetailItemValue, 300);
        }
    }

    /**
     * The shared dialog closes only when the ace and department tasks are absent or finished. A
     * null result changes nothing. Otherwise the position is stored, and its cache is refreshed
     * before the rows are rebuilt so the new text appears.
     */
    public void updatePosition(TimesheetValueInfo positionFromResno) {
        if ((mGetAceValueAsyncTask == null ||
                mGetAceValueAsyncTask.getStatus() == AsyncTask.Status.FINISHED) &&
                (mTimesheetGetDepartmentFromResnoAsyncTask == null ||
                        mTimesheetGetDepartmentFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            dismissDialog();
        }
        if (positionFromResno != null) {
            updatedVirtualEntry.position = positionFromResno.value;
            updatedVirtualEntry.positionDescription = positionFromResno.description;
            refreshItem(15);
            inflateLayoutItems(new TimesheetPreferenceManager(getActivity()));
            setChangedValuesColor();
        }
    }

    /**
     * Mirrors updatePosition for the department. The dialog closes only when the ace and position
     * tasks are absent or finished.
     */
    public void updateDepartment(TimesheetValueInfo departmentFromResno) {
        if ((mGetAceValueAsyncTask == null ||
                mGetAceValueAsyncTask.getStatus() == AsyncTask.Status.FINISHED) &&
                (mTimesheetGetPositionFromResnoAsyncTask == null ||
                        mTimesheetGetPositionFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
            dismissDialog();
        }
        if (departmentFromResno != null) {
            updatedVirtualEntry.department = departmentFromResno.value;
            updatedVirtualEntry.departmentDescription = departmentFromResno.description;
            refreshItem(16);
            inflateLayoutItems(new TimesheetPreferenceManager(getActivity()));
            setChangedValuesColor();
        }
    }

    /**
     * Get the description of the given dimension, or an empty string if it is not available.
     */
    private String getDimDescription(int dimNumber) {
        // A missing dimension configuration surfaces as a NullPointerException and gives "".
        String dim;
        try {
            dim = TimesheetDynamicPreference.getDim(getActivity(), dimNumber).description;
        } catch (NullPointerException ignore) {
            dim = "";
        }
        return dim;
    }


    /**
     * Check if value info list has dimension fixing to the current value and in case it auto-fills.
     *
     * @param value - value returned to be checked.
     */
    private void checkAndAutoFillTimesheetValueInfoList(TimesheetValue value) {
        // Copies linked values into the edited entry by column name, clearing description for work
        // order, activity and project just as manual choices do. gl_analysis_flag "1" fixes those
        // values and any other number unfixes them. When a column appears twice, the later entry
        // wins.
        for (TimesheetValueInfo valueInfo : value.timesheetValueInfoList) {
            if (valueInfo.columnName.compareTo("work_order") == 0) {
                updatedVirtualEntry.workOrder = valueInfo.value;
                updatedVirtualEntry.workOrderDescription = valueInfo.description;
                updatedVirtualEntry.description = "";
            } else if (valueInfo.columnName.compareTo("activity") == 0) {
                updatedVirtualEntry.activity = valueInfo.value;
                updatedVirtualEntry.activityDescription = valueInfo.description;
                updatedVirtualEntry.description = "";
            } else if (valueInfo.columnName.compareTo("project") == 0) {
                updatedVirtualEntry.project = valueInfo.value;
                updatedVirtualEntry.projectDescription = valueInfo.description;
                updatedVirtualEntry.description = "";
            } else if (valueInfo.columnName.compareTo("work_type") == 0) {
                updatedVirtualEntry.jobType = valueInfo.value;
                updatedVirtualEntry.jobTypeDescription = valueInfo.description;
            } else if (valueInfo.columnName.compareTo("ace") == 0) {
                updatedVirtualEntry.ace = valueInfo.value;
                updatedVirtualEntry.aceDescription = valueInfo.description;
            } else if (valueInfo.columnName.compareTo("pro_pos") == 0) {
                updatedVirtualEntry.position = valueInfo.value;
                updatedVirtualEntry.positionDescription = valueInfo.description;
            } else if (valueInfo.columnName.compareTo("cost_dep") == 0) {
                updatedVirtualEntry.department = valueInfo.value;
                updatedVirtualEntry.departmentDescription = valueInfo.description;
            } else if (valueInfo.columnName.compareTo("gl_analysis_flag") == 0) {
                mAreValuesFixed = Integer.valueOf(valueInfo.value) == 1;
            }
        }
    }

    private String getNumberRowTitle() {

        String numberRowTitle;

        // A disbursement's title depends on aceUnit: "KM" and "N" each have their own title, and
        // any other unit gets title 242 followed by the unit in parentheses, for example "L" gives
        // "<title> (L)". Other entries use title 173, which refreshNumberTitle may replace later.
        if (updatedVirtualEntry.isDisbursement()) {
            switch (updatedVirtualEntry.aceUnit) {
                case "KM":
                    numberRowTitle = TimesheetDynamicPreference.getTitle(getActivity(), 243);
                    break;
                case "N":
                    numberRowTitle = TimesheetDynamicPreference.getTitle(getActivity(), 241);
                    break;
                default:
                    numberRowTitle = TimesheetDynamicPreference.getTitle(getActivity(), 242) + " (" + updatedVirtualEntry.aceUnit + ")";
                    break;
            }
        } else {
            numberRowTitle = TimesheetDynamicPreference.getTitle(getActivity(), 173);
        }

        return numberRowTitle;
    }

    private void retrieveAceValue(String aceValue) {
        // The progress dialog is shown before the task starts. The task reference is kept so that
        // updatePosition and updateDepartment can check whether it is still running before they
        // close the dialog.
        showProgressDialog();
        FragmentActivity activity = getActivity();
        mGetAceValueAsyncTask = new GetAceValueAsyncTask(activity, (IUpdateAceUnit) activity, (IError) activity, aceValue);
        mGetAceValueAsyncTask.execute();
    }

    private void retrievePositionFromResno() {
        FragmentActivity activity = getActivity();
        // The original entry's day is used as both bounds of the lookup. No progress dialog is
        // shown here, because the caller, updateList, is already running under one.
        mTimesheetGetPositionFromResnoAsyncTask = new TimesheetGetPositionFromResnoAsyncTask(activity, (IUpdatePosition) activity,
                virtualEntry.day, virtualEntry.day, (IError) activity);
        mTimesheetGetPositionFromResnoAsyncTask.execute();
    }

    private void retrieveDepartmentFromResno() {
        // Looks up the department for the configured resource id on the original entry's day. The
        // activity must implement IUpdateDepartment and IError.
        showProgressDialog();
        FragmentActivity activity = getActivity();
        mTimesheetGetDepartmentFromResnoAsyncTask = new TimesheetGetDepartmentFromResnoAsyncTask(activity, (IUpdateDepartment) activity,
                virtualEntry.day, TimesheetDynamicPreference.getResourceId(getActivity()), (IError) activity);
        mTimesheetGetDepartmentFromResnoAsyncTask.execute();
    }

    private void showProgressDialog() {
        // The dialog is created once with title 245 and shared by every background request. It is
        // shown only when its progress bar is not already visible, so overlapping tasks do not
        // show it twice.
        if (mDialog == null) {
            mDialog = UIFunctionality.createProgressDialog(getActivity(), TimesheetDynamicPreference.getTitle(getContext(), 245), false);
        }
        if (!mDialog.getProgressBar().isShown()){
            mDialog.show();
        }
    }

    private void dismissDialog() {
        // Does nothing when no dialog was ever created.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * Update entry fields with type code defaults.
     */
    private void updateEntryWithTimeCode() {
        // Requests the defaults for the original entry's time code, with this fragment as the
        // receiver of the list. The progress dialog is shown right after the asynchronous start
        // and stays until updateList or a later callback closes it.
        TypeCodeFilter typeCodeFilter = getFilterList();
        TimesheetValuesDTO timesheetValuesDTO = new TimesheetValuesDTO.Builder().withRequestType(sTIMECODE_DEFAULTS).
                withFilterList(typeCodeFilter.generateFilterList()).build();
        new TimesheetValueAsyncTask(getActivity(), this, timesheetValuesDTO, virtualEntry.timeCode, (IError) getActivity()).execute();
        showProgressDialog();
    }

    private TypeCodeFilter getFilterList() {
        // The filter covers exactly the entry's day, and the time code fills the time code,
        // description and filter code fields. The work order and project further narrow the
        // request.
        return new TypeCodeFilter.Builder()
                .withAttributeId(TypeCodeHelper.getAttributeId(getActivity(), sTIMECODE_DEFAULTS))
                .withResourceId(TimesheetDynamicPreference.getResourceId(getActivity()))
                .withDateTo(virtualEntry.day)
                .withDateFrom(virtualEntry.day)
                .withTimeCode(virtualEntry.timeCode)
                .withDescription(virtualEntry.timeCode)
                .withFilterCode(virtualEntry.timeCode)
                .withWorkOrder(virtualEntry.workOrder)
                .withProject(virtualEntry.project)
                .build();
    }

    @Override
    public void updateList(String requestId, List<? extends Value> values, String errorMessage) {
        // Only the returned value whose id equals the current time code is applied, as a type 1
        // update; its info list can auto-fill linked fields. The request id and error message are
        // not used here.
        if (values != null) {
            for (Value value : values) {
                if (value.value.equals(updatedVirtualEntry.timeCode)) {
                    updateValue(String.valueOf(1), value);
                    break;
                }
            }
        }
        // An entry still without a position starts a position lookup and keeps the dialog open for
        // updatePosition. Otherwise the dialog closes once the position and department tasks are
        // absent or finished.
        if (updatedVirtualEntry.position == null || updatedVirtualEntry.position.isEmpty()) {
            retrievePositionFromResno();
        } else {
            if ((mTimesheetGetPositionFromResnoAsyncTask == null ||
                    mTimesheetGetPositionFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED) &&
                    (mTimesheetGetDepartmentFromResnoAsyncTask == null ||
                            mTimesheetGetDepartmentFromResnoAsyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
                dismissDialog();
            }
        }
    }
}
