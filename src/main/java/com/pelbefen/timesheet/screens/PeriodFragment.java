/*
 * Shows one timesheet period as an expandable list and sends the user from it to entry, hours and
 * quick-entry screens. onCreate fixes periodId from the arguments or from the first stored period.
 * Each initializeAdapter call reloads the period and its work units through TimesheetDataManager,
 * then lets setAdapter pick one of three adapter helpers by orientation, screen size and the
 * group-by-day preference. Whichever helper ends up non-null decides how clicks, long clicks,
 * group counts and header padding behave, so the helper fields, period and mWorkUnitList are
 * shared state that is reloaded together. The host activity must attach first, because its four
 * callback interfaces are used from onCreateView onward, and the header views bound in
 * onCreateView must exist before updateHeader writes hours into them.
 */
package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.interfaces.IError;
import com.pelbefen.interfaces.IFloatingActionButton;
import com.pelbefen.interfaces.ITitle;
import com.pelbefen.interfaces.ITransition;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.screen.ExpandableListFragment;
import com.pelbefen.screen.dialog.CommonUnit4Dialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.adapter.PeriodGroupSimpleAdapterHelper;
import com.pelbefen.timesheet.adapter.PeriodLandscapeSimpleAdapterHelper;
import com.pelbefen.timesheet.adapter.PeriodSimpleAdapterHelper;
import com.pelbefen.timesheet.asynctask.CopyPreviousPeriodAsyncTask;
import com.pelbefen.timesheet.asynctask.SubmitAsyncTask;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.util.ArrayList;
import java.util.List;

public class PeriodFragment extends ExpandableListFragment implements IPeriodFragment {

    //period ID to retrieve data from DDBB
    public static final String EXTRA_PERIOD_ID =
            "com.pelbefen.timesheet.PERIOD_ID";

    // Period Header
    private RelativeLayout mPeriodHeader;
    /**
     * These three views point into whichever header, portrait or landscape, is visible.
     * initHeaderElements rebinds them on every orientation change, so they should not be cached
     * elsewhere.
     */
    private TextView mPeriodHeaderTitle;
    private TextView mPeriodHeaderCurrentHours;
    private TextView mPeriodHeaderTotalHours;

    // Period Header Landscape
    private RelativeLayout mPeriodHeaderLandscape;

    //Adapter Helpers
    private PeriodSimpleAdapterHelper mAdapter;
    /**
     * After setAdapter, at most one of these three helpers is non-null. mAdapter serves the
     * day-grouped views. The landscape helper serves phone landscape, and tablet landscape when
     * not grouped by day. The group helper serves portrait when not grouped by day.
     */
    private PeriodLandscapeSimpleAdapterHelper mAdapterLandscape;
    private PeriodGroupSimpleAdapterHelper mAdapterGroup;

    //Adapter logic members
    public int periodId;
    /**
     * Reloaded from the database by initializeGlobals. It is null when periodId matches no stored
     * period; then no list adapter is set, and the menu actions, long clicks and floating button
     * stay off.
     */
    public Period period;
    /**
     * Source of the groups for the day-grouped and landscape helpers. Each unit's virtual entries
     * are loaded in initializeGlobals, so child positions resolve without further queries.
     */
    private List<WorkUnit> mWorkUnitList;

    //Database Manager
    private TimesheetDataManager mDataManager;
    /**
     * Holds the group-by-day flag, which together with orientation and screen size selects the
     * adapter, the menu icon and the floating button state.
     */
    private TimesheetPreferenceManager mTimesheetPreferences;

    // Interfaces members
    private ITitle mCallBackITitle;
    /**
     * All four point to the attached activity, cast in initInterfaces, and are null until
     * performOnAttach has run.
     */
    private ITransition mCallBackITransition;
    private IError mCallBackIError;
    private IFloatingActionButton mCallBackIFloatingButton;

    @Override
    protected void performOnAttach(Context context) {
        // Must run before onCreateView and onResume, which call through these callbacks.
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonLog.info(getClass().getName(), "onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); //enable ActionBar Menu Options
        // Both managers are created here, before onCreateView, because setButtonConfiguration
        // there may already read the group-by-day preference.
        mTimesheetPreferences = new TimesheetPreferenceManager(getActivity());
        mDataManager = new TimesheetDataManager(getActivity());
        // Only the first period's id is used, as the fallback when no argument names a period.
        List<Period> mPeriodList = mDataManager.getPeriodList();
        initPeriodId(mPeriodList, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.period_fragment,
                container, false);

        // Both header variants live in the same layout; initHeaderElements shows one and hides the
        // other.
        mPeriodHeader = (RelativeLayout) view.findViewById(R.id.periodHeader);
        mPeriodHeaderLandscape = (RelativeLayout) view.findViewById(R.id.periodHeaderLandscape);
        initHeaderElements();
        // On a first creation period is still null here, so the floating button starts hidden
        // until initializeAdapter loads the period in onResume.
        setButtonConfiguration();
        return view;
    }

    @Override
    public void onResume() {
        CommonLog.info(getClass().getName(), "onResume");
        super.onResume();
        // The header label and title are written before the reload, so they are in place even when
        // no period is found.
        updateStringsFromTitles();
        mCallBackITitle.setTitleFromFragment(Integer.toString(periodId), mCallBackITitle.getTitlePathLevel(this));
        // True exactly when setAdapter picks the landscape helper: a phone in landscape, or a
        // tablet in landscape that is not grouped by day.
        boolean isTabletOnLandscapeMode = isMobileOnLandscapeMode() || isTabletOnGroupedByCodeMode();
        // This call sees the period from the previous load; initializeAdapter calls
        // initFloatingButton again once the period is fresh.
        initFloatingButton(isTabletOnLandscapeMode);
        mCallBackIFloatingButton.setFloatingActionMenuButtonsConfiguration();
        initializeAdapter();
        if (period != null) {
            // The long-click listener is attached only when a period is loaded, since its handler
            // reads the period's entry list.
            addLongClickListener();
            if (period.isOverdue()) {
                // An overdue period shows dynamic title 200 through the host's IError callback on
                // every resume.
                mCallBackIError.showErrorMessage(TimesheetDynamicPreference.getTitle(getActivity(), 200));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CommonLog.info(getClass().getName(), "onConfigurationChanged");
        getActivity().invalidateOptionsMenu(); //Delete current menu to launch again
        // The header follows newConfig's orientation. An undefined orientation leaves the current
        // header views bound.
        initHeaderElements(newConfig);
        updateStringsFromTitles();
        updateHeader();
        // The phone-landscape part of this test reads newConfig, while isTabletOnGroupedByCodeMode
        // reads the activity's current orientation.
        boolean isMobileOnLandscapeMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !UIFunctionality.isXLargeScreen(getContext());
        initFloatingButton(isMobileOnLandscapeMode || isTabletOnGroupedByCodeMode());
        super.onConfigurationChanged(newConfig);
        // Rebuilding afterwards picks the helper that matches the new orientation and reloads the
        // period.
        initializeAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each prepare, so item visibility tracks the
        // period from the latest reload; every reload invalidates the menu.
        menu.clear();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.period_menu, menu);
        inflater.inflate(R.menu.view_list_menu, menu);

        MenuItem viewList = menu.findItem(R.id.viewList);
        // Item titles come from dynamic titles looked up by numeric id, not from string resources.
        viewList.setTitle(TimesheetDynamicPreference.getTitle(getActivity(), 223));

        MenuItem sendPeriodItem = menu.findItem(R.id.submit);
        sendPeriodItem.setTitle(TimesheetDynamicPreference.getTitle(getActivity(), 225));
        MenuItem copyPreviousPeriodItem = menu.findItem(R.id.copyPreviousPeriod);
        copyPreviousPeriodItem.setTitle(TimesheetDynamicPreference.getTitle(getActivity(), 226));

        // Submit is offered only for an editable period, and copy-previous only when the status
        // equals "P". With no period, both are hidden.
        if (period != null) {
            sendPeriodItem.setVisible(period.isEditable());
            copyPreviousPeriodItem.setVisible(period.status.equals("P"));
        } else {
            sendPeriodItem.setVisible(false);
            copyPreviousPeriodItem.setVisible(false);
        }

        // The icon mirrors the current grouping: the group-list icon when grouped by day, the
        // plain list icon otherwise.
        viewList.setIcon(mTimesheetPreferences.getGroupPeriodByDay() ? R.drawable.ic_group_list_white : R.drawable.ic_view_list_white);

        // The toggle appears only in portrait on a screen that is not extra-large; landscape or an
        // extra-large screen hides it.
        if (GeneralFunctionality.isOrientationLandscape(getContext()) || UIFunctionality.isXLargeScreen(getContext())) {
            viewList.setVisible(false);
        } else {
            viewList.setIcon(mTimesheetPreferences.getGroupPeriodByDay() ? R.drawable.ic_group_list_white : R.drawable.ic_view_list_white);
            viewList.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is returned for every item, including the three handled here.
        boolean result = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.submit:
                String submitMessage = TimesheetDynamicPreference.getTitle(getActivity(), 195);
                // Submitting waits for confirmation; the dialog's positive button calls
                // submitPeriod.
                createConfirmDialog(submitMessage).show();
                break;
            case R.id.viewList:
                changeGroupPeriodView();
                break;
            case R.id.copyPreviousPeriod:
                // The task gets the currently loaded period and the activity cast to IError, so
                // the activity must implement IError.
                new CopyPreviousPeriodAsyncTask(getActivity(), period, (IError) getActivity()).execute();
                break;
        }
        return result;
    }

    /**
     * Reloads the shared state: the work units of periodId, each with its virtual entries, then
     * the period itself. initializeAdapter and refreshScreen both call this before they touch a
     * helper, so helpers receive data from the same load.
     */
    public void initializeGlobals() {
        mWorkUnitList = mDataManager.getWorkUnitList(periodId);
        for (WorkUnit workUnit : mWorkUnitList) {
            workUnit.loadVirtualEntryWorkDayListFromDatabase();
        }
        period = mDataManager.getPeriod(periodId);
    }

    /**
     * Picks the period to show: the EXTRA_PERIOD_ID argument when present, otherwise the id of the
     * first period in mPeriodList, otherwise 0. With periods whose ids are 12 then 11 and no
     * arguments, periodId becomes 12. With an empty list and no arguments it becomes 0, which
     * initializeGlobals looks up like any other id.
     */
    private void initPeriodId(List<Period> mPeriodList, Bundle args) {
        int defaultPeriod = 0;
        if (mPeriodList.size() > 0) {
            defaultPeriod = mPeriodList.get(0).periodId;
        }
        if (args != null) {
            // getInt's default covers a bundle that exists but lacks the key.
            periodId = args.getInt(EXTRA_PERIOD_ID, defaultPeriod);
        } else {
            periodId = defaultPeriod;
        }
    }

    /**
     * Rebuilds the list from scratch: it drops every helper, reloads the data, detaches the list
     * adapter and lets setAdapter choose a new helper. It then refreshes the header, floating
     * button, expansion and menu to match. It runs on resume, after rotation and after the
     * grouping toggle.
     */
    public void initializeAdapter() {
        mAdapter = null;
        mAdapterLandscape = null;
        mAdapterGroup = null;
        initializeGlobals();
        // Detaching first means the list shows no stale rows when setAdapter sets nothing because
        // period is null.
        setListAdapter(null);
        if ((mAdapter == null && !GeneralFunctionality.isOrientationLandscape(getActivity())) ||
                (mAdapterLandscape == null && GeneralFunctionality.isOrientationLandscape(getActivity()))) {
            setAdapter();
            // Invalidating makes onPrepareOptionsMenu re-read the new period's editable state and
            // status.
            getActivity().invalidateOptionsMenu();
        } else {
            refreshScreen();
        }
        // The header is updated after setAdapter because its padding depends on which helper was
        // set.
        updateHeader();

        // Recomputed here because only now does the freshly loaded period decide whether the
        // button is active.
        boolean isTabletOnLandscapeMode = isMobileOnLandscapeMode() || isTabletOnGroupedByCodeMode();
        initFloatingButton(isTabletOnLandscapeMode);

        try {
            expandAllItems();
        } catch (NullPointerException e) {
        }
        // All groups are expanded first and group clicks are blocked afterwards, so every group
        // stays open. expandGroup is a direct call, so the click listener does not affect it.
        disableExpandableFeature();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Maps the current view mode to one helper. A phone in landscape uses the landscape helper. A
     * tablet in landscape uses the day-grouped helper when grouped by day and the landscape helper
     * otherwise. Portrait uses the day-grouped helper when grouped by day and the group helper
     * otherwise. With a null period nothing is set, and the list keeps the null adapter from
     * initializeAdapter.
     */
    public void setAdapter() {
        if (period != null) {
            if (GeneralFunctionality.isOrientationLandscape(getActivity())) {
                if (UIFunctionality.isXLargeScreen(getActivity())) {
                    if (mTimesheetPreferences.getGroupPeriodByDay()) {
                        // The day-grouped helper gets only the work units and the edit flag, not
                        // the period.
                        mAdapter = new PeriodSimpleAdapterHelper(getActivity(), this, mWorkUnitList, period.isEditable());
                        setListAdapter(mAdapter.simpleAdapter);
                    } else {
                        mAdapterLandscape = new PeriodLandscapeSimpleAdapterHelper(getActivity(), this, mWorkUnitList, period);
                        setListAdapter(mAdapterLandscape.simpleAdapter);
                    }
                } else {
                    mAdapterLandscape = new PeriodLandscapeSimpleAdapterHelper(getActivity(), this, mWorkUnitList, period);
                    setListAdapter(mAdapterLandscape.simpleAdapter);
                }
            } else {
                if (mTimesheetPreferences.getGroupPeriodByDay()) {
                    mAdapter = new PeriodSimpleAdapterHelper(getActivity(), this, mWorkUnitList, period.isEditable());
                    setListAdapter(mAdapter.simpleAdapter);
                } else {
                    // The group helper builds from the period itself rather than from
                    // mWorkUnitList.
                    mAdapterGroup = new PeriodGroupSimpleAdapterHelper(getActivity(), this, period, period.isEditable());
                    hideDividersForGroupView();
                    setListAdapter(mAdapterGroup.simpleAdapter);
                }
            }
        }
    }

    /**
     * Pushes freshly loaded data into whichever helper exists and keeps the current adapter
     * instead of building a new one. It then redraws the list and refreshes the header and menu.
     * Any NullPointerException inside, for example from a null period or a null activity after
     * detaching, ends the refresh early and is only logged.
     */
    public void refreshScreen() {
        try {
            initializeGlobals();
            if (mAdapter != null) {
                mAdapter.updateWorkUnitList(mWorkUnitList, period.isEditable());
            }
            if (mAdapterLandscape != null) {
                // Both fields are assigned before setListParent and setListChild are called.
                mAdapterLandscape.workUnitList = mWorkUnitList;
                mAdapterLandscape.period = period;
                mAdapterLandscape.setListParent();
                mAdapterLandscape.setListChild();
            }
            if (mAdapterGroup != null) {
                mAdapterGroup.updatePeriod(period, period.isEditable());
            }
            try {
                // An IllegalStateException from getExpandableListView is logged, and the refresh
                // still goes on to notifyDataSetChanged.
                this.getExpandableListView().invalidate();
            } catch (IllegalStateException e) {
                CommonLog.error(getClass().getName(), "This fragment is not longer in foreground: " + e.toString());
            }
            ((SimpleExpandableListAdapter) this.getExpandableListAdapter()).notifyDataSetChanged();
            updateHeader();
            getActivity().invalidateOptionsMenu();
        } catch (NullPointerException e) {
            CommonLog.error(getClass().getName(), "Android lifecycle can unload data from memory, so catched just for avoiding crashes" +
                    e.toString());
        }
    }

    /**
     * Which branch handles a tap depends on the active helper. Without the landscape helper and
     * with day grouping, the tapped virtual entry is copied into arguments for
     * EntryDetailFragment. With the group helper, an editable entry of an editable period opens
     * its hours detail. With the landscape helper, the child position indexes the period's entries
     * directly, and editable entries open their hours detail. The superclass is consulted only
     * when a screen opens; every other tap returns false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean result = false;
        if (mAdapterLandscape == null) {
            if (mTimesheetPreferences.getGroupPeriodByDay()) {
                result = super.onChildClick(parent, v, groupPosition, childPosition, id);
                // The group position maps to a work unit and the child position to one of that
                // unit's virtual entries.
                VirtualEntryWorkDay virtualEntryWorkDay = mWorkUnitList.
                        get(groupPosition).getVirtualEntryWorkDayList().get(childPosition);
                EntryDetailFragment fragment = new EntryDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, virtualEntryWorkDay.periodId);
                // Optional strings are put only when non-null, so EntryDetailFragment sees a
                // missing key rather than a null value. The numeric fields are always put.
                if (virtualEntryWorkDay.day != null) {
                    bundle.putString("com.pelbefen.timesheet.EXTRA_DAY", virtualEntryWorkDay.day);
                }
                bundle.putDouble("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", virtualEntryWorkDay.hoursWorked);
                bundle.putDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", virtualEntryWorkDay.invValue);
                bundle.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", virtualEntryWorkDay.syncStatus);
                if (virtualEntryWorkDay.errorMessage != null) {
                    bundle.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", virtualEntryWorkDay.errorMessage);
                }
                bundle.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", virtualEntryWorkDay.timesheetID);
                if (virtualEntryWorkDay.activity != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_ACTIVITY, virtualEntryWorkDay.activity);
                }
                if (virtualEntryWorkDay.activityDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, virtualEntryWorkDay.activityDescription);
                }
                if (virtualEntryWorkDay.description != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DESCRIPTION, virtualEntryWorkDay.description);
                }
                if (virtualEntryWorkDay.project != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_PROJECT, virtualEntryWorkDay.project);
                }
                if (virtualEntryWorkDay.projectDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, virtualEntryWorkDay.projectDescription);
                }
                if (virtualEntryWorkDay.timeCode != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_TIMECODE, virtualEntryWorkDay.timeCode);
                }
                if (virtualEntryWorkDay.timeCodeDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, virtualEntryWorkDay.timeCodeDescription);
                }
                if (virtualEntryWorkDay.workOrder != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_WORKORDER, virtualEntryWorkDay.workOrder);
                }
                if (virtualEntryWorkDay.workOrderDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, virtualEntryWorkDay.workOrderDescription);
                }
                if (virtualEntryWorkDay.dim1 != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM1, virtualEntryWorkDay.dim1);
                }
                if (virtualEntryWorkDay.dim1Description != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, virtualEntryWorkDay.dim1Description);
                }
                if (virtualEntryWorkDay.dim2 != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM2, virtualEntryWorkDay.dim2);
                }
                if (virtualEntryWorkDay.dim2Description != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, virtualEntryWorkDay.dim2Description);
                }
                if (virtualEntryWorkDay.dim3 != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM3, virtualEntryWorkDay.dim3);
                }
                if (virtualEntryWorkDay.dim3Description != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, virtualEntryWorkDay.dim3Description);
                }
                if (virtualEntryWorkDay.dim4 != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM4, virtualEntryWorkDay.dim4);
                }
                if (virtualEntryWorkDay.dim4Description != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, virtualEntryWorkDay.dim4Description);
                }
                if (virtualEntryWorkDay.jobType != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_JOBTYPE, virtualEntryWorkDay.jobType);
                }
                if (virtualEntryWorkDay.jobTypeDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, virtualEntryWorkDay.jobTypeDescription);
                }
                if (virtualEntryWorkDay.ace != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_ACE, virtualEntryWorkDay.ace);
                }
                if (virtualEntryWorkDay.aceDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, virtualEntryWorkDay.aceDescription);
                }
                if (virtualEntryWorkDay.aceUnit != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_ACE_UNIT, virtualEntryWorkDay.aceUnit);
                }
                if (virtualEntryWorkDay.externalRef != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, virtualEntryWorkDay.externalRef);
                }
                if (virtualEntryWorkDay.status != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_STATUS, virtualEntryWorkDay.status);
                }
                if (virtualEntryWorkDay.wfState != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_WF_STATE, virtualEntryWorkDay.wfState);
                }
                if (virtualEntryWorkDay.position != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_POSITION, virtualEntryWorkDay.position);
                }
                if (virtualEntryWorkDay.positionDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, virtualEntryWorkDay.positionDescription);
                }
                if (virtualEntryWorkDay.department != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DEPARTMENT, virtualEntryWorkDay.department);
                }
                if (virtualEntryWorkDay.departmentDescription != null) {
                    bundle.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, virtualEntryWorkDay.departmentDescription);
                }
                if (virtualEntryWorkDay.getWorkFlowLog() != null) {
                    bundle.putStringArrayList(EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) virtualEntryWorkDay.getWorkFlowLog());
                }
                fragment.setArguments(bundle);
                // The editable flag is stored in preferences before the detail fragment is added.
                TimesheetDynamicPreference.setEntryDetailIsEditable(getActivity(), true);
                mCallBackITransition.addFragment(fragment, "EntryDetailFragment");
            } else if (mAdapterGroup != null && period != null) {
                if (period.isEditable()) {
                    if (!mTimesheetPreferences.getGroupPeriodByDay()) {
                        // In this mode groupPosition indexes the period's entry list directly.
                        TimesheetEntry entry = period.getEntryList().get(groupPosition);
                        if (entry.isEditable()) {
                            result = super.onChildClick(parent, v, groupPosition, childPosition, id);
                            launchEntryHoursDetail(period.periodId, entry.internalID);
                        }
                    }
                }
            }
        } else {
            if (mAdapterLandscape.period.isEditable()) {
                // This bound keeps taps on child rows past the entry list from opening anything;
                // for example, child position 5 with four entries is ignored.
                if (childPosition < mAdapterLandscape.period.getEntryList().size()) {
                    TimesheetEntry entry = mAdapterLandscape.period.getEntryList().get(childPosition);
                    if (entry.isEditable()) {
                        result = super.onChildClick(parent, v, groupPosition, childPosition, id);
                        launchEntryHoursDetail(mAdapterLandscape.period.periodId, entry.internalID);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Installs a long-click handler that shows EntryDetailDialog with a QuickEntry built from the
     * pressed row. Child rows resolve through mWorkUnitList. Group rows resolve through the
     * period's entries, and only while the group helper is active. If the list view is
     * unavailable, attaching fails with IllegalStateException, which is logged.
     */
    private void addLongClickListener() {
        try {
            this.getExpandableListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long childPosition) {
                    boolean result = false;
                    if (ExpandableListView.getPackedPositionType(childPosition) ==
                            ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        int groupPosition = ExpandableListView.getPackedPositionGroup(childPosition);
                        int childPositionOnGroup = ExpandableListView.getPackedPositionChild(childPosition);
                        // The same child index must be below the period's entry count and below
                        // the unit's virtual entry count. For example, child 3 in a unit with
                        // three virtual entries shows nothing, yet the press is still consumed.
                        if (groupPosition < mWorkUnitList.size() && childPositionOnGroup < period.getEntryList().size()) {
                            WorkUnit workUnit = mWorkUnitList.get(groupPosition);
                            if (childPositionOnGroup < workUnit.getVirtualEntryWorkDayList().size()) {
                                VirtualEntryWorkDay virtualEntryWorkDay = workUnit.getVirtualEntryWorkDayList().get(childPositionOnGroup);
                                QuickEntry entry = new QuickEntry(getActivity(),
                                        virtualEntryWorkDay.periodId,
                                        virtualEntryWorkDay.activity, virtualEntryWorkDay.activityDescription,
                                        virtualEntryWorkDay.description,
                                        virtualEntryWorkDay.project, virtualEntryWorkDay.projectDescription,
                                        virtualEntryWorkDay.timeCode, virtualEntryWorkDay.timeCodeDescription,
                                        virtualEntryWorkDay.workOrder, virtualEntryWorkDay.workOrderDescription,
                                        virtualEntryWorkDay.dim1, virtualEntryWorkDay.dim1Description,
                                        virtualEntryWorkDay.dim2, virtualEntryWorkDay.dim2Description,
                                        virtualEntryWorkDay.dim3, virtualEntryWorkDay.dim3Description,
                                        virtualEntryWorkDay.dim4, virtualEntryWorkDay.dim4Description,
                                        virtualEntryWorkDay.jobType, virtualEntryWorkDay.jobTypeDescription,
                                        virtualEntryWorkDay.ace, virtualEntryWorkDay.aceDescription,
                                        virtualEntryWorkDay.aceUnit, virtualEntryWorkDay.externalRef,
                                        virtualEntryWorkDay.position, virtualEntryWorkDay.positionDescription,
                                        virtualEntryWorkDay.department, virtualEntryWorkDay.departmentDescription);
                                EntryDetailDialog entryDetail = new EntryDetailDialog(PeriodFragment.this.getActivity(), entry);
                                entryDetail.show();
                            }
                        }
                        // Every child long click is consumed, including those whose indexes were
                        // out of range.
                        result = true;
                    } else if (mAdapterGroup != null) {
                        int groupPosition = ExpandableListView.getPackedPositionGroup(childPosition);
                        TimesheetEntry entry = period.getEntryList().get(groupPosition);
                        // The last two arguments come from costC and costCDescription, the same
                        // fields launchEntryDetail sends under the department keys.
                        QuickEntry quickEntry = new QuickEntry(getActivity(),
                                entry.periodId, entry.activity, entry.activityDescription, entry.description,
                                entry.project, entry.projectDescription, entry.timeCode, entry.timeCodeDescription,
                                entry.workOrder, entry.workOrderDescription, entry.dim1, entry.dim1Description,
                                entry.dim2, entry.dim2Description, entry.dim3, entry.dim3Description,
                                entry.dim4, entry.dim4Description, entry.jobType, entry.jobTypeDescription,
                                entry.ace, entry.aceDescription, entry.aceUnit, entry.externalRef,
                                entry.position, entry.positionDescription,
                                entry.costC, entry.costCDescription);
                        EntryDetailDialog entryDetail = new EntryDetailDialog(PeriodFragment.this.getActivity(), quickEntry);
                        entryDetail.show();
                        result = true;
                    }
                    return result;
                }
            });
        } catch (IllegalStateException e) {
            CommonLog.error(getClass().getName(), "This fragment is no longer in foreground: " + e.toString());
        }
    }

    /**
     * Sets the activity title to the period id and writes the header label, a dynamic title
     * followed by ": ". Needs the ITitle callback from attach and the header views from
     * onCreateView.
     */
    public void updateStringsFromTitles() {
        mCallBackITitle.setTitleFromFragment(Integer.toString(periodId), mCallBackITitle.getTitlePathLevel(this));
        mPeriodHeaderTitle.setText(String.format("%s: ", TimesheetDynamicPreference.getTitle(getActivity(), 176)));
    }

    /**
     * Expands groups 0 through getGroupCount() minus 1. With no helper, getGroupCount returns -1,
     * so the loop does nothing. Any exception during expansion is logged.
     */
    private void expandAllItems() {
        try {
            for (int i = 0; i < getGroupCount(); i++) {
                this.getExpandableListView().expandGroup(i);
            }
        } catch (Exception exception) {
            CommonLog.error(getClass().getName(), "This fragment is no longer in foreground: " +
                    exception.toString());
        }
    }

    /**
     * Returns the group count of the first non-null helper; -1 means no helper is set.
     */
    private int getGroupCount() {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.simpleAdapter.getGroupCount();
        } else if (mAdapterLandscape != null) {
            result = mAdapterLandscape.simpleAdapter.getGroupCount();
        } else if (mAdapterGroup != null) {
            result = mAdapterGroup.simpleAdapter.getGroupCount();
        }
        return result;
    }

    /**
     * Consuming every group click keeps groups from collapsing, and removing the indicator hides
     * the chevron, so the expansion done by expandAllItems stays fixed.
     */
    private void disableExpandableFeature() {
        try {
            this.getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true; //Chevron will not apply
                }
            });
            this.getExpandableListView().setGroupIndicator(null);
        } catch (IllegalStateException exception) {
            CommonLog.error(getClass().getName(), "This fragment is no longer in foreground: " +
                    exception.toString());
        }
    }

    /**
     * Writes the worked hours (combined with flexi hours by GeneralAdapterHelper) and the total
     * hours into the visible header. It needs both a period and bound header views, so a call
     * before onCreateView or with no period does nothing.
     */
    private void updateHeader() {
        if (period != null && mPeriodHeaderTotalHours != null) {
            mPeriodHeaderCurrentHours.setText(GeneralAdapterHelper.createTextForHoursWorked(
                    period.getHoursWorked(),
                    period.getFlexiWorkedHours(getActivity())));
            mPeriodHeaderTotalHours.setText(GeneralAdapterHelper.createTextForTotalHours(period.getTotalhours()));
            int paddingValue;
            // The right padding takes the icon width only when the day-grouped helper shows an
            // editable period; otherwise the normal row padding is used.
            if (mAdapter != null && period.isEditable()) {
                paddingValue = (int) getActivity().getResources().getDimension(R.dimen.period_right_icon_width);
            } else {
                paddingValue = (int) getActivity().getResources().getDimension(R.dimen.list_row_padding_horizontal);
            }
            mPeriodHeaderTotalHours.setPadding(0, 0, paddingValue, 0);
        }
    }

    /**
     * Called only for the group helper. If the list view is unavailable, the failure is logged.
     */
    private void hideDividersForGroupView() {
        try {
            this.getExpandableListView().setDividerHeight(0);
        } catch (IllegalStateException e) {
            CommonLog.error(getClass().getName(), "This fragment is no longer in foreground: " + e.toString());
        }
    }

    /**
     * Runs SubmitAsyncTask for periodId; the activity must implement IError for the cast.
     */
    public void submitPeriod() {
        new SubmitAsyncTask(getActivity(), periodId, (IError) getActivity()).execute();
    }

    /**
     * Landscape on a screen that is not extra-large.
     */
    private boolean isMobileOnLandscapeMode() {
        return GeneralFunctionality.isOrientationLandscape(getActivity()) &&
                !UIFunctionality.isXLargeScreen(getActivity());
    }

    /**
     * Landscape on an extra-large screen while not grouped by day. Together with
     * isMobileOnLandscapeMode, it covers exactly the cases where setAdapter picks the landscape
     * helper.
     */
    private boolean isTabletOnGroupedByCodeMode (){
        return GeneralFunctionality.isOrientationLandscape(getActivity()) &&
                UIFunctionality.isXLargeScreen(getActivity()) &&
                !mTimesheetPreferences.getGroupPeriodByDay();
    }

    /**
     * Builds a two-button dialog titled with dynamic title 104 and the given message as its body.
     * Only the positive button is wired here: it submits and then cancels the dialog.
     */
    public CommonUnit4Dialog createConfirmDialog(String message) {
        final CommonUnit4Dialog dialog = UIFunctionality.createDialogWithTwoButtons(getActivity(),
                DynamicPreference.getTitle(getActivity(), 104),
                message, null);
        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPeriod();
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Flips the persisted group-by-day flag and rebuilds the list. On a phone in landscape the
     * flag is left unchanged, since that mode uses the landscape helper whatever the grouping.
     */
    public void changeGroupPeriodView() {
        if (!GeneralFunctionality.isOrientationLandscape(getActivity()) ||
                UIFunctionality.isXLargeScreen(getActivity())) {
            mTimesheetPreferences.setGroupPeriodByDay(!mTimesheetPreferences.getGroupPeriodByDay());
            initializeAdapter();
        }
    }

    /**
     * The host activity must implement all four interfaces; if one is missing, the cast fails with
     * ClassCastException when the fragment attaches.
     */
    private void initInterfaces(Context context) {
        mCallBackITitle = (ITitle) context;
        mCallBackITransition = (ITransition) context;
        mCallBackIError = (IError) context;
        mCallBackIFloatingButton = (IFloatingActionButton) context;
    }

    /**
     * Chooses the header variant from the context's current orientation.
     */
    private void initHeaderElements() {
        if (GeneralFunctionality.isOrientationLandscape(getContext())) {
            initHeaderElements(true);
        } else {
            initHeaderElements(false);
        }
    }

    /**
     * Only landscape and portrait switch the header; any other orientation value keeps the current
     * views.
     */
    private void initHeaderElements(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initHeaderElements(true);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initHeaderElements(false);
        }
    }

    /**
     * Shows one header, hides the other and rebinds the three TextView fields to the one shown, so
     * later writes from updateHeader and updateStringsFromTitles land in the visible header.
     */
    private void initHeaderElements(boolean isLandscapeMode) {
        if (isLandscapeMode) {
            mPeriodHeaderLandscape.setVisibility(View.VISIBLE);
            mPeriodHeader.setVisibility(View.GONE);
            // Period Header - Landscape
            mPeriodHeaderTitle = (TextView) mPeriodHeaderLandscape.findViewById(R.id.period_header_title_landscape);
            mPeriodHeaderCurrentHours = (TextView) mPeriodHeaderLandscape.findViewById(R.id.period_header_current_hours_landscape);
            mPeriodHeaderTotalHours = (TextView) mPeriodHeaderLandscape.findViewById(R.id.period_header_total_hours_landscape);
        } else {
            mPeriodHeaderLandscape.setVisibility(View.GONE);
            mPeriodHeader.setVisibility(View.VISIBLE);
            // Period Header - Portrait
            mPeriodHeaderTitle = (TextView) mPeriodHeader.findViewById(R.id.period_header_title);
            mPeriodHeaderCurrentHours = (TextView) mPeriodHeader.findViewById(R.id.periodHeader).findViewById(R.id.period_header_current_hours);
            mPeriodHeaderTotalHours = (TextView) mPeriodHeader.findViewById(R.id.periodHeader).findViewById(R.id.period_header_total_hours);
        }
    }

    /**
     * Decides whether the floating button is shown and inflates it in the matching corner. It is
     * active only for an editable period that is also either not grouped by day or in landscape
     * mode. For example, an editable period in portrait grouped by day keeps the button hidden,
     * while the same period on a phone in landscape shows it.
     */
    private void initFloatingButton(boolean isLandscapeMode) {
        Boolean active = false;
        if (period != null && period.isEditable()) {
            if (!mTimesheetPreferences.getGroupPeriodByDay() || isLandscapeMode) {
                active = true;
            }
        }
        /** Initialize FAB button, in landscape mode FAB Button will be on the right corner. */
        if (isLandscapeMode) {
            mCallBackIFloatingButton.inflateFloatingActionButton(R.layout.fab_button_top_right
                    , R.id.fab, null);
        } else {
            mCallBackIFloatingButton.inflateFloatingActionButton(R.layout.fab_button, R.id.fab);
        }
        mCallBackIFloatingButton.setFloatingActionLayoutVisibility(active);
        // The listener is attached after each inflate to whatever button getFloatingActionButton
        // now returns.
        mCallBackIFloatingButton.getFloatingActionButton().setOnClickListener(launchQuickEntry());
    }

    /**
     * Opens QuickEntryFragment for one work unit. DATE and DATE_FROM both carry the unit's
     * dateFrom. The landscape flag is true exactly in the modes that use the landscape helper.
     */
    @Override
    public void launchQuickEntry(WorkUnit workUnit) {
        Bundle bundle = new Bundle();
        bundle.putString("com.pelbefen.timesheet.DATE", GeneralFunctionality.DATE_TIME_FORMATTER.format(workUnit.dateFrom));
        bundle.putString("com.pelbefen.timesheet.DATE_FROM",
                GeneralFunctionality.DATE_TIME_FORMATTER.format(workUnit.dateFrom));
        bundle.putString("com.pelbefen.timesheet.DATE_TO",
                GeneralFunctionality.DATE_TIME_FORMATTER.format(workUnit.dateTo));
        bundle.putString("com.pelbefen.timesheet.UNIT", workUnit.unit);
        bundle.putDouble("com.pelbefen.timesheet.NUMBER", workUnit.number);
        bundle.putInt("com.pelbefen.timesheet.PERIOD_ID", workUnit.periodId);
        bundle.putString("com.pelbefen.timesheet.DEFAULT_TIMECODE", workUnit.timeCode);
        bundle.putBoolean("com.pelbefen.timesheet.LAUNCHED_FROM_LANDSCAPE_MOD", isMobileOnLandscapeMode() || isTabletOnGroupedByCodeMode());
        QuickEntryFragment fragment = new QuickEntryFragment();
        fragment.setArguments(bundle);
        mCallBackITransition.addFragment(fragment, "QuickEntryFragment");
    }

    /**
     * Opens EntryHoursDetailFragment with the period id and the entry's internal id, reusing
     * EntryDetailFragment's key constants.
     */
    @Override
    public void launchEntryHoursDetail(int periodId, long timesheetID) {
        EntryHoursDetailFragment fragment = new EntryHoursDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, periodId);
        bundle.putLong(EntryDetailFragment.EXTRA_TIMESHEET_ENTRY, timesheetID);
        fragment.setArguments(bundle);
        mCallBackITransition.addFragment(fragment, "EntryHoursDetailFragment");
    }

    /**
     * Copies every field of a TimesheetEntry into EntryDetailFragment arguments. Unlike the
     * child-click path, it puts strings even when null, fixes the sync status at 0 with an empty
     * error message, and fills the department keys from costC.
     */
    @Override
    public void launchEntryDetail(TimesheetEntry entry) {
        EntryDetailFragment fragment = new EntryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, entry.periodId);
        bundle.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", 0);
        bundle.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", "");
        bundle.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", entry.internalID);
        bundle.putString(EntryDetailFragment.EXTRA_ACTIVITY, entry.activity);
        bundle.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, entry.activityDescription);
        bundle.putString(EntryDetailFragment.EXTRA_DESCRIPTION, entry.description);
        bundle.putString(EntryDetailFragment.EXTRA_PROJECT, entry.project);
        bundle.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, entry.projectDescription);
        bundle.putString(EntryDetailFragment.EXTRA_TIMECODE, entry.timeCode);
        bundle.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, entry.timeCodeDescription);
        bundle.putString(EntryDetailFragment.EXTRA_WORKORDER, entry.workOrder);
        bundle.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, entry.workOrderDescription);
        bundle.putString(EntryDetailFragment.EXTRA_DIM1, entry.dim1);
        bundle.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, entry.dim1Description);
        bundle.putString(EntryDetailFragment.EXTRA_DIM2, entry.dim2);
        bundle.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, entry.dim2Description);
        bundle.putString(EntryDetailFragment.EXTRA_DIM3, entry.dim3);
        bundle.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, entry.dim3Description);
        bundle.putString(EntryDetailFragment.EXTRA_DIM4, entry.dim4);
        bundle.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, entry.dim4Description);
        bundle.putString(EntryDetailFragment.EXTRA_JOBTYPE, entry.jobType);
        bundle.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, entry.jobTypeDescription);
        bundle.putString(EntryDetailFragment.EXTRA_ACE, entry.ace);
        bundle.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, entry.aceDescription);
        bundle.putString(EntryDetailFragment.EXTRA_ACE_UNIT, entry.aceUnit);
        bundle.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, entry.externalRef);
        bundle.putString(EntryDetailFragment.EXTRA_POSITION, entry.position);
        bundle.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, entry.positionDescription);
        bundle.putString(EntryDetailFragment.EXTRA_DEPARTMENT, entry.costC);
        bundle.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, entry.costCDescription);
        bundle.putDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", entry.invValue);
        // The workflow log is cast to ArrayList, so getWorkFlowLog must return one at runtime.
        bundle.putStringArrayList(EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) entry.getWorkFlowLog());
        fragment.setArguments(bundle);
        mCallBackITransition.addFragment(fragment, "EntryDetailFragment");
    }

    /**
     * Sets up the floating button for the current mode, gives it the add icon and wires it to the
     * quick-entry listener. It runs from onCreateView, before any period is loaded.
     */
    public void setButtonConfiguration() {
        boolean isTabletOnLandscapeMode = isMobileOnLandscapeMode() || isTabletOnGroupedByCodeMode();
        initFloatingButton(isTabletOnLandscapeMode);
        mCallBackIFloatingButton.getFloatingActionButton().setDrawableIcon(UIFunctionality.getDrawable(getContext(), R.drawable.ic_add_white));
        mCallBackIFloatingButton.getFloatingActionButton().setOnClickListener(launchQuickEntry());
    }

    /**
     * The button opens quick entry for the first work unit whose dateFrom falls today. If none does, it
     * falls back to the first work unit. An empty list does nothing, and null units or units with
     * a null dateFrom are skipped.
     */
    private View.OnClickListener launchQuickEntry() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWorkUnitList is read at click time, so the button follows the latest
                // initializeGlobals load.
                if (mWorkUnitList.size() > 0) {
                    boolean found = false;
                    for (WorkUnit workUnit : mWorkUnitList) {
                        if (workUnit != null && workUnit.dateFrom != null) {
                            // DateUtils.isToday checks the date in the device's current time zone,
                            // and the first unit that matches is used.
                            if (DateUtils.isToday(workUnit.dateFrom.getTime())) {
                                found = true;
                                launchQuickEntry(workUnit);
                                break;
                            }
                        }
                    }
                    if (!found) {
                        // When no unit starts today and the first unit is null, the click does
                        // nothing, even if later units exist.
                        if (mWorkUnitList.get(0) != null) {
                            launchQuickEntry(mWorkUnitList.get(0));
                        }
                    }
                }

            }
        };
    }
}
