/*
 * Drives entry editing through the app's screens under Robolectric against a local
 * TimesheetServer, then checks both the local PeriodRepository and the server's data. Setup starts
 * the server, signs in, wires MainService's binder to the bind intent and launches the one- or
 * two-pane main screen. It then waits until a sync has stored this week's period and the time
 * codes, and shows the entry list. Tests reach fragments by tag and use the helpers to open
 * entries, pick values from searched lists, set durations in the picker dialog and find rows,
 * local entries and server entries. Teardown cancels the static sync timer and waits out any
 * running sync before stopping the server, because those statics outlive the activity.
 */
package unnamed;

import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.screens.MainApplication;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.service.MainService;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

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

/**
 * Entry editing from the main screen against the stand-in server: an entry's codes picked through
 * the value list's search, its hours in the detail and in the hours screen, save and sync, delete,
 * the minimum search length and the question before unsaved changes are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryEditingTest {
    /**
     * This week's Monday; it is today when today is a Monday.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    /**
     * Week number counted from the epoch: Monday 1970-01-05 is epoch day 4, giving 4 / 7 = 0, and
     * the next Monday, day 11, gives 1. The same id is used for the local period and for
     * server.data.periodById, so the two must agree.
     */
    private static final int PERIOD_ID = (int) (MONDAY.toEpochDay() / 7);

    private TimesheetServer server;
    private TimesheetBaseActivity activity;
    private MainService service;

    @Before
    public void signInAndLoadPeriods() throws Exception {
        // A fresh seeded server per test, so saves and deletes in one test never show in another.
        server = TimesheetServer.start(ServerData.seed(), 0);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestUser.signIn(server);
        // Sets the first entry of WEBSERVICE_VERSIONS as the version stored for the client.
        PreferenceStore.setWebserviceVersion(context, com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0]);
        // The host's part of binding the sync service: the bind hands over MainService's binder.
        Intent bind = new Intent(context, MainService.class);
        // The service is created directly, and its binder is registered for the bind intent, so
        // any bindService with that intent receives this instance.
        service = Robolectric.setupService(MainService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, MainService.class), service.onBind(bind));
        // Extra-large screens get the two-pane screen, as the launch screen decides.
        Class<? extends TimesheetBaseActivity> screen = RuntimeEnvironment.getQualifiers().contains("xlarge")
                ? TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class;
        activity = Robolectric.buildActivity(screen).setup().get();
        // waitFor polls until the sync has stored this week's period and then the time codes; the
        // list fragment reads both from the repository.
        waitFor(() -> new PeriodRepository(activity).getPeriod(PERIOD_ID) != null);
        waitFor(() -> !new PeriodRepository(activity).getTimeCodes().isEmpty());
        Bundle args = new Bundle();
        args.putInt("com.pelbefen.timesheet.PERIOD_ID", PERIOD_ID);
        TimesheetEntryListFragment list = new TimesheetEntryListFragment();
        list.setArguments(args);
        // The tag "PeriodFragment" is what fragment() and openListedEntry later look up.
        activity.showFragment(list, "PeriodFragment");
        idle();
    }

    @After
    public void stopServer() throws Exception {
        // The process ends after a test: its static sync timer goes with it, once its task is done.
        MainApplication.timer.cancel();
        MainApplication.timer = null;
        // Waits until there is no sync task or it has finished, so no sync is still talking to the
        // server when it stops.
        waitFor(() -> MainApplication.syncTask == null || MainApplication.syncTask.finished);
        MainApplication.syncTask = null;
        server.stop();
    }

    @Test
    public void anEntryAddedWithSearchedCodesAndHoursForTwoDaysReachesTheServer() throws Exception {
        // A new entry on Wednesday of this week.
        EntryDetailFragment detail = openNewEntry(MONDAY.plusDays(2));
        pick(DynamicTitles.getTitle(activity, 176), "norm", "NORM");
        pick(DynamicTitles.getTitle(activity, 178), "mobile", "P200");
        row(DynamicTitles.getTitle(activity, 182)).performClick();
        // 6 h 30 min is stored as 6.5 in editedEntry.hoursWorked.
        setDuration(6, 30);
        assertEquals(6.5, detail.editedEntry.hoursWorked, 0);
        // The sync waits (its state held) until the new entry's hours screen is open.
        SettingsUtils.setCommunicationState(activity, 3);
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        idle();
        TimesheetEntry saved = findEntry("Project", "P200");
        assertNotNull(saved);
        // Opens the hours screen for the entry saved locally, found by its local internalID
        // because the sync has not run yet.
        fragment(TimesheetEntryListFragment.class, "PeriodFragment").launchEntryHoursDetail(PERIOD_ID, saved.internalID);
        idle();
        EntryHoursFragment opened = fragment(EntryHoursFragment.class, "EntryHoursDetailFragment");
        // State 0 releases the held sync.
        SettingsUtils.setCommunicationState(activity, 0);
        // The sync hands the open screen the entry's identifier on the server.
        waitFor(() -> serverEntry("Project", "P200") != null && opened.originalEntry.identifier == serverEntry("Project", "P200").id
                && MainApplication.syncTask != null && MainApplication.syncTask.finished);
        activity.onBackPressed();
        idle();
        // The entry is looked up again, so the hours screen opens on the stored entry after the
        // sync.
        fragment(TimesheetEntryListFragment.class, "PeriodFragment").launchEntryHoursDetail(PERIOD_ID, findEntry("Project", "P200").internalID);
        idle();
        EntryHoursFragment hours = fragment(EntryHoursFragment.class, "EntryHoursDetailFragment");
        ListView rows = hours.getListView();
        // Row 0 is the header; Thursday is the fourth work unit.
        rows.performItemClick(rows.getChildAt(4), 4, rows.getAdapter().getItemId(4));
        setDuration(2, 15);
        // hoursValues starts at Monday, so list position 4 (one past the header) is index 3,
        // Thursday: 2 h 15 min becomes 2.25.
        assertEquals(2.25, (Double) hours.hoursValues.get(3), 0);
        // The header opens the entry's codes; the edit comes back to the hours screen.
        rows.performItemClick(rows.getChildAt(0), 0, -1);
        idle();
        pick(DynamicTitles.getTitle(activity, 179), "test", "TEST");
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        idle();
        assertEquals("TEST", hours.editedEntry.activity);
        // Saving the hours screen sends both days and the changed activity; the wait below polls
        // until the server holds all three.
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveHours);
        idle();

        waitFor(() -> serverEntry("Project", "P200") != null && serverEntry("Project", "P200").days.size() == 2
                && serverEntry("Project", "P200").code("Activity").equals("TEST"));
        ServerData.Entry onServer = serverEntry("Project", "P200");
        assertEquals("NORM", onServer.code("TimeCode"));
        // Wednesday's 6.5 came from the entry detail and Thursday's 2.25 from the hours screen.
        assertEquals(6.5, onServer.days.get(MONDAY.plusDays(2)), 0);
        assertEquals(2.25, onServer.days.get(MONDAY.plusDays(3)), 0);
    }

    @Test
    public void theSyncServiceStillBindsAfterTheAppsSyncRequest() throws Exception {
        // connected must already be set by the bind made during setup.
        assertTrue(MainApplication.connected);
        // The app's sync request carries no reply target.
        MainApplication.sendToService();
        idle();
        // The sync request must not leave the service refusing a later bind.
        assertNotNull("no binder for the next bind", service.onBind(new Intent(activity, MainService.class)));
    }

    @Test
    public void aMileageAmountTypedOnTheEntryScreenReachesTheServer() throws Exception {
        EntryDetailFragment detail = openNewEntry(MONDAY.plusDays(1));
        pick(DynamicTitles.getTitle(activity, 176), "norm", "NORM");
        pick(DynamicTitles.getTitle(activity, 253), "mile", "MILE");
        // Picking MILE turns the entry into a disbursement, which the amount row depends on; the
        // wait polls until the detail reflects it.
        waitFor(() -> detail.editedEntry.isDisbursement());
        // The amount field takes the focus 300 ms later; the user types after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TextView) row(DynamicTitles.getTitle(activity, 252)).findViewById(RowIds.value)).setText("42,5");
        // The text was typed with a decimal comma, so the server value checked below, 42.5, shows
        // the comma was read as a decimal point.
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        idle();

        // serverEntry compares the server entry's "Ace" code with MILE.
        waitFor(() -> serverEntry("Ace", "MILE") != null);
        assertEquals(42.5, serverEntry("Ace", "MILE").invValue, 0);
    }

    @Test
    public void deletingAnEntryAsksAndRemovesItFromTheServer() throws Exception {
        EntryDetailFragment detail = openListedEntry("OVT");
        shadowOf(activity).clickMenuItem(ViewIds.actionDelete);
        idle();
        // The delete menu asks first, so the detail is still there until the dialog is confirmed.
        assertNotNull(fragment(EntryDetailFragment.class, "EntryDetailFragment"));
        // The primary dialog button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDialogPrimary).performClick();
        idle();

        // Any of removing, hidden or detached counts as the detail having closed.
        assertTrue(detail.isRemoving() || detail.isHidden() || !detail.isAdded());
        waitFor(() -> serverEntry("TimeCode", "OVT") == null);
        // Only the OVT entry is gone; the NORM entry of the same period remains on the server.
        assertNotNull(serverEntry("TimeCode", "NORM"));
    }

    @Test
    public void leavingWithUnsavedChangesAsksBeforeDiscarding() throws Exception {
        // One pane, on Monday's seeded OVT entry.
        assertLeavingAsksBeforeDiscarding(openListedEntry("OVT"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void leavingWithUnsavedChangesAsksBeforeDiscardingOnTwoPanes() throws Exception {
        // Two panes, on a new Monday entry; the check on the OVT entry's 2.0 still holds because
        // that entry is never edited.
        assertLeavingAsksBeforeDiscarding(openNewEntry(MONDAY));
    }

    private void assertLeavingAsksBeforeDiscarding(EntryDetailFragment detail) throws Exception {
        // Sets 5 hours, then presses Up; the question must show while the detail stays visible.
        row(DynamicTitles.getTitle(activity, 182)).performClick();
        setDuration(5, 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertTrue(detail.isVisible());

        // Confirming discards the edit, so the detail closes and the OVT entry keeps its stored
        // 2.0 hours.
        question.findViewById(R.id.actionDialogPrimary).performClick();
        idle();
        assertFalse(detail.isVisible());
        assertEquals(2.0, findEntry("TimeCode", "OVT").getHoursWorked(), 0);
    }

    @Test
    public void aLongPressOnADayFillsOnlyItsFreeHours() throws Exception {
        // Opens the hours screen of the seeded OVT entry.
        fragment(TimesheetEntryListFragment.class, "PeriodFragment").launchEntryHoursDetail(PERIOD_ID, findEntry("TimeCode", "OVT").internalID);
        idle();
        EntryHoursFragment hours = fragment(EntryHoursFragment.class, "EntryHoursDetailFragment");
        ListView rows = hours.getListView();
        // Normal hours book Tuesday's 8 h in full; Wednesday is free (row 0 is the header).
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(3), 3, 3);
        // Index 1 is Tuesday, left at 0 because normal hours already fill its 8 h; index 2 is
        // Wednesday, filled with 8.
        assertEquals(0, (Double) hours.hoursValues.get(1), 0);
        assertEquals(8, (Double) hours.hoursValues.get(2), 0);
    }

    @Test
    public void anotherDepartmentSavedOnTheHoursScreenKeepsTheEntrysHours() throws Exception {
        // The same OVT entry as in the long-press test.
        fragment(TimesheetEntryListFragment.class, "PeriodFragment").launchEntryHoursDetail(PERIOD_ID, findEntry("TimeCode", "OVT").internalID);
        idle();
        ListView rows = fragment(EntryHoursFragment.class, "EntryHoursDetailFragment").getListView();
        // The header opens the entry's codes; only the department changes, which the merge does not compare.
        rows.performItemClick(rows.getChildAt(0), 0, -1);
        idle();
        // Only the department changes, to D20.
        pick(DynamicTitles.getTitle(activity, 255), "D20", "D20");
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        idle();
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveHours);
        idle();

        // Sums OVT hours over all entries, so a duplicate or a lost copy would change the total
        // away from the seeded 2.0.
        double overtime = 0;
        for (TimesheetEntry entry : new PeriodRepository(activity).getPeriod(PERIOD_ID).getEntryList()) {
            overtime += entry.timeCode.equals("OVT") ? entry.getHoursWorked() : 0;
        }
        assertEquals("overtime hours left in the period", 2.0, overtime, 0);
    }

    @Test
    public void aTypedSearchShorterThanTheMinimumIsNotSent() throws Exception {
        openNewEntry(MONDAY.plusDays(2));
        row(DynamicTitles.getTitle(activity, 176)).performClick();
        idle();
        TimesheetValuesFragment values = fragment(TimesheetValuesFragment.class, "TimesheetValueListFragment");
        // "no" has two characters, below the minimum in force here; 30 rounds of 100 ms on the
        // main looper plus real sleeps give any delayed search time to run, and the list must stay
        // empty.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("no", false);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, values.getListAdapter().getCount());

        // Three characters are enough, so results now arrive.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("nor", false);
        waitFor(() -> values.getListAdapter().getCount() > 0);
    }

    @Test
    public void aCodeListThatTakesOwnValuesShowsTheirRowOnceAboveTheValues() throws Exception {
        openNewEntry(MONDAY);
        row(DynamicTitles.getTitle(activity, 176)).performClick();
        idle();
        TimesheetValuesFragment values = fragment(TimesheetValuesFragment.class, "TimesheetValueListFragment");
        // A first search fills the list and a second one refills it; the header count must still
        // be 1 after both, not one per search.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("nor", true);
        waitFor(() -> values.getListAdapter() != null && values.getListAdapter().getCount() > 0);
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("nort", true);
        waitFor(() -> values.getListAdapter().getCount() > 0);

        assertEquals(1, values.getListView().getHeaderViewsCount());
    }

    @Test
    public void theServersAppSetupHidesAFieldAndFixesTheMinimumSearchLength() throws Exception {
        // The server's setup hides the Project field and fixes the minimum search length at 2.
        server.data.fields.put("Project", false);
        server.data.minimumSearchLength = 2;
        server.data.minimumSearchLengthFixed = true;
        // The main screen loads the app setup again when it starts.
        activity = Robolectric.buildActivity(activity.getClass()).setup().get();
        waitFor(() -> "2".equals(new Preferences(activity).getMinSearchCharacters()));
        openNewEntry(MONDAY);
        // row() throws AssertionError when no visible row has the title, so the hidden Project row
        // makes this pass.
        assertThrows(AssertionError.class, () -> row(DynamicTitles.getTitle(activity, 178)));

        row(DynamicTitles.getTitle(activity, 176)).performClick();
        idle();
        TimesheetValuesFragment values = fragment(TimesheetValuesFragment.class, "TimesheetValueListFragment");
        // Two characters are now enough to get results.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("no", false);
        waitFor(() -> values.getListAdapter() != null && values.getListAdapter().getCount() > 0);
    }

    /** Opens the detail of this period's Monday row with the time code, as a tap in the entry list does. */
    private EntryDetailFragment openListedEntry(String timeCode) {
        // Monday is the first work unit; its virtual day list is loaded from the database before
        // it is searched.
        TimesheetEntryListFragment list = fragment(TimesheetEntryListFragment.class, "PeriodFragment");
        WorkUnit unit = new PeriodRepository(activity).getWorkUnits(PERIOD_ID).get(0);
        unit.loadVirtualEntryWorkDayListFromDatabase();
        List<VirtualEntryWorkDay> monday = unit.getVirtualEntryWorkDayList();
        for (int child = 0; child < monday.size(); child++) {
            if (timeCode.equals(monday.get(child).timeCode)) {
                // The child position in group 0 is the index of the row with the matching time
                // code in Monday's list.
                list.onChildClick(list.getExpandableListView(), null, 0, child, child);
                idle();
                return fragment(EntryDetailFragment.class, "EntryDetailFragment");
            }
        }
        // Thrown when Monday has no row with that time code.
        throw new AssertionError("no " + timeCode + " on Monday");
    }

    /**
     * The day is sent as LocalDate's yyyy-MM-dd text plus "T00:00:00", with -1 as the timesheet
     * id.
     */
    private EntryDetailFragment openNewEntry(LocalDate day) {
        Bundle args = new Bundle();
        args.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, PERIOD_ID);
        args.putString("com.pelbefen.timesheet.EXTRA_DAY", day + "T00:00:00");
        args.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", -1);
        EntryDetailFragment detail = new EntryDetailFragment();
        detail.setArguments(args);
        activity.showFragment(detail, "EntryDetailFragment");
        idle();
        return detail;
    }

    /** Opens a code row's value list, searches and picks the value from the server's answer. */
    private void pick(String rowTitle, String search, String value) throws Exception {
        row(rowTitle).performClick();
        idle();
        TimesheetValuesFragment values = fragment(TimesheetValuesFragment.class, "TimesheetValueListFragment");
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery(search, true);
        // Polls until the server's answer has filled the list.
        waitFor(() -> values.getListAdapter() != null && values.getListAdapter().getCount() > 0);
        ListView list = values.getListView();
        for (int i = 0; i < values.getListAdapter().getCount(); i++) {
            // Each row's view is built from the adapter and its title text is compared with the
            // wanted value.
            if (value.equals(((TextView) values.getListAdapter().getView(i, null, list).findViewById(RowIds.title)).getText().toString())) {
                // The click position is shifted by the header count because adapter indexes do not
                // count header rows.
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
                idle();
                return;
            }
        }
        // Reached when no row's title equals the value.
        throw new AssertionError(value + " not in the value list");
    }

    private void setDuration(int hours, int minutes) {
        // Acts on the most recent dialog: the first NumberPicker found sets the hours, and the
        // second child of its parent sets the minutes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        NumberPicker hourPicker = find(content, NumberPicker.class);
        hourPicker.setValue(hours);
        ((NumberPicker) ((ViewGroup) hourPicker.getParent()).getChildAt(1)).setValue(minutes);
        content.findViewById(R.id.actionDialogPrimary).performClick();
        idle();
    }

    private View row(String title) {
        // Scans the detail's row container for a visible row whose title matches; hidden rows are
        // skipped.
        ViewGroup rows = activity.findViewById(RowIds.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(RowIds.title);
            if (text != null && title.equals(text.getText().toString()) && rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private TimesheetEntry findEntry(String field, String value) {
        for (TimesheetEntry entry : new PeriodRepository(activity).getPeriod(PERIOD_ID).getEntryList()) {
            // "TimeCode" compares the time code, and any other field name compares the project.
            if (value.equals(field.equals("TimeCode") ? entry.timeCode : entry.project)) {
                return entry;
            }
        }
        return null;
    }

    private ServerData.Entry serverEntry(String field, String value) {
        // Searches the server's entries in the seeded user's period with PERIOD_ID; null when none
        // has the value.
        for (ServerData.Entry entry : server.data.periodById(server.data.users.get("anna"), PERIOD_ID).entries) {
            if (value.equals(entry.code(field))) {
                return entry;
            }
        }
        return null;
    }

    private <T> T fragment(Class<T> type, String tag) {
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * Depth-first search that returns the first view of the type, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
