/*
 * Opens periods from the period list and checks what the entry screen, its menu actions and the
 * background sync do, both on screen and in the server's data. startServer clears
 * MainApplication's static timer and sync task and starts a fresh seeded TimesheetServer.
 * stopServer drains AsyncTask's serial executor, cancels the timer and waits for a running sync
 * before it stops the server. start signs in and calls launch, which binds MainService and waits
 * for the period list and the time codes. open then taps a week's period by its formatted name,
 * and periodId turns a Monday into the id that keys both stores.
 */
package com.pelbefen.timesheet.screens;

import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.service.MainService;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.EntryDetailFragment;
import unnamed.PeriodListFragment;
import unnamed.PeriodRepository;
import unnamed.PreferenceStore;
import unnamed.Preferences;
import unnamed.ResourceIds9;
import unnamed.SettingsUtils;
import unnamed.TimesheetColumnUtils;
import unnamed.TimesheetEntryListFragment;
import unnamed.ViewIds;

/**
 * A period opened from the period list against the stand-in server: its entries in each mode,
 * the summary on long press, submit, copy previous, the sync queue and leaving a period with
 * unsubmitted changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodEntriesTest {
    /**
     * This week's Monday is computed once when the class loads; other weeks are addressed as plus
     * or minus weeks from it.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    /**
     * A new server is created for each test and is reached through serverPeriod.
     */
    private TimesheetServer server;

    @Before
    public void startServer() throws Exception {
        // A process starts without a sync timer or task (Robolectric keeps static fields between tests).
        if (MainApplication.timer != null) {
            // Cancelling before clearing the field stops the old timer from firing into this test.
            MainApplication.timer.cancel();
            MainApplication.timer = null;
        }
        // Clearing the task keeps the waits on syncTask.finished from seeing the previous test's
        // task.
        MainApplication.syncTask = null;
        server = TimesheetServer.start(ServerData.seed(), 0);
    }

    @After
    public void stopServer() throws Exception {
        // The tasks and the sync a test started end in it, against its server, not in the next one.
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        // The serial executor runs tasks in order, so this no-op finishes only after every task
        // queued before it. get() therefore returns once the test's AsyncTasks are done, and the
        // 60-second bound fails the teardown rather than hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(60, TimeUnit.SECONDS);
        MainApplication.timer.cancel();
        // A sync that is already running can outlast the cancelled timer, so the server is kept up
        // until its finished flag is set.
        waitFor(() -> MainApplication.syncTask == null || MainApplication.syncTask.finished);
        server.stop();
    }

    @Test
    public void aPeriodShowsItsEntriesAndTotalsPerDayOrPerEntry() throws Exception {
        TimesheetEntryListFragment entries = open(start(OneFragmentTimesheetActivity.class), MONDAY);
        // Entry mode: one group a day, the day's entries under it; the header holds the totals.
        ExpandableListAdapter days = entries.getExpandableListView().getExpandableListAdapter();
        // Seven groups, one for each day of the week.
        assertEquals(7, days.getGroupCount());
        // Monday holds two entries, and the second one is "Release tests".
        assertEquals(2, days.getChildrenCount(0));
        assertEquals("Release tests", ((Map) days.getChild(0, 1)).get("Description"));
        // 17.5 h are booked out of the weekly 40 shown beside them.
        assertEquals("17.5", text(entries.getView(), ResourceIds9.portraitHoursId));
        assertEquals(" / 40 h", text(entries.getView(), ResourceIds9.portraitTotalId));

        // The toggle switches to one group per entry and also stores the mode in Preferences,
        // which the last assertion checks.
        shadowOf(entries.getActivity()).clickMenuItem(ResourceIds9.menuToggleId);
        ExpandableListAdapter perEntry = entries.getExpandableListView().getExpandableListAdapter();
        assertEquals(2, perEntry.getGroupCount());
        // The first entry totals 15.5 h; with the week at 17.5 the second holds 2 h.
        assertEquals("15.5 h", ((Map) perEntry.getGroup(0)).get("Entry hours"));
        assertEquals(2, perEntry.getChildrenCount(0));
        assertFalse(new Preferences(entries.getActivity()).isEntryMode());
    }

    @Test
    public void rejectedAndOverduePeriodsSayWhy() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        // The period four weeks back is seeded as rejected, and its snackbar carries the rejection
        // reason.
        open(activity, MONDAY.minusWeeks(4));
        // The snackbar texts are passed as the failure message, so a failed run shows what was
        // actually displayed.
        assertTrue(snackbars(activity), snackbars(activity).contains("please book the login screen on WO102"));
        // Back returns to the period list so that the next period can be tapped there.
        activity.onBackPressed();
        open(activity, MONDAY.minusWeeks(1));
        assertTrue(snackbars(activity), snackbars(activity).contains("Overdue"));
    }

    @Test
    public void longPressShowsTheEntrysSummary() throws Exception {
        TimesheetEntryListFragment entries = open(start(OneFragmentTimesheetActivity.class), MONDAY);
        ExpandableListView list = entries.getExpandableListView();
        // The packed position of group 0, child 1 is Monday's "Release tests" entry; the listener
        // needs its flat position as well.
        long child = ExpandableListView.getPackedPositionForChild(0, 1);
        // The long-click listener returns true when it handled the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getFlatListPosition(child), child));
        // The summary dialog is posted to the main looper, so it exists only after idle().
        shadowOf(Looper.getMainLooper()).idle();

        String summary = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(summary, summary.contains("OVT") && summary.contains("Overtime") && summary.contains("Release tests"));
    }

    @Test
    public void submitChangesThePeriodOnTheServerAndOnScreen() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        TimesheetEntryListFragment entries = open(activity, MONDAY);

        confirm(activity, ResourceIds9.menuSubmitId);
        // Submitting runs in the background, and its end shows in the status of the fragment's own
        // period.
        waitFor(() -> Period.SUBMITTED.equals(entries.period.status));
        // On the server both the period and its first entry become submitted.
        assertEquals(ServerData.SUBMITTED, serverPeriod(MONDAY).status);
        assertEquals(ServerData.SUBMITTED, serverPeriod(MONDAY).entries.get(0).status);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The period was submitted."));
    }

    @Test
    public void submitRefusedByTheServerShowsItsMessage() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        TimesheetEntryListFragment entries = open(activity, MONDAY);
        // The period is closed only on the server, so the app still offers submit and the server
        // refuses it.
        serverPeriod(MONDAY).status = ServerData.CLOSED;

        confirm(activity, ResourceIds9.menuSubmitId);
        // The refusal text includes the period id, so it is built with periodId.
        waitFor(() -> snackbars(activity).contains("Period " + periodId(MONDAY) + " is submitted or closed and cannot be changed"));
        // After the refusal the local period stays editable.
        assertTrue(entries.period.isEditable());
    }

    @Test
    public void copyPreviousBringsLastPeriodsEntries() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        // Next week has no seeded entries; copy previous brings in this week's entries, which
        // total 17.5 h.
        TimesheetEntryListFragment entries = open(activity, MONDAY.plusWeeks(1));
        assertEquals(0, entries.period.getEntryList().size());

        shadowOf(activity).clickMenuItem(ResourceIds9.menuCopyId);
        // The copy lands on screen through the "update" broadcast that the task sends.
        waitFor(() -> "17.5".equals(text(entries.getView(), ResourceIds9.portraitHoursId)));
        // Monday gets the two entries it has in this week.
        assertEquals(2, entries.getExpandableListView().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aDayTheServerRefusesHoldsItsMessageInTheSyncQueue() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        // The period is opened while it is still open on the server, so the copy goes ahead and
        // its upload is what gets refused.
        open(activity, MONDAY.plusWeeks(1));
        // Closed on the server while the app still shows it open.
        serverPeriod(MONDAY.plusWeeks(1)).status = ServerData.CLOSED;

        shadowOf(activity).clickMenuItem(ResourceIds9.menuCopyId);
        String refusal = "Period " + periodId(MONDAY.plusWeeks(1)) + " is submitted or closed and cannot be changed";
        // The sync queue returns lists of days; they are flattened, and the refusal is looked for
        // in any day's errorMessage.
        waitFor(() -> new PeriodRepository(activity).getSyncQueueDays().stream().flatMap(List::stream)
                .anyMatch(day -> refusal.equals(day.errorMessage)));
    }

    @Test
    public void aRefusedWholeDayKeepsItsHours() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        LocalDate lastWeek = MONDAY.minusWeeks(1);
        // The period is closed on the server before the edit, so the upload of this day is
        // refused.
        serverPeriod(lastWeek).status = ServerData.CLOSED;
        // Last week's one-day holiday made a half day, as the hours screen leaves it.
        WorkDay halfDay = holidayDay(activity, lastWeek);
        halfDay.hoursWorked = 4;
        // Marking the day unsynchronized and saving it queues it for the background sync without
        // any tap.
        halfDay.syncStatus = WorkDay.UNSYNCHRONIZED;
        halfDay.save();

        String refusal = "Period " + periodId(lastWeek) + " is submitted or closed and cannot be changed";
        waitFor(() -> refusal.equals(holidayDay(activity, lastWeek).errorMessage));
        // The refused day keeps the 4 h set locally instead of being reset.
        assertEquals(4.0, holidayDay(activity, lastWeek).hoursWorked, 0);
    }

    @Test
    public void aWholeDayEntryStaysOneDayThroughCopySyncAndSubmit() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        TimesheetEntryListFragment entries = open(activity, MONDAY);
        shadowOf(activity).clickMenuItem(ResourceIds9.menuCopyId);
        // Last week's one-day holiday is copied as one day's hours and synced back as one day.
        waitFor(() -> holiday(MONDAY) != null && new PeriodRepository(activity).getCurrentPeriod() == null);
        // The server holds 1.0 for the holiday's day, while the app's stored entry shows 8 h for
        // that same day.
        assertEquals(1.0, holiday(MONDAY).days.lastEntry().getValue(), 0);

        confirm(activity, ResourceIds9.menuSubmitId);
        waitFor(() -> Period.SUBMITTED.equals(entries.period.status));
        assertEquals(1.0, holiday(MONDAY).days.lastEntry().getValue(), 0);
        // Here it stays one day's hours.
        TimesheetEntry stored = entries.period.getEntryList().stream().filter(entry -> entry.timeCode.equals("HOL")).findFirst().get();
        assertEquals(8.0, stored.getHoursWorked(), 0);
    }

    @Test
    public void editedDaysReachTheServerThroughTheSyncQueue() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        // The period is read from the repository directly; the entry screen is never opened.
        Period current = new PeriodRepository(activity).getPeriod(periodId(MONDAY));
        // As the hours screen leaves them: one day changed, the one-day entry's day deleted.
        WorkDay edited = current.getEntryList().get(0).getWorkDayList().get(0);
        edited.hoursWorked = 5;
        edited.syncStatus = WorkDay.UNSYNCHRONIZED;
        edited.save();
        WorkDay deleted = current.getEntryList().get(1).getWorkDayList().get(0);
        // Entry 1's only day is marked deleted, so its whole entry should leave the server.
        deleted.syncStatus = WorkDay.DELETED;
        deleted.save();

        // Two entries become one, and the first day of the remaining one carries the edited 5 h.
        waitFor(() -> serverPeriod(MONDAY).entries.size() == 1 && serverPeriod(MONDAY).entries.get(0).days.firstEntry().getValue() == 5.0);
        // The queue is empty and the sync state released.
        waitFor(() -> MainApplication.syncTask.finished && SettingsUtils.getCommunicationState(activity) == 0);
        assertNull(new PeriodRepository(activity).getCurrentPeriod());
    }

    @Test
    public void afterAnEntryAddedThroughADaysQuickEntryBackReturnsToThePeriodList() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        TimesheetEntryListFragment entries = open(activity, MONDAY);
        // Monday's "+" opens its quick entry, whose new-entry button opens an empty entry.
        ExpandableListView days = entries.getExpandableListView();
        // Builds Monday's group row through the adapter and clicks its unitGroupAction view, the
        // "+" that opens the day's quick entry.
        days.getExpandableListAdapter().getGroupView(0, false, null, days).findViewById(ResourceIds9.unitGroupAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // What the hours dialog of the new entry would set.
        ((EntryDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("EntryDetailFragment")).editedEntry.hoursWorked = 1;
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving returns to the period's entries, not to the quick entry.
        assertTrue(entries.isVisible());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // One back press leaves the period for the list without closing the screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PeriodFragment"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingARejectedPeriodWithUnsubmittedChangesSavesAndSyncsThem() throws Exception {
        // Signed in through the login screens, whose data reset drops the main screen's web service
        // and loads again; the login keeps her resource, from which an opened entry looks up her
        // position and cost centre.
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        // The login screens get the server's URL and anna's credentials, then hand over to the
        // main screen with an intent.
        TestUser.submitUrl(login, server.url());
        TestUser.enterCredentials(login, "anna", "EN", "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The main screen starts with the intent the login left, as it would at the end of a real
        // sign-in.
        OneFragmentTimesheetActivity activity = launch(OneFragmentTimesheetActivity.class, shadowOf(login).getNextStartedActivity());
        // The reset may come after the first download: its reload brings the periods back.
        BackgroundTasks.finish();
        waitFor(() -> new PeriodRepository(activity).getPeriod(periodId(MONDAY.minusWeeks(4))) != null);
        // Finishing again lets the reload that brought the periods back settle before a period is
        // opened.
        BackgroundTasks.finish();
        TimesheetEntryListFragment entries = open(activity, MONDAY.minusWeeks(4));
        // Monday's row of the rejected entry, changed from 8 to 7 h in its detail.
        ExpandableListView days = entries.getExpandableListView();
        // A null view is passed; the list only needs the flat position of Monday's row of the
        // first entry.
        days.performItemClick(null, days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Ends the tasks the entry detail starts before its edited entry is changed.
        BackgroundTasks.finish();
        ((EntryDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("EntryDetailFragment")).editedEntry.hoursWorked = 7;
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The secondary button of the question keeps the period open, as the assertion below
        // shows.
        ask.findViewById(unnamed.R.id.actionDialogSecondary).performClick();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PeriodFragment"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the primary button is confirmed, which leaves the period and sends its
        // changes.
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.actionDialogPrimary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PeriodFragment"));
        // The change replaces the day of the rejected entry on the server.
        waitFor(() -> serverPeriod(MONDAY.minusWeeks(4)).entries.get(0).days.firstEntry().getValue() == 7.0);
        assertEquals(1, serverPeriod(MONDAY.minusWeeks(4)).entries.size());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onExtraLargeScreensTheListAndThePeriodShowSideBySideAsAGrid() throws Exception {
        // With the xlarge-land qualifiers the two-pane screen shows the list and the period side
        // by side.
        TwoFragmentsTimesheetActivity activity = start(TwoFragmentsTimesheetActivity.class);
        // Grid mode is set after start but before the period is opened, so the entry screen builds
        // the grid.
        Preferences.setEntryMode(false);
        TimesheetEntryListFragment entries = open(activity, MONDAY);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment").getView());
        assertEquals(unnamed.R.id.rightSideContainer, ((View) entries.getView().getParent()).getId());
        ExpandableListAdapter grid = entries.getExpandableListView().getExpandableListAdapter();
        // The grid has one group for the whole week.
        assertEquals(1, grid.getGroupCount());
        assertEquals("Mon", ((Map) grid.getGroup(0)).get("WorkUnitDayOfWeek0"));
        // A row an entry, then the totals row.
        assertEquals(3, grid.getChildrenCount(0));
        assertEquals("7.5", ((Map) grid.getChild(0, 0)).get("workUnitValue0"));
        // The first entry's row sums to 15.5, and the totals row shows the week's 17.5.
        assertEquals("15.5", ((Map) grid.getChild(0, 0)).get("workUnitSumValue"));
        assertEquals("17.5", ((Map) grid.getChild(0, 2)).get("workUnitSumValue"));
        assertEquals("17.5", text(entries.getView(), ResourceIds9.landscapeHoursId));
    }

    @Test
    public void turningAPhoneSidewaysMovesTheAddButtonToTheTop() throws Exception {
        OneFragmentTimesheetActivity activity = start(OneFragmentTimesheetActivity.class);
        open(activity, MONDAY);
        // "+land" adds the landscape qualifier to the current ones; the activity is then told of
        // the change directly.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();

        View fab = activity.findViewById(ResourceIds9.fabId);
        // In landscape the floating button sits at the top end.
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) fab.getLayoutParams()).gravity);
    }

    /** Signs anna in as the login screen leaves it, starts the main screen and waits for the periods. */
    private <T extends FragmentActivity> T start(Class<T> screen) throws Exception {
        TestUser.signIn(server);
        PreferenceStore.setWebserviceVersion(RuntimeEnvironment.getApplication(), TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0]);
        // No intent is passed, as when the app is opened from the launcher.
        return launch(screen, null);
    }

    /** Starts the main screen (the intent the login or launcher gives, or none) and waits for the periods. */
    private <T extends FragmentActivity> T launch(Class<T> screen, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // The host's part: the system binds the manifest's sync service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MainService.class), Robolectric.setupService(MainService.class).onBind(null));

        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        PeriodListFragment periods = (PeriodListFragment) activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment");
        waitFor(() -> {
            ExpandableListAdapter adapter = periods.getExpandableListView().getExpandableListAdapter();
            // Ready means both groups of the list are shown and all five seeded time codes are
            // stored.
            return adapter != null && adapter.getGroupCount() == 2 && new PeriodRepository(context).getTimeCodes().size() == 5;
        });
        return activity;
    }

    /** Taps the period of the week starting on monday in the period list. */
    private static TimesheetEntryListFragment open(FragmentActivity activity, LocalDate monday) {
        // Runs pending fragment transactions first, so the list is in place.
        shadowOf(Looper.getMainLooper()).idle();
        PeriodListFragment periods = (PeriodListFragment) activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment");
        // Rows are matched by the formatted period id in their PERIOD value.
        String name = TimesheetColumnUtils.formatPeriodId(new PeriodRepository(activity).getPeriod(periodId(monday)));
        ExpandableListView list = periods.getExpandableListView();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Every group is searched and every matching row is clicked; there is no early exit.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equals(((Map) adapter.getChild(g, c)).get("PERIOD"))) {
                    // The group is expanded before its flat position is computed, because
                    // collapsed children have no flat position.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        TimesheetEntryListFragment entries = (TimesheetEntryListFragment) activity.getSupportFragmentManager().findFragmentByTag("PeriodFragment");
        // Fails at once if the tapped row opened a different period.
        assertEquals(periodId(monday), entries.periodId);
        return entries;
    }

    /** Picks the menu item and confirms its dialog. */
    private static void confirm(Activity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        // The primary button is the one that confirms the action.
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.actionDialogPrimary).performClick();
    }

    /** The server's holiday entry in the week starting on monday, or null. */
    private ServerData.Entry holiday(LocalDate monday) {
        for (ServerData.Entry entry : serverPeriod(monday).entries) {
            // Matching is by the HOL time code; the first match is returned.
            if (entry.code("TimeCode").equals("HOL")) {
                return entry;
            }
        }
        return null;
    }

    /** The stored day of the holiday entry in the week starting on monday. */
    private static WorkDay holidayDay(Context context, LocalDate monday) {
        // Uses the first day of the first HOL entry of the stored period.
        return new PeriodRepository(context).getPeriod(periodId(monday)).getEntryList().stream()
                .filter(entry -> entry.timeCode.equals("HOL")).findFirst().get().getWorkDayList().get(0);
    }

    private ServerData.Period serverPeriod(LocalDate monday) {
        return server.data.periodById(server.data.users.get("anna"), periodId(monday));
    }

    private static int periodId(LocalDate monday) {
        // Monday's epoch days are 4 more than a multiple of 7, so integer division by 7 gives one
        // id per week: the Monday of epoch day 4 maps to 0, and epoch day 11 maps to 1.
        return (int) (monday.toEpochDay() / 7);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String snackbars(Activity activity) {
        // Snackbars live under the coordinator layout, so all the visible texts there are read.
        return texts(activity.findViewById(unnamed.R.id.coordinatorLayout));
    }

    /** The texts shown under view, one a line. */
    private static String texts(View view) {
        StringBuilder found = new StringBuilder();
        // Only TextViews that are shown count, so hidden texts do not match.
        if (view instanceof TextView && view.isShown()) {
            found.append(((TextView) view).getText()).append('\n');
        }
        // For a view that is not a ViewGroup the loop condition fails at once and the recursion
        // stops.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
