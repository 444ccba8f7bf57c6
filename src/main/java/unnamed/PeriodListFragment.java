/*
 * Shows time sheet periods in an expandable list and lets the user open a period's entry list or a
 * quick-entry screen for today. Periods come synchronously from a local PeriodRepository, covering
 * a window that reaches back a configured number of months. Remote refreshes run a
 * TimesheetAsyncTask one second later, and that task is given this fragment. On resume the
 * fragment either starts such a refresh or reloads from the local store, then restores the scroll
 * position saved in onPause. The host context must implement HostCallback, FragmentHost and
 * BottomBarHost, because bindHosts casts it to all three and later calls use them without null
 * checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pelbefen.timesheet.asynctask.TimesheetAsyncTask;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.view.fab.FloatingActionButton;
import com.pelbefen.timesheet.screens.QuickEntryFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Displays a set of periods with time sheet entries.
 */
public class PeriodListFragment extends SwipeRefreshFragment {

    /**
     * Hours pre-filled as the NUMBER argument of a quick entry.
     */
    private static final Double DEFAULT_HOURS = 8d;

    /**
     * Set when a quick-entry click finds no loaded period covering today; reset on each resume.
     */
    public boolean noPeriodFound;
    /**
     * Comes from the PERIOD_ID argument, or -1 when that is absent. It is replaced by the id of a
     * clicked period, and loadPeriodsAndSync replaces it with currentPeriodId when it is zero or
     * less.
     */
    public int periodId;

    /**
     * Highest period id among the loaded periods, as computed by TimesheetColumnUtils.maxPeriodId.
     */
    private int currentPeriodId;
    /**
     * Raw list of Period objects; it starts empty in onCreate and is replaced whole by each load.
     */
    private List periods;
    /**
     * Set by onRefresh so that the next reloadPeriods scrolls to the current period;
     * scrollToSavedChild clears it.
     */
    private boolean pendingScroll;
    /**
     * One-shot flag from the LAUNCH_PERIOD_FRAGMENT argument that opens the entry list on the
     * first resume.
     */
    private boolean openPeriodOnResume;
    /**
     * Group and child of the last clicked row, highlighted again after each reload.
     */
    private int selectedGroup;
    private int selectedChild;
    /**
     * Scroll position saved in onPause and reapplied in onResume.
     */
    private int firstVisible;
    private int firstVisibleTop;

    private Activity hostActivity;
    private Preferences settings;
    private PeriodTableModel adapter;
    /**
     * Only the latest task is kept; startLoadTask cancels the previous one before starting a new
     * one.
     */
    private TimesheetAsyncTask loadTask;
    private PeriodRepository periodStore;
    private HostCallback activityCallback;
    public FragmentHost navigator;
    private BottomBarHost entryCallback;

    /**
     * The model always wraps the current periods list. It is installed as the list adapter only
     * while the fragment is added and has a list view; otherwise it exists but is not shown.
     */
    public void createAdapter(Context context) {
        adapter = new PeriodTableModel(context, periods);
        if (isAdded() && getListView() != null) {
            setListAdapter(adapter.adapter);
        }
    }

    public void setupFab(FloatingActionButton fab) {
        Context context = requireContext();
        Drawable icon = UiUtils.getDrawable(context, ColumnConstants.fabIcon);
        fab.setDrawableIcon(icon);
        fab.setOnClickListener(createClickListener());
    }

    /**
     * Returns true only when both context and periods are non-null; then it stores the list and
     * shows the positive message for title 190. It does not push the list into the adapter. A null
     * context makes it return false with no effect.
     */
    public boolean onPeriodsLoaded(List periods, String message, Context context) {
        if (context != null) {
            if (periods != null) {
                this.periods = periods;
                showSnackbar(DynamicTitles.getTitle(context, 190), SnackbarUtils.ActionStyle.POSITIVE);
                return true;
            }
            // A certificate path failure hands control back to the host activity instead of
            // showing the error snackbar. The cast throws ClassCastException if the context is not
            // a TimesheetBaseActivity.
            if (message != null && message.contains("CertPathValidatorException")) {
                TimesheetBaseActivity containerActivity = (TimesheetBaseActivity) context;
                containerActivity.resumeNavigation();
            } else {
                showSnackbar(DynamicTitles.getTitle(context, 188), SnackbarUtils.ActionStyle.NEGATIVE);
            }
        }
        return false;
    }

    /**
     * Most methods use hostActivity and need the fragment attached; onDetach sets it back to null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * False on extra-large screens, and also when no loaded period contains the current moment.
     */
    protected boolean isSyncAllowed() {
        return !UiUtils.isXLargeScreen(getContext()) && findCurrentPeriodId(periods) >= 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    /**
     * onAttach runs before onCreate in the fragment lifecycle, so hostActivity is already set when
     * Preferences and PeriodRepository are built here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logError(getClass().getName(), "onCreate");
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setHasOptionsMenu(true);
        settings = new Preferences(hostActivity);

        periodStore = new PeriodRepository(hostActivity);
        Bundle arguments = getArguments();
        openPeriodOnResume = arguments != null && arguments.getBoolean("com.pelbefen.timesheet.LAUNCH_PERIOD_FRAGMENT", false);
        // Here -1 marks a missing period id, and loadPeriodsAndSync treats it as "use the current
        // period".
        periodId = arguments != null ? arguments.getInt("com.pelbefen.timesheet.PERIOD_ID", -1) : -1;
        periods = new ArrayList();
        pendingScroll = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item only triggers the refresh helper; the super result is returned
        // unchanged.
        boolean handled = super.onOptionsItemSelected(item);
        if (item.getItemId() == ViewIds.actionRefresh) {
            getRefreshHelper().onRefresh();
        }
        return handled;
    }

    @Override
    public void onPause() {
        try {
            // If the list view or its first child is unavailable, the exception is logged and the
            // previously saved values remain.
            firstVisible = getListView().getFirstVisiblePosition();
            View firstView = getListView().getChildAt(0);
            firstVisibleTop = firstView != null ? firstView.getTop() : 0;
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the items from piling up when the menu is prepared again.
        menu.clear();
        if (hostActivity != null) {
            MenuInflater inflater = hostActivity.getMenuInflater();
            inflater.inflate(MenuIds.periodListMenu, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        Logger.logError(getClass().getName(), "onResume");
        super.onResume();
        noPeriodFound = false;
        // Needs activityCallback, so bindHosts must already have run through onHostAttached.
        showWarning();

        if (UiUtils.isXLargeScreen(hostActivity)) {
            getListView().setBackgroundResource(DimenIds2.listBackground);
        }

        // The pending flag is cleared before refreshing, so a stored sync request triggers exactly
        // one refresh.
        if (SettingsUtils.isSyncPending(hostActivity)) {
            SettingsUtils.setSyncPending(hostActivity, false);
            onRefresh();
        } else {
            // First display with no adapter, the extra-step option on and auto refresh on. It
            // starts a delayed remote load, shows the periods currently held (possibly empty) and
            // calls scrollToSavedChild, which clears the pendingScroll flag that onRefresh just
            // set.
            if (adapter == null && settings.isEnabled(TimesheetWebservice.USES_EXTRA_STEP) && settings.isAutoRefresh()) {
                onRefresh();
                createAdapter(hostActivity);
                scrollToSavedChild();
            } else {
                reloadPeriods();
            }
        }

        try {
            getListView().setSelectionFromTop(firstVisible, firstVisibleTop);
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }

        try {
            // The flag is cleared before navigating, so the entry list opens only once. It
            // receives this fragment's own arguments, including the same PERIOD_ID.
            if (openPeriodOnResume) {
                openPeriodOnResume = false;
                Fragment fragment = new TimesheetEntryListFragment();
                fragment.setArguments(getArguments());
                navigator.showFragment(fragment, "PeriodFragment");
            }
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }

        startSync();
    }

    @Override
    protected void onHostAttached(Context context) {
        bindHosts(context);
    }

    @Override
    protected AppPreferences createPreferences() {
        return new Preferences(hostActivity);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return TimesheetWebservice.USES_EXTRA_STEP;
    }

    /**
     * Does not load anything directly. It marks a pending scroll and schedules the remote load,
     * which does not happen without a network or with the extra-step option off.
     */
    @Override
    public void onRefresh() {
        pendingScroll = true;
        scheduleDelayedLoad();
    }

    @Override
    public boolean onChildClick(
        ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Negative ids and an empty period list are ignored. The method always returns false.
        if (id >= 0 && !periods.isEmpty()) {
            super.onChildClick(parent, v, groupPosition, childPosition, id);
            try {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                // The adapter maps group and child to an index into periods, and the period at
                // that index supplies the id passed to the entry list.
                int position = adapter.getItemPosition(groupPosition, childPosition);
                Period selectedPeriod = (Period) periods.get(position);
                periodId = selectedPeriod.periodId;
                Bundle periodArgs = new Bundle();
                periodArgs.putInt("com.pelbefen.timesheet.PERIOD_ID", periodId);
                Fragment fragment = new TimesheetEntryListFragment();
                fragment.setArguments(periodArgs);
                navigator.showFragment(fragment, "PeriodFragment");
                highlightSelectedRow(v);
            } catch (NullPointerException e) {
                Logger.logWarning(getClass().getName(), e.toString());
            }
        }
        return false;
    }

    /**
     * Synchronous reload from the local store. On ParseException the old periods stay in place and
     * an error snackbar is shown, but the adapter is still refreshed and the saved child
     * highlighted.
     */
    public void reloadPeriods() {
        try {
            periods = loadPeriods();
            currentPeriodId = TimesheetColumnUtils.maxPeriodId(periods);
        } catch (ParseException e) {
            showSnackbar(DynamicTitles.getTitle(hostActivity, 187), SnackbarUtils.ActionStyle.NEGATIVE);
        }

        if (adapter == null) {
            createAdapter(hostActivity);
        }
        adapter.updatePeriods(periods);
        highlightChild(selectedGroup, selectedChild);
        if (pendingScroll) {
            scrollToSavedChild();
        }
    }

    public void loadPeriodsAndSync() {
        // The list is emptied first, so a ParseException leaves periods empty. This method does
        // not update the adapter.
        periods = new ArrayList();
        try {
            periods = loadPeriods();
            currentPeriodId = TimesheetColumnUtils.maxPeriodId(periods);
            // falls back to the loaded period when none was passed in
            if (periodId <= 0) {
                periodId = currentPeriodId;
            }
            // Runs only after a successful load, because startSync checks the loaded periods for
            // one covering the current moment.
            startSync();
        } catch (ParseException e) {
            showSnackbar(DynamicTitles.getTitle(hostActivity, 187), SnackbarUtils.ActionStyle.NEGATIVE);
        }
    }

    /**
     * Sets the host title to title 171 for the id the host assigns to this fragment.
     */
    public void showWarning() {
        String message = DynamicTitles.getTitle(hostActivity, 171);
        activityCallback.updateTitle(message, activityCallback.getFragmentId(this));
    }

    public void startLoadTask() {
        if (loadTask != null) {
            // cancel(true) also interrupts a running background thread.
            loadTask.cancel(true);
        }
        loadTask = new TimesheetAsyncTask(hostActivity, getRefreshHelper(), getMonthsBack(), this);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the serial default.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For example, a setting of "6" gives 6. A non-numeric or null setting makes Integer.parseInt
     * throw NumberFormatException, and Integer.MAX_VALUE is returned.
     */
    private int getMonthsBack() {
        try {
            return Integer.parseInt(settings.getMonthsBackValue());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    public void scheduleDelayedLoad() {
        // Only with a network connection and the extra step feature enabled; otherwise a refresh
        // only marks pendingScroll.
        if (DateFormats.isNetworkAvailable(hostActivity)
            && new Preferences(hostActivity).isEnabled(TimesheetWebservice.USES_EXTRA_STEP)) {
            try {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startLoadTask();
                        } catch (Exception e) {
                            Logger.logWarning(getClass().getName(), e.toString());
                        }
                    }
                };
                // new Handler() binds to the calling thread's Looper and throws when that thread
                // has none; the outer catch logs that case. The load starts 1000 ms later on that
                // thread.
                new Handler().postDelayed(run, 1000L);
            } catch (Exception e) {
                Logger.logWarning(getClass().getName(), e.toString());
            }
        }
    }

    /**
     * Silent when the fragment is detached or when SnackbarUtils returns no snackbar.
     */
    protected void showSnackbar(String message, SnackbarUtils.ActionStyle style) {
        if (hostActivity != null) {
            Snackbar snackbar =
                SnackbarUtils.makeSnackbar(
                    hostActivity.findViewById(ViewIds.snackbarAnchor), message, false, style);
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    /**
     * Each cast throws ClassCastException if the context lacks that interface.
     */
    private void bindHosts(Context context) {
        activityCallback = (HostCallback) context;
        navigator = (FragmentHost) context;
        entryCallback = (BottomBarHost) context;
    }

    /**
     * Shows the bottom content and refreshes its selection only when isSyncAllowed holds.
     */
    private void startSync() {
        if (isSyncAllowed()) {
            entryCallback.onFabUpdated(LayoutRes.contentLayout, ResourceIds9.contentResource);
            entryCallback.setContentVisible(true);
            entryCallback.onSelectionChanged();
        }
    }

    /**
     * The local periodId and periodStore shadow the fields, so the field periodId is left
     * unchanged. An editable stored period opens quick entry. A missing or non-editable period
     * shows dialog 208. With no covering period, the fragment sets noPeriodFound and starts a
     * load.
     */
    private void onQuickEntryClick(View view) {
        Context context = getContext();
        int periodId = findCurrentPeriodId(periods);
        if(periodId >= 0) {
            PeriodRepository periodStore = new PeriodRepository(context);
            Period period = periodStore.getPeriod(periodId);
            if (period != null && period.isEditable()) {
                openQuickEntry(period);
            } else {
                ActionDialog alert = UiUtils.showHtmlDialog(context, "", DynamicTitles.getTitle(context, 208));
                alert.show();
            }
        } else {
            noPeriodFound = true;
            startLoadTask();
        }
    }

    /**
     * Clearing HOUR_OF_DAY, HOUR and AM_PM together leaves no hour field set, so getTime resolves
     * the hour to 0. For example, 14:35:10.250 today becomes 00:00:00.000 today.
     */
    private Date getStartOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.clear(Calendar.HOUR);
        return calendar.getTime();
    }

    private boolean isLandscapeLaunch() {
        return DateFormats.isLandscape(hostActivity) && !UiUtils.isXLargeScreen(hostActivity);
    }

    /**
     * Always clears pendingScroll. It returns early when there is nothing loaded, no adapter, or a
     * current index of zero or less.
     */
    private void scrollToSavedChild() {
        pendingScroll = false;
        // selects the current period's child in the expanded list
        if (periods.isEmpty()
            || adapter == null
            || adapter.currentPeriodIndex <= 0) {
            return;
        }
        // The current period is taken as a child of group 0; with group 0 expanded at the top,
        // child 3 maps to flat position 4.
        long currentChildPosition = ExpandableListView.getPackedPositionForChild(0, adapter.currentPeriodIndex);
        int middle = getListView().getFlatListPosition(currentChildPosition);
        getListView().setSelection(middle);
    }

    /**
     * Only on extra-large screens. A missing row view or any other exception is swallowed, so the
     * highlight is skipped.
     */
    public void highlightChild(int groupPosition, int childPosition) {
        if (UiUtils.isXLargeScreen(hostActivity)) {
            try {
                long position = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                int flatListPosition = getListView().getFlatListPosition(position);
                View view = getListView().getChildAt(flatListPosition);
                view.setBackgroundResource(DimenIds2.selectedRowBackground);
            } catch (Exception e) {
            }
        }
    }

    public void highlightSelectedRow(View v) {
        try {
            //off bg in the group
            ViewGroup group = (ViewGroup) getListView();
            // Resets the backgrounds of the list's child views. When getChildAt returns null the
            // NullPointerException is caught, and the reset stops at that row.
            for (int i = 0; i <= periods.size(); i++) {
                group.getChildAt(i).setBackgroundResource(DimenIds2.rowBackground);
            }
        } catch (NullPointerException e) {
        }

        // The clicked row is marked only in the two-pane activity.
        if (hostActivity instanceof TwoFragmentsTimesheetActivity) {
            v.setBackgroundResource(DimenIds2.selectedRowBackground);
        }
    }

    public View.OnClickListener createClickListener() {
        return view -> onQuickEntryClick(view);
    }

    private List loadPeriods() throws ParseException {
        // The calendar is lenient, so a negative month rolls back into earlier years. For example,
        // March (MONTH 2) with 6 months back gives MONTH -4, which is September of the previous
        // year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - getMonthsBack());
        Date date = calendar.getTime();
        return periodStore.getPeriodsAt(date);
    }

    public int findCurrentPeriodId(List periods) {
        // checks the period id for a today's date
        Date today = Calendar.getInstance().getTime();
        // The comparison is strict, so a moment equal to dateFrom or dateTo does not match. The
        // first matching period wins, and -1 means none matched.
        for (Object item : periods) {
            Period period = (Period) item;
            if (today.after(period.dateFrom) && today.before(period.dateTo)) {
                return period.periodId;
            }
        }
        return -1;
    }

    public void openQuickEntry(Period period) {
        // DATE_FROM and DATE_TO are both today's midnight, so the entry covers a single day.
        Date date = getStartOfDay();
        WorkUnit savedWorkUnit = findWorkUnit(date, period.periodId);
        Bundle quickEntryData = new Bundle();
        quickEntryData.putString("com.pelbefen.timesheet.DATE", FormatUtils.formatDate(date, 0));
        quickEntryData.putString("com.pelbefen.timesheet.DATE_FROM", DateFormats.DATE_FORMAT.format(date));
        quickEntryData.putString("com.pelbefen.timesheet.DATE_TO", DateFormats.DATE_FORMAT.format(date));
        quickEntryData.putString("com.pelbefen.timesheet.UNIT", "Hours");
        quickEntryData.putDouble("com.pelbefen.timesheet.NUMBER", DEFAULT_HOURS);
        quickEntryData.putInt("com.pelbefen.timesheet.PERIOD_ID", period.periodId);
        quickEntryData.putBoolean("com.pelbefen.timesheet.LAUNCHED_FROM_LANDSCAPE_MOD", isLandscapeLaunch());
        // A work unit already saved for today in this period supplies the default time code.
        if (savedWorkUnit != null) {
            quickEntryData.putString("com.pelbefen.timesheet.DEFAULT_TIMECODE", savedWorkUnit.timeCode);
        }

        Fragment fragment = new QuickEntryFragment();

        fragment.setArguments(quickEntryData);

        navigator.showFragment(fragment, "QuickEntryFragment");
    }

    /**
     * A work unit matches only when today formatted with DATE_FORMAT is textually identical to its
     * dateFrom formatted with UNIT_DATE_FORMAT. The first match is returned, and null when there
     * is none.
     */
    private WorkUnit findWorkUnit(Date day, int periodId) {
        List workUnits = periodStore.getWorkUnits(periodId);
        for (Object item : workUnits) {
            WorkUnit saved = (WorkUnit) item;
            if (DateFormats.DATE_FORMAT.format(day).compareTo(DateFormats.UNIT_DATE_FORMAT.format(saved.dateFrom)) == 0) {
                return saved;
            }
        }

        return null;
    }
}
