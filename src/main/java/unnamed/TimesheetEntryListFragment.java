/*
 * Shows one timesheet period as an expandable list and lets the user open, check, submit or copy
 * its entries. The host context is cast to four callback interfaces on attach. onCreate picks the
 * period id, and onCreateView picks the portrait or landscape layout and sets up the floating
 * button. Each onResume then reloads the work units and period from the repository and builds one
 * of three adapters. Which adapter is used depends on the device class, the screen size and the
 * stored entry-mode flag. Clicks and long clicks map list positions back into the shared workUnits
 * list or the period's entry list, then show detail fragments or dialogs.
 */
package unnamed;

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

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pelbefen.timesheet.asynctask.CopyPreviousPeriodAsyncTask;
import com.pelbefen.timesheet.asynctask.SubmitAsyncTask;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;
import com.pelbefen.timesheet.screens.QuickEntryFragment;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The launch methods marked as overrides are the callbacks the adapters receive this fragment for.
 * Fields hold the loaded data and the views the fragment writes to. refreshAll clears all three
 * adapter fields before rebuildAdapter sets at most one of them, so code that tests them in turn
 * (getGroupCount, onChildClick) sees only the adapter that is live.
 */
public class TimesheetEntryListFragment extends BaseFragment implements IPeriodFragment {

    /**
     * Host navigator used to push every detail and quick-entry fragment.
     */
    private FragmentHost fragmentNavigator;
    /**
     * Host callbacks used for the overdue message, and passed to the submit and copy tasks as a
     * cast of the base activity.
     */
    private HostCallbacks hostCallbacks;
    /**
     * Entry-mode adapter over workUnits; refreshViews gives it new data with setData.
     */
    private TimesheetListAdapter2 entryAdapter;
    /**
     * Adapter for the work-unit layout; it keeps its own period and workUnits, which refreshViews
     * overwrites before rebuilding its header and child data.
     */
    private TimesheetLandscapeAdapter workUnitAdapter;
    /**
     * Phone adapter used outside entry mode; it is built from the period, and its group positions
     * index period.getEntryList().
     */
    private TimesheetListAdapter readOnlyAdapter;
    private Snackbar snackbar;
    /**
     * These three views point into whichever layout switchLayout last made visible, and they are
     * fetched again on each switch.
     */
    private TextView titleView;
    private TextView hoursView;
    private RelativeLayout portraitLayout;
    private RelativeLayout landscapeLayout;
    private TextView totalView;
    /**
     * WorkUnit objects from the repository; list group positions index this list directly, and
     * loadData fills each unit's day list.
     */
    private List workUnits;
    /**
     * From the arguments, or else the first stored period's id, or 0 when there are no periods.
     */
    public int periodId;
    public Period period;
    /**
     * Copy of the first period loaded; loadData never replaces it.
     */
    public Period initialPeriod;
    /**
     * Host used to set the screen title and to look up this fragment's id.
     */
    private HostCallback tracker;
    private PeriodRepository repository;
    private BottomBarHost bottomBarHost;
    /**
     * Reads the stored entry-mode flag; toggleMode writes that flag through the static
     * Preferences.setEntryMode.
     */
    private Preferences permissionHelper;

    /**
     * Removes the row dividers; it is used only when the read-only phone adapter is installed.
     */
    private void hideDividers() {
        try {
            getExpandableListView().setDividerHeight(0);
        } catch (IllegalStateException e) {
            // The list view can be unavailable here, so the failure is logged and the dividers are
            // left as they are.
            Logger.logWarning(getClass().getName(), "This fragment is no longer in foreground: " + e);
        }
    }

    /**
     * Picks the floating-button layout for landscape or portrait and shows the bottom content only
     * when entries can be added.
     */
    private void updateFooter(boolean landscape) {
        // Example: an editable period in entry mode shows content only when landscape is true; a
        // period that can't be edited, or one that isn't loaded, always hides it.
        boolean hasEntries = period != null && period.isEditable() &&
                (!permissionHelper.isEntryMode() || landscape);

        if (landscape) {
            bottomBarHost.setFabLayout(
                    LayoutIds.fabLayoutWithButton, ResourceIds9.fabId, null);
        } else {
            bottomBarHost.onFabUpdated(LayoutRes.fabLayoutPlain, ResourceIds9.fabId);
        }

        bottomBarHost.setContentVisible(hasEntries);
        // The listener is set again after the layout call, so the button now on screen opens quick
        // entry for today.
        bottomBarHost.getFab().setOnClickListener(createClickListener());
    }

    /**
     * At creation a tablet starts in the landscape layout and any other device starts in portrait;
     * handleOrientation then follows the real orientation.
     */
    private void applyLayoutMode() {
        boolean isTablet = DateFormats.isTablet(getContext());
        switchLayout(isTablet);
    }

    /**
     * Orientations that are neither landscape nor portrait leave the current layout as it is.
     */
    private void handleOrientation(Configuration config) {
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchLayout(true);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchLayout(false);
        }
    }

    /**
     * Shows one of the two layouts and hides the other, then repoints the title, hours and total
     * views into the visible one. This is why updateHeader and updateTotals always write to the
     * copy on screen.
     */
    private void switchLayout(boolean landscape) {
        if (landscape) {
            landscapeLayout.setVisibility(View.VISIBLE);
            portraitLayout.setVisibility(View.GONE);
            titleView = landscapeLayout.findViewById(ResourceIds9.landscapeTitleId);
            hoursView = landscapeLayout.findViewById(ResourceIds9.landscapeHoursId);
            totalView = landscapeLayout.findViewById(ResourceIds9.landscapeTotalId);
        } else {
            landscapeLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.VISIBLE);
            titleView = portraitLayout.findViewById(ResourceIds9.portraitTitleId);
            hoursView = portraitLayout.findViewById(ResourceIds9.portraitHoursId);
            totalView = portraitLayout.findViewById(ResourceIds9.portraitTotalId);
        }
    }

    /**
     * The host must implement all four interfaces; if one is missing, the cast throws a
     * ClassCastException during attach.
     */
    private void attachListeners(Context context) {
        this.tracker = (HostCallback) context;
        this.fragmentNavigator = (FragmentHost) context;
        this.hostCallbacks = (HostCallbacks) context;
        this.bottomBarHost = (BottomBarHost) context;
    }

    /**
     * Example: periods with ids 12 then 11 and no arguments give 12; arguments holding the
     * period-id key give that value instead; an empty list with no arguments gives 0.
     */
    private void restorePeriodId(List periods, Bundle extras) {
        int defaultId = periods.size() > 0 ? ((Period) periods.get(0)).periodId : 0;
        if (extras != null) {
            periodId = extras.getInt("com.pelbefen.timesheet.PERIOD_ID", defaultId);
        } else {
            periodId = defaultId;
        }
    }

    /**
     * True for a tablet that is not an extra-large screen. Together with isLandscapeTablet it
     * decides the footer layout and the landscape flag passed to quick entry.
     */
    private boolean isPhoneLayout() {
        return DateFormats.isTablet(getBaseActivity()) &&
                !UiUtils.isXLargeScreen(getBaseActivity());
    }

    /**
     * True only on an extra-large tablet that is not in entry mode.
     */
    private boolean isLandscapeTablet() {
        return DateFormats.isTablet(getBaseActivity()) &&
                UiUtils.isXLargeScreen(getBaseActivity()) &&
                !permissionHelper.isEntryMode();
    }

    /**
     * Long click shows a read-only detail dialog. The packed id tells a child row apart from a
     * group row.
     */
    private boolean onEntryLongClick(AdapterView parent, View view, int position, long id) {
        VirtualEntryWorkDay entry;
        QuickEntry readOnly;

        // Child rows are decoded as group index into workUnits and child index into that unit's
        // virtual day list.
        int type = ExpandableListView.getPackedPositionType(id);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int group = ExpandableListView.getPackedPositionGroup(id);
            int child = ExpandableListView.getPackedPositionChild(id);
            // The child index is also checked against the period's entry count. A row out of range
            // is consumed without a dialog, so the list does not run its default long-click.
            if (group < workUnits.size() && child < period.getEntryList().size()) {
                WorkUnit wu = (WorkUnit) workUnits.get(group);
                if (child < wu.getVirtualEntryWorkDayList().size()) {
                    entry = (VirtualEntryWorkDay) wu.getVirtualEntryWorkDayList().get(child);
                    // The last two arguments are the day's department fields, in the same place
                    // where the group branch passes the entry's cost-center fields.
                    QuickEntry qe = new QuickEntry(
                            getBaseActivity(), entry.periodId, entry.activity,
                            entry.activityDescription, entry.description, entry.project,
                            entry.projectDescription, entry.timeCode,
                            entry.timeCodeDescription, entry.workOrder,
                            entry.workOrderDescription, entry.dim1, entry.dim1Description,
                            entry.dim2, entry.dim2Description, entry.dim3,
                            entry.dim3Description, entry.dim4, entry.dim4Description,
                            entry.jobType, entry.jobTypeDescription, entry.ace,
                            entry.aceDescription, entry.aceUnit, entry.externalRef,
                            entry.position, entry.positionDescription,
                            entry.department, entry.departmentDescription
                    );
                    new EntryDetailDialog(getBaseActivity(), qe).show();
                }
                return true;
            }
            return true;
        }
        // Non-child rows are handled only for the read-only adapter, whose group position is an
        // index into the period's entry list.
        if (readOnlyAdapter != null) {
            int group = ExpandableListView.getPackedPositionGroup(id);
            TimesheetEntry te = (TimesheetEntry) period.getEntryList().get(group);
            readOnly = new QuickEntry(
                    getBaseActivity(), te.periodId, te.activity, te.activityDescription,
                    te.description, te.project, te.projectDescription, te.timeCode,
                    te.timeCodeDescription, te.workOrder, te.workOrderDescription,
                    te.dim1, te.dim1Description, te.dim2, te.dim2Description,
                    te.dim3, te.dim3Description, te.dim4, te.dim4Description,
                    te.jobType, te.jobTypeDescription, te.ace, te.aceDescription,
                    te.aceUnit, te.externalRef, te.position, te.positionDescription,
                    te.costC, te.costCDescription
            );
            new EntryDetailDialog(getBaseActivity(), readOnly).show();
            return true;
        }
        // No read-only adapter means the long click is not consumed.
        return false;
    }

    /**
     * Primary-button action of showMessage: the submit task starts first and then the confirmation
     * dialog closes.
     */
    private void onSubmitClicked(ActionDialog dialog, View view) {
        submitPeriod();
        dialog.dismiss();
    }

    /**
     * Primary-button action of showActionMessage.
     */
    private void onCopyClicked(ActionDialog dialog, View view) {
        dialog.dismiss();
        // Order matters here: the dialog closes, local data is saved and synced, and only then is
        // the web session cleared. The back press that asked then goes on to the period list.
        saveAndSync();
        ((TimesheetBaseActivity) getBaseActivity()).getWebservice().clearSession();
        getBaseActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Secondary-button action of showActionMessage; it closes the dialog and tells the host
     * activity to reset to its root mode.
     */
    private void onSecondaryClicked(ActionDialog dialog, View view) {
        dialog.dismiss();
        ((TimesheetBaseActivity) getHostActivity()).resetToRootMode();
    }

    private void onTodayClicked(View view) {
        boolean todayFound = false;
        if (workUnits.size() > 0) {
            // The first unit dated today opens quick entry. With no match the first unit is
            // used. An empty list does nothing.
            for (WorkUnit wu : (List<WorkUnit>) workUnits) {
                // Null units and units with no start date are skipped in the search for today.
                if (wu != null && wu.dateFrom != null
                        && DateUtils.isToday(wu.dateFrom.getTime())) {
                    launchQuickEntry(wu);
                    todayFound = true;
                    break;
                }
            }
            // If the first unit is null as well, no quick entry opens.
            if (!todayFound && workUnits.get(0) != null) {
                launchQuickEntry((WorkUnit) workUnits.get(0));
            }
        }
    }

    /**
     * Tapping the rejection snackbar's view closes it.
     */
    private void dismissSnackbar(View view) {
        snackbar.dismiss();
    }

    /**
     * Returns a new listener on each call; both updateFooter and setupFooter attach one to the
     * button.
     */
    private View.OnClickListener createClickListener() {
        return view -> onTodayClicked(view);
    }

    /**
     * On a rejected period, shows the workflow logs in a snackbar that stays until it is tapped.
     */
    private void showRejectionReasons() {
        if (period.isRejected() && workUnits != null) {
            List logs = this.collectWorkFlowLogs();
            // Removes repeated log texts and keeps the order in which each first appeared.
            // Example: ["A", "B", "A"] becomes ["A", "B"].
            logs = new ArrayList(new LinkedHashSet(logs));
            View rootView = this.getHostActivity().findViewById(ViewIds.rootLayout);
            // The message is two looked-up titles joined by a space, then a line separator, then
            // the logs one per line. Example: "T1 T2", newline, "A", newline, "B".
            this.snackbar = SnackbarUtils.makeSnackbar(
                    rootView,
                    String.format("%s %s%n%s",
                            DynamicTitles.getTitle(this.getBaseActivity(), 171),
                            DynamicTitles.getTitle(this.getBaseActivity(), 237),
                            String.join("\n", logs)),
                    false, SnackbarUtils.ActionStyle.NEGATIVE);
            this.snackbar.getView()
                    .setOnClickListener(view -> dismissSnackbar(view));
            this.snackbar.show();
        }
    }

    /**
     * Writes hours and total into the visible layout. It does nothing until a period is loaded and
     * onCreateView has run, because switchLayout sets totalView together with hoursView.
     */
    private void updateTotals() {
        if (this.period != null && this.totalView != null) {
            // The hours text is built from the period's worked hours and its flexi worked hours.
            this.hoursView.setText(
                    TimesheetColumnUtils.formatDifference(
                            this.period.getHoursWorked(),
                            this.period.getFlexiWorkedHours(this.getBaseActivity())));

            this.totalView.setText(
                    TimesheetColumnUtils.formatTotalHours(this.period.getTotalhours()));
            // Only the right padding changes: the edit padding is used when the entry-mode adapter
            // is live and the period can be edited, and the default padding in every other case.
            this.totalView.setPadding(0, 0, (int)
                    getHostActivity().getResources()
                            .getDimension(this.entryAdapter == null || !this.period.isEditable()
                                    ? ResourceIds6.defaultPadding
                                    : DimenIds.editPadding),
                    0);
        }
    }

    /**
     * Checks every entry's time code against the repository. An empty entry list passes.
     */
    private boolean validateTimeCodes() {
        for (TimesheetEntry te : this.period.entryList) {
            // The first code the repository can't resolve opens an HTML dialog naming that code,
            // and the check stops there with false.
            if (repository.getTimeCode(te.timeCode) == null) {
                UiUtils.showHtmlDialog(
                        this.getBaseActivity(),
                        DynamicTitles.getTitle(this.getBaseActivity(), 262),
                        String.format("%s %s",
                                DynamicTitles.getTitle(this.getBaseActivity(), 263),
                                te.timeCode)).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the lines for the rejection snackbar. It first tries a log shared by all the units,
     * and otherwise builds one block per day that has log text.
     */
    private List collectWorkFlowLogs() {
        List<String> logs = new ArrayList<>();

        // A non-empty shared log is the whole result, as a single-element list.
        String commonLog = getCommonWorkFlowLog();
        if (!commonLog.isEmpty()) {
            logs.add(commonLog);
            return logs;
        }

        for (WorkUnit wu : (List<WorkUnit>) workUnits) {
            for (VirtualEntryWorkDay vewd : wu.getVirtualEntryWorkDayList()) {
                // Empty log lines are dropped and each kept line ends with " \n". Example: ["x",
                // "", "y"] gives "x \ny \n".
                String logText = "";
                for (String logEntry : vewd.getWorkFlowLog()) {
                    if (!logEntry.isEmpty()) {
                        logText = logText.concat(String.format("%s \n", logEntry));
                    }
                }
                if (!logText.isEmpty()) {
                    // Each block is headed "timeCode / workOrder / project / activity:" with the
                    // day's lines below. Days with no kept lines add nothing.
                    logs.add(String.format("%s / %s / %s / %s:%n%s",
                            vewd.timeCode, vewd.workOrder,
                            vewd.project, vewd.activity, logText));
                }
            }
        }

        return logs;
    }

    /**
     * Long clicks are routed to onEntryLongClick; if the list view can't be reached, a warning is
     * logged and no listener is set.
     */
    private void setupLongClickListener() {
        try {
            this.getExpandableListView().setOnItemLongClickListener((av, v, pos, id) ->
                    this.onEntryLongClick(av, v, pos, id));
        } catch (IllegalStateException e) {
            Logger.logWarning(this.getClass().getName(),
                    "This fragment is no longer in foreground: " + e);
        }
    }

    private void setupGroupClicks() {
        try {
            // Consuming every group click stops headers from collapsing, so the groups expanded by
            // expandAllGroups stay open. The group indicator is removed as well.
            this.getExpandableListView().setOnGroupClickListener((expandableListView, view, i, l) -> true);
            this.getExpandableListView().setGroupIndicator(null);
        } catch (IllegalStateException e) {
            Logger.logWarning(this.getClass().getName(),
                    "This fragment is no longer in foreground: " + e);
        }
    }

    /**
     * Opens every group of the live adapter. With no adapter the count is -1 and the loop does not
     * run.
     */
    private void expandAllGroups() {
        try {
            for (int i = 0; i < this.getGroupCount(); ++i) {
                this.getExpandableListView().expandGroup(i);
            }
        } catch (Exception e) {
            Logger.logWarning(this.getClass().getName(),
                    "This fragment is no longer in foreground: " + e);
        }
    }

    /**
     * Group count of the first adapter set, tested in the order entry, work-unit, read-only; -1
     * when none is set.
     */
    private int getGroupCount() {
        if (this.entryAdapter != null) {
            return this.entryAdapter.adapter.getGroupCount();
        } else if (this.workUnitAdapter != null) {
            return this.workUnitAdapter.adapter.getGroupCount();
        } else if (this.readOnlyAdapter != null) {
            return this.readOnlyAdapter.childAdapter.getGroupCount();
        } else {
            return -1;
        }
    }

    // A unit whose days carry differing workflow logs discards the log found so far;
    // the scan then goes on with the remaining units.
    private String getCommonWorkFlowLog() {
        // Returns "" when there are no work units. A unit whose day list is empty, or whose first
        // day has no log, neither sets nor clears the result. Two units with different first log
        // lines give "". Otherwise the text kept is the first log line shared by the units scanned
        // since the most recent reset.
        Iterator iterator = workUnits.iterator();
        outer:
        while (true) {
            String commonLog = "";
            while (iterator.hasNext()) {
                List<VirtualEntryWorkDay> days = ((WorkUnit) iterator.next()).getVirtualEntryWorkDayList();
                if (!days.isEmpty()) {
                    List<String> firstLog = days.get(0).getWorkFlowLog();
                    if (!firstLog.isEmpty()) {
                        String logText = firstLog.get(0);
                        if (!logText.isEmpty()) {
                            if (!commonLog.isEmpty() && !commonLog.equals(logText)) {
                                return "";
                            }
                            commonLog = logText;
                        }
                        // The days after the first must each have a log list equal to the first
                        // day's, compared element by element in order.
                        for (int i = 1; i < days.size(); i++) {
                            if (!days.get(i).getWorkFlowLog().equals(firstLog)) {
                                // Example of a reset: unit U1 has day logs [a] and [c], so
                                // commonLog becomes "a" and is then dropped. Unit U2's first log
                                // is [b], so "b" is returned.
                                continue outer;
                            }
                        }
                    }
                }
            }
            // Reached once the iterator has no more units.
            return commonLog;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The lifecycle trace is written at error level.
        Logger.logError(getClass().getName(), "onCreate");
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);

        // These are created here because onCreateView calls setupFooter, which reads the
        // entry-mode flag, and onCreate always runs before onCreateView.
        this.permissionHelper = new Preferences(getBaseActivity());
        this.repository = new PeriodRepository(this.getBaseActivity());
        List periods = repository.getPeriods();
        Bundle entry = this.getArguments();
        this.restorePeriodId(periods, entry);
    }

    /**
     * Full reload: clears the adapters, reloads data, rebuilds the adapter for the current mode
     * and layout, then reapplies totals, footer, expansion and group-click handling.
     */
    public void refreshAll() {
        entryAdapter = null;
        workUnitAdapter = null;
        readOnlyAdapter = null;
        loadData();
        // The old adapter is detached from the list before a new one is built.
        setListAdapter(null);

        if (entryAdapter == null && !DateFormats.isTablet(getBaseActivity())
                || workUnitAdapter == null && DateFormats.isTablet(getBaseActivity())) {
            // With every adapter field just cleared, the test picks the adapter-building path, and
            // the options menu is rebuilt to match the new mode.
            rebuildAdapter();
            getBaseActivity().invalidateOptionsMenu();
        } else {
            refreshViews();
        }

        updateTotals();
        // The footer here follows the device class only; onConfigurationChanged sets it again
        // afterwards using the orientation.
        updateFooter(isPhoneLayout() || isLandscapeTablet());
        try {
            expandAllGroups();
        } catch (NullPointerException ex) {
            // ignored
        }
        // Called again after the adapter change so that group clicks stay consumed and no
        // indicator shows.
        setupGroupClicks();
        getHostActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must be found before applyLayoutMode, because switchLayout reads them.
        // setupFooter relies on bottomBarHost, which is set when the host attaches.
        View v = inflater.inflate(LayoutIds.entryListLayout, container, false);
        portraitLayout = v.findViewById(ResourceIds9.portraitLayoutId);
        landscapeLayout = v.findViewById(ResourceIds9.landscapeLayoutId);
        applyLayoutMode();
        setupFooter();
        return v;
    }

    /**
     * Reloads the work units and period for periodId. Each unit's day list is read from the
     * database first, because the adapters, clicks and log scans index into those lists.
     */
    public void loadData() {
        workUnits = repository.getWorkUnits(periodId);

        for (WorkUnit wu : (List<WorkUnit>) workUnits) {
            wu.loadVirtualEntryWorkDayListFromDatabase();
        }

        period = repository.getPeriod(periodId);
        // initialPeriod is set on the first load only. Later loads refresh period but keep the
        // first snapshot.
        initialPeriod = initialPeriod != null ? initialPeriod : period;
    }

    /**
     * True when any day of any entry in the period is unsubmitted. An empty entry list gives
     * false.
     */
    public boolean hasPendingSync() {
        for (TimesheetEntry entry : period.entryList) {
            for (WorkDay day : entry.getWorkDayList()) {
                if (day.syncStatus == WorkDay.UNSUBMITTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean parentConsumed = super.onOptionsItemSelected(menuItem);
        int id = menuItem.getItemId();

        if (id == ResourceIds9.menuSubmitId) {
            // Submitting first checks the time codes. If they pass, a confirmation dialog opens,
            // and its primary button runs submitPeriod through onSubmitClicked.
            if (validateTimeCodes()) {
                showMessage(DynamicTitles.getTitle(getBaseActivity(), 204)).show();
            }
        } else if (id == ResourceIds9.menuCopyId) {
            // The copy task runs in the background with the period currently loaded and the host
            // as callback.
            new CopyPreviousPeriodAsyncTask(
                    getBaseActivity(), period, (HostCallbacks) getBaseActivity())
                    .execute(new Void[]{});
        } else if (id == ResourceIds9.menuToggleId) {
            toggleMode();
        }

        return parentConsumed;
    }

    public void saveAndSync() {
        // The period as loaded last, with the changes made since the first load, is saved before
        // syncing (saving the first-loaded one would put the changed days back). Entries are then
        // read from the current period.
        period.save();
        for (TimesheetEntry entry : period.entryList) {
            for (WorkDay day : entry.workDayList) {
                // Only entries whose status is exactly "P" and that have an unsubmitted day are
                // passed to syncEntry.
                if (day.syncStatus == WorkDay.UNSUBMITTED && entry.status.compareTo("P") == 0) {
                    repository.syncEntry(entry);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses the adapter. An extra-large tablet uses the entry adapter in entry mode and the
     * work-unit adapter otherwise. Other tablets always use the work-unit adapter. Phones use the
     * entry adapter in entry mode and the read-only adapter otherwise. With no period loaded,
     * nothing is set.
     */
    public void rebuildAdapter() {
        if (period != null) {
            if (DateFormats.isTablet(getBaseActivity())) {
                if (UiUtils.isXLargeScreen(getBaseActivity())) {
                    if (permissionHelper.isEntryMode()) {
                        entryAdapter = new TimesheetListAdapter2(
                                getBaseActivity(), this, workUnits, period.isEditable());
                        setListAdapter(entryAdapter.adapter);
                        return;
                    } else {
                        workUnitAdapter = new TimesheetLandscapeAdapter(
                                getBaseActivity(), this, workUnits, period);
                        setListAdapter(workUnitAdapter.adapter);
                        return;
                    }
                } else {
                    workUnitAdapter = new TimesheetLandscapeAdapter(
                            getBaseActivity(), this, workUnits, period);
                    setListAdapter(workUnitAdapter.adapter);
                    return;
                }
            } else {
                if (permissionHelper.isEntryMode()) {
                    entryAdapter = new TimesheetListAdapter2(
                            getBaseActivity(), this, workUnits, period.isEditable());
                    setListAdapter(entryAdapter.adapter);
                } else {
                    readOnlyAdapter = new TimesheetListAdapter(
                            getBaseActivity(), this, period, period.isEditable());
                    // Dividers are hidden only for the read-only phone adapter.
                    hideDividers();
                    setListAdapter(readOnlyAdapter.childAdapter);
                }
            }
        }
    }

    /**
     * Sets the footer layout, then the button icon from the theme context, then the today
     * listener.
     */
    public void setupFooter() {
        updateFooter(isPhoneLayout() || isLandscapeTablet());
        bottomBarHost.getFab().setDrawableIcon(
                UiUtils.getDrawable(
                        this.getThemeContext(), DimenIds2.fabIcon));
        bottomBarHost.getFab().setOnClickListener(createClickListener());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each prepare, so visibility and titles always
        // follow the current period and mode.
        menu.clear();
        MenuInflater inflater = getHostActivity().getMenuInflater();
        inflater.inflate(ResourceIds2.primaryResId, menu);
        inflater.inflate(ResourceIds2.tertiaryResId, menu);

        MenuItem toggleItem = menu.findItem(ResourceIds9.menuToggleId);
        toggleItem.setTitle(DynamicTitles.getTitle(getBaseActivity(), 232));

        MenuItem submitItem = menu.findItem(ResourceIds9.menuSubmitId);
        submitItem.setTitle(DynamicTitles.getTitle(getBaseActivity(), 234));

        MenuItem copyItem = menu.findItem(ResourceIds9.menuCopyId);
        copyItem.setTitle(DynamicTitles.getTitle(getBaseActivity(), 235));

        // Submit shows only for an editable period, and copy only for a period whose status is
        // "P".
        submitItem.setVisible(period != null && period.isEditable());

        copyItem.setVisible(period != null && period.status.equals("P"));

        toggleItem.setIcon(permissionHelper.isEntryMode()
                ? ColumnConstants.iconEntryMode : ColumnConstants.iconWorkUnitMode);

        // The mode toggle is offered only when the device is neither a tablet nor an extra-large
        // screen.
        if (!DateFormats.isTablet(getContext())
                && !UiUtils.isXLargeScreen(getContext())) {
            toggleItem.setIcon(permissionHelper.isEntryMode()
                    ? ColumnConstants.iconEntryMode : ColumnConstants.iconWorkUnitMode);
            toggleItem.setVisible(true);
        } else {
            toggleItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts the background submit for periodId, with the host activity as callback.
     */
    public void submitPeriod() {
        new SubmitAsyncTask(
                this.getBaseActivity(), this.periodId,
                (HostCallbacks) this.getBaseActivity()).execute(new Void[]{});
    }

    /**
     * Order matters: header and footer first, then refreshAll loads the period. Long clicks,
     * rejection reasons and the overdue message all need that loaded period, so they run after it.
     */
    @Override
    public void onResume() {
        Logger.logError(getClass().getName(), "onResume");
        super.onResume();
        updateHeader();
        this.tracker.updateTitle(Integer.toString(periodId), this.tracker.getFragmentId(this));

        updateFooter(isPhoneLayout() || isLandscapeTablet());
        bottomBarHost.onSelectionChanged();
        refreshAll();

        if (period != null) {
            setupLongClickListener();
            showRejectionReasons();
            if (period.isOverdue()) {
                hostCallbacks.showMessage(
                        DynamicTitles.getTitle(getBaseActivity(), 209));
            }
        }
    }

    /**
     * titleView comes from switchLayout, so this call must come after onCreateView.
     */
    public void updateHeader() {
        tracker.updateTitle(Integer.toString(periodId), tracker.getFragmentId(this));
        titleView.setText(String.format("%s: ",
                DynamicTitles.getTitle(getBaseActivity(), 185)));
    }

    /**
     * Opens the hours screen for one entry, found by period id and entry id.
     */
    @Override
    public void launchEntryHoursDetail(int periodId, long id) {
        Fragment f = new EntryHoursFragment();
        Bundle b = new Bundle();
        b.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, periodId);
        b.putLong(EntryDetailFragment.EXTRA_TIMESHEET_ENTRY, id);
        f.setArguments(b);
        fragmentNavigator.showFragment(f, "EntryHoursDetailFragment");
    }

    @Override
    protected void onHostAttached(Context context) {
        attachListeners(context);
    }

    /**
     * Reloads data and pushes it into whichever adapters exist, without replacing them.
     */
    public void refreshViews() {
        try {
            loadData();
            if (entryAdapter != null) {
                entryAdapter.setData(workUnits, this.period.isEditable());
            }
            if (workUnitAdapter != null) {
                // The work-unit adapter's fields are overwritten before its header and child data
                // are rebuilt, so the rebuild reads the new data.
                workUnitAdapter.workUnits = workUnits;
                workUnitAdapter.period = period;
                workUnitAdapter.buildHeaderData();
                workUnitAdapter.buildChildData();
            }
            if (readOnlyAdapter != null) {
                readOnlyAdapter.setPeriod(period, this.period.isEditable());
            }
            try {
                getExpandableListView().invalidate();
            } catch (IllegalStateException e) {
                Logger.logWarning(getClass().getName(),
                        "This fragment is not longer in foreground: " + e);
            }

            ((SimpleExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
            updateTotals();
            getHostActivity().invalidateOptionsMenu();
        } catch (NullPointerException ex) {
            Logger.logWarning(getClass().getName(),
                    "Android lifecycle can unload data from memory, so catched just for avoiding crashes" + ex);
        }
    }

    @Override
    public void launchQuickEntry(WorkUnit workUnit) {
        Fragment f = new QuickEntryFragment();
        Bundle b = new Bundle();
        b.putString("com.pelbefen.timesheet.DATE", DateFormats.dateFormat.format(workUnit.dateFrom));
        b.putString("com.pelbefen.timesheet.DATE_FROM", DateFormats.dateFormat.format(workUnit.dateFrom));
        b.putString("com.pelbefen.timesheet.DATE_TO", DateFormats.dateFormat.format(workUnit.dateTo));
        b.putString("com.pelbefen.timesheet.UNIT", workUnit.unit);
        b.putDouble("com.pelbefen.timesheet.NUMBER", workUnit.number);
        b.putInt("com.pelbefen.timesheet.PERIOD_ID", workUnit.periodId);
        b.putString("com.pelbefen.timesheet.DEFAULT_TIMECODE", workUnit.timeCode);
        // Same layout test as the footer, so quick entry knows whether it was opened from the
        // landscape layout.
        b.putBoolean("com.pelbefen.timesheet.LAUNCHED_FROM_LANDSCAPE_MOD", isPhoneLayout() || isLandscapeTablet());
        f.setArguments(b);
        fragmentNavigator.showFragment(f, "QuickEntryFragment");
    }

    @Override
    public void launchEntryDetail(TimesheetEntry entry) {
        Fragment f = new EntryDetailFragment();
        Bundle b = new Bundle();
        b.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, entry.periodId);
        b.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", 0);
        b.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", "");
        b.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", entry.internalID);
        b.putString(EntryDetailFragment.EXTRA_ACTIVITY, entry.activity);
        b.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, entry.activityDescription);
        b.putString(EntryDetailFragment.EXTRA_DESCRIPTION, entry.description);
        b.putString(EntryDetailFragment.EXTRA_PROJECT, entry.project);
        b.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, entry.projectDescription);
        b.putString(EntryDetailFragment.EXTRA_TIMECODE, entry.timeCode);
        b.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, entry.timeCodeDescription);
        b.putString(EntryDetailFragment.EXTRA_WORKORDER, entry.workOrder);
        b.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, entry.workOrderDescription);
        b.putString(EntryDetailFragment.EXTRA_DIM1, entry.dim1);
        b.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, entry.dim1Description);
        b.putString(EntryDetailFragment.EXTRA_DIM2, entry.dim2);
        b.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, entry.dim2Description);
        b.putString(EntryDetailFragment.EXTRA_DIM3, entry.dim3);
        b.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, entry.dim3Description);
        b.putString(EntryDetailFragment.EXTRA_DIM4, entry.dim4);
        b.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, entry.dim4Description);
        b.putString(EntryDetailFragment.EXTRA_JOBTYPE, entry.jobType);
        b.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, entry.jobTypeDescription);
        b.putString(EntryDetailFragment.EXTRA_ACE, entry.ace);
        b.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, entry.aceDescription);
        b.putString(EntryDetailFragment.EXTRA_ACE_UNIT, entry.aceUnit);
        b.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, entry.externalRef);
        b.putString(EntryDetailFragment.EXTRA_POSITION, entry.position);
        b.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, entry.positionDescription);
        b.putString(EntryDetailFragment.EXTRA_DEPARTMENT, entry.costC);
        b.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, entry.costCDescription);
        b.putDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", entry.invValue);
        // The workflow log must be an ArrayList here, or the cast throws.
        b.putStringArrayList(
                EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) entry.getWorkFlowLog());
        f.setArguments(b);
        fragmentNavigator.showFragment(f, "EntryDetailFragment");
    }

    /**
     * Child taps follow three paths: day detail in entry mode, hours detail through the read-only
     * adapter, or hours detail through the work-unit adapter. The superclass result is returned
     * only when a fragment was opened, and false otherwise.
     */
    @Override
    public boolean onChildClick(ExpandableListView list, View view, int groupPosition,
                                int childPosition, long id) {
        if (this.workUnitAdapter == null) {
            if (this.permissionHelper.isEntryMode()) {
                boolean parentResult =
                        super.onChildClick(list, view, groupPosition, childPosition, id);
                // The group position indexes workUnits and the child position indexes that unit's
                // day list.
                WorkUnit wu = (WorkUnit) workUnits.get(groupPosition);
                VirtualEntryWorkDay entry =
                        (VirtualEntryWorkDay) wu.getVirtualEntryWorkDayList().get(childPosition);
                Fragment f = new EntryDetailFragment();
                Bundle b = new Bundle();
                b.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, entry.periodId);

                // Null fields are left out of the bundle rather than stored as null values.
                if (entry.day != null) {
                    b.putString("com.pelbefen.timesheet.EXTRA_DAY", entry.day);
                }

                b.putDouble("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", entry.hoursWorked);
                b.putDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", entry.invValue);
                b.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", entry.syncStatus);

                if (entry.errorMessage != null) {
                    b.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", entry.errorMessage);
                }

                b.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", entry.timesheetID);

                if (entry.activity != null) {
                    b.putString(EntryDetailFragment.EXTRA_ACTIVITY, entry.activity);
                }

                if (entry.activityDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, entry.activityDescription);
                }

                if (entry.description != null) {
                    b.putString(EntryDetailFragment.EXTRA_DESCRIPTION, entry.description);
                }

                if (entry.project != null) {
                    b.putString(EntryDetailFragment.EXTRA_PROJECT, entry.project);
                }

                if (entry.projectDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, entry.projectDescription);
                }

                if (entry.timeCode != null) {
                    b.putString(EntryDetailFragment.EXTRA_TIMECODE, entry.timeCode);
                }

                if (entry.timeCodeDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, entry.timeCodeDescription);
                }

                if (entry.workOrder != null) {
                    b.putString(EntryDetailFragment.EXTRA_WORKORDER, entry.workOrder);
                }

                if (entry.workOrderDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, entry.workOrderDescription);
                }

                if (entry.dim1 != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM1, entry.dim1);
                }

                if (entry.dim1Description != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, entry.dim1Description);
                }

                if (entry.dim2 != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM2, entry.dim2);
                }

                if (entry.dim2Description != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, entry.dim2Description);
                }

                if (entry.dim3 != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM3, entry.dim3);
                }

                if (entry.dim3Description != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, entry.dim3Description);
                }

                if (entry.dim4 != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM4, entry.dim4);
                }

                if (entry.dim4Description != null) {
                    b.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, entry.dim4Description);
                }

                if (entry.jobType != null) {
                    b.putString(EntryDetailFragment.EXTRA_JOBTYPE, entry.jobType);
                }

                if (entry.jobTypeDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, entry.jobTypeDescription);
                }

                if (entry.ace != null) {
                    b.putString(EntryDetailFragment.EXTRA_ACE, entry.ace);
                }

                if (entry.aceDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, entry.aceDescription);
                }

                if (entry.aceUnit != null) {
                    b.putString(EntryDetailFragment.EXTRA_ACE_UNIT, entry.aceUnit);
                }

                if (entry.externalRef != null) {
                    b.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, entry.externalRef);
                }

                if (entry.status != null) {
                    b.putString(EntryDetailFragment.EXTRA_STATUS, entry.status);
                }

                if (entry.wfState != null) {
                    b.putString(EntryDetailFragment.EXTRA_WF_STATE, entry.wfState);
                }

                if (entry.position != null) {
                    b.putString(EntryDetailFragment.EXTRA_POSITION, entry.position);
                }

                if (entry.positionDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, entry.positionDescription);
                }

                if (entry.department != null) {
                    b.putString(EntryDetailFragment.EXTRA_DEPARTMENT, entry.department);
                }

                if (entry.departmentDescription != null) {
                    b.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, entry.departmentDescription);
                }

                if (entry.getWorkFlowLog() != null) {
                    b.putStringArrayList(EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) entry.getWorkFlowLog());
                }

                f.setArguments(b);
                // Detail mode is switched on before the detail fragment is shown.
                SettingsUtils.setDetailMode(this.getHostActivity(), true);
                fragmentNavigator.showFragment(f, "EntryDetailFragment");
                return parentResult;
            } else if (this.readOnlyAdapter != null && period != null
                    && this.period.isEditable() && !this.permissionHelper.isEntryMode()) {
                // Group positions of the read-only adapter are indexes into the period's entries,
                // and only editable entries open the hours screen.
                TimesheetEntry entryx = (TimesheetEntry) this.period.getEntryList().get(groupPosition);
                if (entryx.isEditable()) {
                    boolean parentResult =
                            super.onChildClick(list, view, groupPosition, childPosition, id);
                    this.launchEntryHoursDetail(this.period.periodId, entryx.internalID);
                    return parentResult;
                }
            }
        } else if (this.workUnitAdapter.period.isEditable() &&
                childPosition < this.workUnitAdapter.period.getEntryList().size()) {
            TimesheetEntry entry = (TimesheetEntry) this.workUnitAdapter.period.getEntryList().get(childPosition);
            if (entry.isEditable()) {
                boolean parentResult =
                        super.onChildClick(list, view, groupPosition, childPosition, id);
                this.launchEntryHoursDetail(this.workUnitAdapter.period.periodId, entry.internalID);
                return parentResult;
            }
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Logger.logError(getClass().getName(), "onConfigurationChanged");
        getHostActivity().invalidateOptionsMenu();
        handleOrientation(config);
        updateHeader();
        updateTotals();
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Example: a landscape phone
        // that is not extra-large gives true, as does an extra-large tablet outside entry mode.
        boolean forceLandscape = (config.orientation == 2) && !UiUtils.isXLargeScreen(getContext())
                || isLandscapeTablet();
        super.onConfigurationChanged(config);
        // A full refresh runs after the superclass has handled the change, so adapters match the
        // new layout; the footer is set after it, since refreshAll sets it by the device class.
        refreshAll();
        updateFooter(forceLandscape);
    }

    /**
     * Does nothing on a tablet that is not extra-large, where rebuildAdapter always uses the
     * work-unit adapter whatever the mode. Otherwise it flips the stored flag and rebuilds through
     * refreshAll.
     */
    public void toggleMode() {
        if (DateFormats.isTablet(getBaseActivity()) && !UiUtils.isXLargeScreen(getBaseActivity())) {
            return;
        }
        boolean newValue = !this.permissionHelper.isEntryMode();
        Preferences.setEntryMode(newValue);
        refreshAll();
    }

    /**
     * Returns the submit confirmation dialog; its primary button runs onSubmitClicked. Callers
     * call show() on the result.
     */
    public ActionDialog showMessage(String message) {
        ActionDialog dialog = UiUtils.showDialogWithListener(
                this.getBaseActivity(),
                DynamicTitles.getTitle(this.getBaseActivity(), 104),
                message, null);
        dialog.getPrimaryButton().setOnClickListener(view -> onSubmitClicked(dialog, view));
        return dialog;
    }

    /**
     * Dialog whose primary button saves, syncs, clears the session and leaves the screen, and
     * whose secondary button resets the host to root mode.
     */
    public ActionDialog showActionMessage(String message) {
        ActionDialog dialog = UiUtils.showDialogWithListener(
                this.getBaseActivity(),
                DynamicTitles.getTitle(this.getBaseActivity(), 104),
                message, null);
        dialog.getPrimaryButton().setOnClickListener(view -> onCopyClicked(dialog, view));
        dialog.getSecondaryButton().setOnClickListener(view -> onSecondaryClicked(dialog, view));
        return dialog;
    }
}
