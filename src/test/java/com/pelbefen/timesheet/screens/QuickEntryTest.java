/*
 * Opens the quick-entry list from the period list's floating button and checks where picking a
 * recent entry, marking a favourite and the new-entry button lead. Each test starts a seeded
 * TimesheetServer and signs in beforehand; teardown ends background tasks before stopping the
 * server. The helpers read the quick-entry adapter, whose group 0 holds the entries, found by
 * their time code. current returns the last fragment the manager lists, taken as the one on top,
 * and hoursOn sums stored hours from the local repository.
 */
package com.pelbefen.timesheet.screens;

import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;

import java.util.Date;
import java.util.List;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.DateFormats;
import unnamed.EntryDetailFragment;
import unnamed.PeriodListFragment;
import unnamed.PeriodRepository;
import unnamed.ViewIds;

/** Quick entry from the period list's floating button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QuickEntryTest {
    private TimesheetServer server;
    /**
     * Shared by the repository reads, which need no activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        server = TimesheetServer.start(ServerData.seed(), 0);
        TestUser.signIn(server);
    }

    @After
    public void stopServer() {
        BackgroundTasks.finish();
        server.stop();
    }

    @Test
    public void aRecentEntryBecomesANewEntryForToday() {
        OneFragmentTimesheetActivity activity = startMainScreen();
        QuickEntryFragment quick = openQuickEntry(activity);
        int child = childWithCode(quick, "OVT");
        // Formatted with DAY_FORMAT so it compares with equals against the day strings of entries
        // and work days.
        String today = DateFormats.DAY_FORMAT.format(new Date());
        int periodId = currentPeriodId(activity);
        // Hours are read before the change, so the check holds whatever the seed has for today: 0
        // becomes 1.5, and 2 would become 3.5.
        double before = hoursOn(periodId, "OVT", today);

        ExpandableListView list = quick.getExpandableListView();
        // A null view is passed; the position of the OVT row is enough for the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        idle();
        EntryDetailFragment detail = (EntryDetailFragment) current(activity);
        assertEquals(today, detail.editedEntry.day);
        // What the hours dialog that opens with it would set.
        detail.editedEntry.hoursWorked = 1.5;
        shadowOf(activity).clickMenuItem(ViewIds.actionSave);
        idle();

        assertEquals(before + 1.5, hoursOn(periodId, "OVT", today), 0.001);
        // After saving, the quick entry has closed and the period list is on top again.
        assertTrue(current(activity) instanceof PeriodListFragment);
    }

    @Test
    public void aMarkedFavouriteStaysAfterARestartAndCanBeUnmarked() {
        OneFragmentTimesheetActivity activity = startMainScreen();
        QuickEntryFragment quick = openQuickEntry(activity);
        favouriteBox(quick, childWithCode(quick, "OVT")).performClick();
        // Finishing and building a new main screen stand in for a restart, so the favourite must
        // come from storage.
        activity.finish();

        QuickEntryFragment again = openQuickEntry(startMainScreen());
        List<QuickEntry> favourites = new PeriodRepository(context).getFavouritesList();
        assertEquals(1, favourites.size());
        assertEquals("OVT", favourites.get(0).timeCode);
        // Favourites come first and show the ticked heart.
        assertEquals(0, childWithCode(again, "OVT"));
        assertTrue(favouriteBox(again, 0).isChecked());

        // Unmarking asks first; confirmed, the favourite is gone.
        favouriteBox(again, 0).performClick();
        // The removal is read right after the click with no idle(), so it must be done when the
        // dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDialogPrimary).performClick();
        assertTrue(new PeriodRepository(context).getFavouritesList().isEmpty());
    }

    @Test
    public void theNewEntryButtonOpensAnEmptyEntry() {
        OneFragmentTimesheetActivity activity = startMainScreen();
        openQuickEntry(activity);
        activity.getFab().performClick();
        idle();

        // Blank but for the day and the time code of today's work unit.
        EntryDetailFragment detail = (EntryDetailFragment) current(activity);
        assertEquals(DateFormats.DAY_FORMAT.format(new Date()), detail.editedEntry.day);
        // The four fields are concatenated, so any non-empty one, or a null one that concatenates
        // as "null", fails the check.
        assertEquals("", detail.editedEntry.project + detail.editedEntry.workOrder + detail.editedEntry.activity
                + detail.editedEntry.description);
        // Marks that the detail was opened from the quick entry.
        assertTrue(detail.launchedFromQuickEntry);
    }

    private OneFragmentTimesheetActivity startMainScreen() {
        OneFragmentTimesheetActivity activity = Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();
        // The floating button exists only once the main screen has set it up.
        waitFor(() -> activity.getFab() != null);
        return activity;
    }

    private int currentPeriodId(OneFragmentTimesheetActivity activity) {
        PeriodListFragment list = (PeriodListFragment) activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment");
        // Uses the list's own choice of the current period among the stored ones.
        return list.findCurrentPeriodId(new PeriodRepository(context).getPeriods());
    }

    private QuickEntryFragment openQuickEntry(OneFragmentTimesheetActivity activity) {
        activity.getFab().performClick();
        idle();
        QuickEntryFragment quick = (QuickEntryFragment) activity.getSupportFragmentManager().findFragmentByTag("QuickEntryFragment");
        waitFor(() -> {
            // refreshData is called on each poll so that the adapter sees entries the background
            // download has stored; more than one child in group 0 is required.
            quick.refreshData();
            return quick.getExpandableListAdapter().getGroupCount() > 0 && quick.getExpandableListAdapter().getChildrenCount(0) > 1;
        });
        return quick;
    }

    private int childWithCode(QuickEntryFragment quick, String code) {
        ExpandableListAdapter adapter = quick.getExpandableListAdapter();
        for (int child = 0; child < adapter.getChildrenCount(0); child++) {
            // Matches on the text of the whole child, so the first row that mentions the code
            // anywhere wins.
            if (adapter.getChild(0, child).toString().contains(code)) {
                return child;
            }
        }
        // Fails the test, naming the code that was not listed.
        throw new AssertionError(code + " not listed");
    }

    private CheckBox favouriteBox(QuickEntryFragment quick, int child) {
        // getChildView builds a new row for the child, and clicking its checkbox goes through the
        // listener bound to that row.
        View row = quick.getExpandableListAdapter().getChildView(0, child, false, null, quick.getExpandableListView());
        return row.findViewById(R.id.list_two_lines_checkbox);
    }

    private double hoursOn(int periodId, String code, String day) {
        double hours = 0;
        for (TimesheetEntry entry : new PeriodRepository(context).getPeriod(periodId).getEntryList()) {
            for (WorkDay workDay : entry.getWorkDayList()) {
                if (code.equals(entry.timeCode) && day.equals(workDay.day)) {
                    // Hours of every entry with the code on that day are added up.
                    hours += workDay.hoursWorked;
                }
            }
        }
        return hours;
    }

    private static Fragment current(OneFragmentTimesheetActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the list is taken as the one showing.
        return fragments.get(fragments.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
