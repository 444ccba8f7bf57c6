/*
 * Starts the main screen under Robolectric, with and without a signed-in account, and checks the
 * period list it hosts under the tag "TimesheetFragment". The tests with an account start a
 * TimesheetServer on seeded data, sign in through signInAndStart and poll background results with
 * waitFor. In finally they end the running tasks with BackgroundTasks.finish before stopping the
 * server. hoursShown and countPeriods read the list's adapter data, not its views.
 */
package com.pelbefen.timesheet.screens;

import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.PeriodListFragment;
import unnamed.PreferenceStore;
import unnamed.ViewIds;

/**
 * The main screen comes up with the period list at level 0: without an account it hands over to
 * the login screen and closes; with one it lists the server's periods, current/future and past,
 * refreshes them from the menu, and tells of an old server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void withoutAccountTheMainScreenRoutesToLogin() {
        // setup() runs create, start and resume, so the hand-over to login has already happened
        // when get() returns.
        OneFragmentTimesheetActivity activity =
                Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();

        // The period list is added even though the screen closes right after.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment") instanceof PeriodListFragment);
        // getNextStartedActivity takes the intent off Robolectric's record, so each started
        // activity can be read once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimesheetLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAnAccountThePeriodListShowsTheServersPeriods() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            OneFragmentTimesheetActivity activity = signInAndStart(server, TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0]);
            PeriodListFragment list = (PeriodListFragment) activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment");
            // The periods arrive from a background download, so this waits for at least one before
            // the adapter is read.
            waitFor(() -> countPeriods(list) > 0);

            assertFalse(activity.isFinishing());
            ExpandableListAdapter adapter = list.getExpandableListView().getExpandableListAdapter();
            // The two groups are the current and future periods, and the past periods.
            assertEquals(2, adapter.getGroupCount());
            // The seed has periods from six weeks back to weeks ahead: both groups are filled.
            assertTrue(adapter.getChildrenCount(0) > 0);
            assertTrue(adapter.getChildrenCount(1) > 0);

            // Hours the server got from elsewhere show after a refresh from the menu.
            ServerData.Entry added = new ServerData.Entry();
            added.codes.put("TimeCode", "NORM");
            // previousOrSame returns today when today is a Monday, so this is always the Monday of
            // the current week.
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            added.days.put(monday, 4.0);
            // The entry is written straight into the server's data for anna's period that contains
            // this Monday, so the app can only learn of it through the refresh.
            server.data.store(server.data.period(server.data.users.get("anna"), monday), added);
            shadowOf(activity).clickMenuItem(ViewIds.actionRefresh);
            // 21.5 is the week's seeded 17.5 hours (the total PeriodEntriesTest reads for this
            // week) plus the 4 added here.
            waitFor(() -> hoursShown(list).contains("21.5"));
        } finally {
            // Background tasks end before the server stops, so none of them calls a closed server.
            BackgroundTasks.finish();
            server.stop();
        }
    }

    @Test
    public void anOldServerGetsANoticeThatOpensTheStorePage() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            // As the login's version probe leaves it for a server of the third-newest version.
            OneFragmentTimesheetActivity activity = signInAndStart(server, TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[2]);
            // The notice is shown during setup(), so it is already the latest dialog without any
            // waiting.
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            // The primary button of the notice is the one that opens the store page.
            notice.findViewById(unnamed.R.id.actionDialogPrimary).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Only the URL prefix is checked, so the app id that follows it is not fixed by this
            // test.
            assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
        } finally {
            BackgroundTasks.finish();
            server.stop();
        }
    }

    /** Signs anna in as the login screen leaves it, with the service version found, and starts the main screen. */
    private static OneFragmentTimesheetActivity signInAndStart(TimesheetServer server, int version) {
        // The application context stands in for the login screen when the version is stored.
        Context context = RuntimeEnvironment.getApplication();
        TestUser.signIn(server);
        // The stored version is what the main screen reads at start; index 0 is the newest, so the
        // other tests see no notice.
        PreferenceStore.setWebserviceVersion(context, version);
        return Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();
    }


    /**
     * Joins every child's HOURS value followed by a space. Callers only use contains, so neither
     * the order nor the group matters.
     */
    private static String hoursShown(PeriodListFragment list) {
        ExpandableListAdapter adapter = list.getExpandableListView().getExpandableListAdapter();
        StringBuilder hours = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                hours.append(((Map) adapter.getChild(group, child)).get("HOURS")).append(' ');
            }
        }
        return hours.toString();
    }

    private static int countPeriods(PeriodListFragment list) {
        ExpandableListAdapter adapter = list.getExpandableListView().getExpandableListAdapter();
        int count = 0;
        // The adapter is null until the first load, and the null check makes this return 0 so that
        // waitFor can keep polling.
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            count += adapter.getChildrenCount(group);
        }
        return count;
    }
}
