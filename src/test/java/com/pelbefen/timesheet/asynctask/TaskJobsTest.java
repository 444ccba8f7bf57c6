/*
 * Runs the app's AsyncTask classes one at a time against a locally started TimesheetServer, with a
 * small host activity in place of the screens. signIn starts the server, builds the host and
 * stores the account, then sets the preferences a finished login leaves. run executes a task,
 * waits up to 30 seconds for its result and idles the main looper so onPostExecute runs. Tests
 * then compare the app's periods from PeriodRepository with the server's data in server.data, and
 * also check the broadcasts sent and the messages the host collected. Both sides' periods are
 * matched by periodId(), the Monday's epoch day divided by 7.
 */
package com.pelbefen.timesheet.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.preference.TimesheetAppSetupPreference;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.timesheet.webservice.WebserviceHelper;

import com.pelbefen.timesheet.BackgroundTasks;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.BaseWebservice;
import unnamed.DynamicTitles;
import unnamed.HostCallbacks;
import unnamed.PeriodRepository;
import unnamed.PreferenceStore;
import unnamed.SettingsUtils;
import unnamed.SslConfigurator;
import unnamed.UserAccountAuthenticator;

/**
 * The data tasks as the screens start them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /** A host screen that records the messages the tasks show. */
    public static class Host extends AppCompatActivity implements HostCallbacks {
        /**
         * Messages in the order showMessage is called; the wrong-password test reads them by
         * index.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs a Theme.AppCompat theme, so it is set before super.onCreate
            // to apply from the start.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void showMessage(String message) {
            messages.add(message);
        }
    }

    /**
     * The Monday of the current week, or today if today is a Monday; fixed once when the class
     * loads.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    /**
     * Set by signIn; null in a test that never signed in, which stopServer checks.
     */
    private TimesheetServer server;
    private Host host;

    @After
    public void stopServer() {
        if (server != null) {
            // Tasks are drained before the server stops, so none of them reaches a stopped server
            // or ends in a later test.
            BackgroundTasks.finish();
            server.stop();
        }
    }

    /** Signs anna in as the login screen leaves it: account, current account, steps, version, key pin. */
    private void signIn(String password) throws Exception {
        server = TimesheetServer.start(ServerData.seed(), 0);
        host = Robolectric.buildActivity(Host.class).setup().get();
        new UserAccountAuthenticator(host, BaseWebservice.getAccountSelector(host))
                .addUserAccount("anna", server.url(), "anna", "EN", password, "userTypeStandard");
        // The account's update task is drained before the current account is set, matching
        // TestUser.signIn.
        BackgroundTasks.finish();
        AppPreferences preferences = new AppPreferences(host);
        preferences.setCurrentAccount("anna");
        preferences.setStepStatus(0, 0);
        preferences.setStepStatus(1, 0);
        // The first listed version is used here; anOldServerGivesItsTimeCodesThroughTheTemplate
        // overrides it afterwards.
        PreferenceStore.setWebserviceVersion(host, TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0]);
        PreferenceStore.setPublicKeyServerCertificate(host, server.publicKeyHex());
        // initialize runs only after the key pin above has been stored.
        SslConfigurator.initialize(host);
    }

    private static Object run(AsyncTask<Void, Void, Object> task) throws Exception {
        // execute() runs the task on AsyncTask's serial executor, so two tasks started through run
        // never overlap.
        task.execute();
        // get blocks until doInBackground returns, throwing TimeoutException after 30 s or
        // ExecutionException if the background work threw.
        Object result = task.get(30, TimeUnit.SECONDS);
        // onPostExecute is queued on the main looper, and only this idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static int periodId(LocalDate monday) {
        // Mondays differ by 7 epoch days, so consecutive Mondays get consecutive ids: epoch day
        // 704 gives 100 and 711 gives 101.
        return (int) (monday.toEpochDay() / 7);
    }

    private ServerData.Period serverPeriod(LocalDate monday) {
        return server.data.periodById(server.data.users.get("anna"), periodId(monday));
    }

    private int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(host.getApplication()).getBroadcastIntents()) {
            // Both the bare action and the package-prefixed one count, so "X" matches "X" and
            // "<package>.X".
            if (action.equals(intent.getAction()) || (host.getPackageName() + "." + action).equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private void download() throws Exception {
        // Every download in this class uses this same set of constructor arguments.
        run(new TimesheetAsyncTask(host, null, 3, null));
    }

    @Test
    public void downloadedPeriodsAreStoredAndReadBack() throws Exception {
        signIn("secret1");
        download();

        Period current = new PeriodRepository(host).getPeriod(periodId(MONDAY));
        assertNotNull(current);
        assertEquals(2, current.getEntryList().size());
        assertTrue(new PeriodRepository(host).getWorkUnits(current.periodId).size() > 0);
        // Right after a plain download, getCurrentPeriod is expected to return null.
        assertEquals(null, new PeriodRepository(host).getCurrentPeriod());
    }

    @Test
    public void twoDownloadsAtOnceStoreEachPeriodEntryAndDayOnce() throws Exception {
        signIn("secret1");
        // As after a login: the reset's reload and the first resume's load run at the same time.
        TimesheetAsyncTask first = new TimesheetAsyncTask(host, null, 3, null);
        TimesheetAsyncTask second = new TimesheetAsyncTask(host, null, 3, null);
        // executeOnExecutor on the thread pool lets the two downloads overlap; execute() would run
        // them one after the other.
        first.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        second.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Both downloads are expected to succeed with a List result before the stored data is
        // checked.
        assertTrue(first.get(30, TimeUnit.SECONDS) instanceof List);
        assertTrue(second.get(30, TimeUnit.SECONDS) instanceof List);

        Set<Integer> periodIds = new HashSet<>();
        for (Period period : new PeriodRepository(host).getPeriods()) {
            // Set.add returns false for an id already seen, so a period stored twice fails here.
            assertTrue("period " + period.periodId + " stored twice", periodIds.add(period.periodId));
            List<ServerData.Entry> served = server.data.periodById(server.data.users.get("anna"), period.periodId).entries;
            assertEquals("entries of " + period.periodId, served.size(), period.getEntryList().size());
            // Entries and their days are compared by position, so the stored order must match the
            // server's order.
            for (int i = 0; i < served.size(); i++) {
                assertEquals("days of " + period.periodId, served.get(i).days.size(), period.getEntryList().get(i).getWorkDayList().size());
            }
        }
        assertTrue(periodIds.contains(periodId(MONDAY)));
    }

    @Test
    public void editedAndDeletedDaysGoThroughTheSyncQueueOneAfterTheOther() throws Exception {
        signIn("secret1");
        download();
        Period current = new PeriodRepository(host).getPeriod(periodId(MONDAY));
        WorkDay edited = current.getEntryList().get(0).getWorkDayList().get(0);
        // The first day of the first entry is set to 5 hours and marked unsynchronized.
        edited.hoursWorked = 5;
        edited.syncStatus = WorkDay.UNSYNCHRONIZED;
        edited.save();
        TimesheetEntry oneDayEntry = current.getEntryList().get(1);
        WorkDay deleted = oneDayEntry.getWorkDayList().get(0);
        // The second entry's first day is marked deleted.
        deleted.syncStatus = WorkDay.DELETED;
        deleted.save();

        run(new SyncAsyncTask(host, host));
        // The first pass is expected to send one item and broadcast SYNC_NEXT_ITEM once for the
        // next one.
        assertEquals(1, broadcasts("com.pelbefen.timesheet.SYNC_NEXT_ITEM"));
        run(new SyncAsyncTask(host, host));

        List<ServerData.Entry> onServer = serverPeriod(MONDAY).entries;
        assertEquals(1, onServer.size());
        assertEquals(5.0, onServer.get(0).days.firstEntry().getValue(), 0.001);
        assertEquals(null, new PeriodRepository(host).getCurrentPeriod());
        assertEquals(1, new PeriodRepository(host).getPeriod(periodId(MONDAY)).getEntryList().size());
        // The count is still 1 after the second pass, so the second pass ends the chain without
        // asking for more.
        assertEquals(1, broadcasts("com.pelbefen.timesheet.SYNC_NEXT_ITEM"));
        assertEquals(0, SettingsUtils.getCommunicationState(host));
        assertTrue(host.messages.isEmpty());
    }

    @Test
    public void submitAndCopyChangeWhatTheServerHolds() throws Exception {
        signIn("secret1");
        // Time codes are loaded before the download and the submit.
        run(new TimeCodeAsyncTask(host, null, null, host));
        download();

        run(new SubmitAsyncTask(host, periodId(MONDAY), host));
        assertEquals(ServerData.SUBMITTED, serverPeriod(MONDAY).status);

        LocalDate next = MONDAY.plusWeeks(1);
        run(new CopyPreviousPeriodAsyncTask(host, new PeriodRepository(host).getPeriod(periodId(next)), host));
        // Syncs again until nothing is left, seen as getCurrentPeriod returning null, but at most
        // 10 runs.
        for (int i = 0; i < 10 && new PeriodRepository(host).getCurrentPeriod() != null; i++) {
            run(new SyncAsyncTask(host, host));
        }
        // The next week on the server is expected to hold the two entries copied from this week.
        assertEquals(2, serverPeriod(next).entries.size());
    }

    @Test
    public void referenceDataLoadedOnStartIsStored() throws Exception {
        signIn("secret1");
        // Titles are changed on the server before the tasks read them, so the stored value must
        // come from the server.
        server.data.titles.put("310020", "Timesheets of the stand-in");
        run(new GetEnvironmentAsyncTask(host));
        run(new TimesheetGetTitlesAsyncTask(host, DynamicTitles.WHITELIST_KEYS, DynamicTitles::saveTitles));
        run(new TimeCodeAsyncTask(host, null, null, host));
        run(new FreeDimAsyncTask(host, host));
        run(new TimesheetGetAppSetupAsyncTask(host, new TimesheetAppSetupPreference(host)));
        run(new TimesheetAboutAsyncTask(host, null));

        assertEquals("Timesheet", SettingsUtils.getEnvironment(host).system.systemType);
        assertEquals("Timesheets of the stand-in",
                DynamicTitles.getTitle(host, DynamicTitles.WHITELIST_KEYS.indexOf("310020")));
        assertEquals(5, new PeriodRepository(host).getTimeCodes().size());
        assertEquals("FLEX", SettingsUtils.getFlexiTimeCode(host).value);
        assertEquals("C2", SettingsUtils.getValue(host, 2).value);
        // The app setup task is expected to send its update broadcast exactly once.
        assertEquals(1, broadcasts("com.pelbefen.UPDATE_APP_SETUP"));
        assertFalse(PreferenceStore.getMobileDiagnostics(host).allowRootedDevices);
        assertTrue(host.messages.isEmpty());
    }

    @Test
    public void wrongPasswordEndsWithItsMessage() throws Exception {
        signIn("wrong");
        download();
        run(new FreeDimAsyncTask(host, host));

        // Two messages are expected: the download's first, starting with "NOT OK", then FreeDim's,
        // naming the failed authentication.
        assertEquals(2, host.messages.size());
        assertTrue(host.messages.get(0), host.messages.get(0).startsWith("NOT OK"));
        assertTrue(host.messages.get(1), host.messages.get(1).contains("Authentication failed"));
        assertTrue(new PeriodRepository(host).getPeriods().isEmpty());
        assertEquals(0, SettingsUtils.getCommunicationState(host));
    }

    @Test
    public void anOldServerGivesItsTimeCodesThroughTheTemplate() throws Exception {
        signIn("secret1");
        // The oldest version and the extra step value "TIMECODES" make the time code task use the
        // query engine webservice passed in below.
        PreferenceStore.setWebserviceVersion(host, TimesheetWebserviceVersion.getOldestWebserviceVersion());
        new AppPreferences(host).setExtraStepValue("TIMECODES");
        run(new TimeCodeAsyncTask(host, WebserviceHelper.initializeQueryEngineWebservice(host), null, host));

        assertEquals(5, new PeriodRepository(host).getTimeCodes().size());
    }
}
