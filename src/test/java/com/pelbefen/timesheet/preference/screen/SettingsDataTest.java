/*
 * Robolectric tests that seed periods through PeriodRepository, open the phone settings activity,
 * click a row of its settings list to show a preference fragment, and then drive that fragment's
 * preferences and dialogs. Each test then checks what the repository or the stored field order
 * holds afterwards. Every helper that clicks something idles the main looper afterwards, so
 * fragment transactions and dialog callbacks have run before the next lookup or assertion.
 */
package com.pelbefen.timesheet.preference.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.TimesheetColumnUtils;
import unnamed.ResourceIds9;
import unnamed.ViewIds;

/**
 * The application preferences and data screens against the stored periods.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest {

    /**
     * Robolectric application context, passed to every repository, Period and Preferences object
     * the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks queued on the main looper; fragment commits are asynchronous, so without this
     * a fragment just requested by a click may not be found by tag yet.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the current instant back by whole months; for example, monthsAgo(5) gives the same
     * time five months earlier, with Calendar clamping the day when that month is shorter.
     */
    private static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /** A period ending monthsAgo months back with one day of 8 hours queued for the sync. */
    private Period period(int periodId, int monthsAgo, String syncError) {
        // The period spans from monthsAgo + 1 to monthsAgo months back, so period(1, 5, "") covers
        // about six to five months ago and period(2, 0, "") covers the last month.
        Period period = new Period(context, periodId, Period.DRAFT, monthsAgo(monthsAgo + 1), monthsAgo(monthsAgo));
        TimesheetEntry entry = new TimesheetEntry();
        entry.periodId = periodId;
        entry.timeCode = "NORM";
        WorkDay day = new WorkDay();
        day.day = "2026-12-14T00:00:00";
        day.hoursWorked = 8;
        // Unsynchronized days are the ones the sync-queue test expects to see listed; syncError
        // goes into the day's error message.
        day.syncStatus = WorkDay.UNSYNCHRONIZED;
        day.errorMessage = syncError;
        entry.getWorkDayList().add(day);
        period.getEntryList().add(entry);
        return period;
    }

    /**
     * Builds a new activity on each call, so every test starts from the top-level settings list;
     * the row index is passed both as the position and as the id.
     */
    private FragmentActivity openRow(int row) {
        FragmentActivity activity = Robolectric.buildActivity(TimesheetPhonePreferenceActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(null, row, row);
        idle();
        return activity;
    }

    /**
     * Unchecked cast: the caller's target type picks T, so a fragment of another type only fails
     * at the caller's assignment.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(PreferenceFragmentCompat fragment, String key) {
        fragment.findPreference(key).performClick();
        idle();
    }

    /**
     * Presses the primary button of the most recently shown dialog, so it must follow the click
     * that opened that dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.actionDialogPrimary).performClick();
        idle();
    }

    @Test
    public void fewerMonthsToShowDropsTheOlderPeriods() {
        PeriodRepository repository = new PeriodRepository(context);
        // Period 1 ended five months ago and period 2 is current; with two months to show, only
        // period 2 should survive.
        repository.savePeriods(Arrays.asList(period(1, 5, ""), period(2, 0, "")));
        FragmentActivity activity = openRow(0);
        PreferenceFragmentCompat preferences = fragment(activity, "ApplicationPreferencesFragment");

        click(preferences, "monthsToShow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.hoursField)).setText("2");
        confirm();

        List<Period> periods = repository.getPeriods();
        assertEquals(1, periods.size());
        assertEquals(2, periods.get(0).periodId);
        assertEquals("2", preferences.findPreference("monthsToShow").getSummary());
    }

    @Test
    public void clearApplicationDataEmptiesThePeriods() {
        PeriodRepository repository = new PeriodRepository(context);
        repository.savePeriods(Arrays.asList(period(1, 0, "")));
        // Row 1 is the data screen.
        FragmentActivity activity = openRow(1);

        click(fragment(activity, "ApplicationDataPreferencesFragment"), "clearApplicationData");
        confirm();

        assertTrue(repository.getPeriods().isEmpty());
    }

    @Test
    public void syncQueueListsTheFailedDayAndResyncClearsTheError() {
        PeriodRepository repository = new PeriodRepository(context);
        // A single period with one failing day, so the queue should show exactly one group.
        repository.savePeriods(Arrays.asList(period(3, 0, "Failed")));
        FragmentActivity activity = openRow(0);
        click(fragment(activity, "ApplicationPreferencesFragment"), "syncQueue");
        SyncQueueFragment queue = fragment(activity, "SyncQueue");

        ExpandableListView list = queue.requireView().findViewById(android.R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The nested list's first day supplies the timesheetID used to read that entry's days back
        // after the sync.
        long entryId = repository.getSyncQueueDays().get(0).get(0).timesheetID;
        // The sync menu action is invoked directly on the fragment rather than through a toolbar
        // view.
        queue.onOptionsItemSelected(new RoboMenuItem(ResourceIds9.menuItemSync));

        assertEquals("", repository.getWorkDaysForEntry(entryId).get(0).errorMessage);
    }

    @Test
    public void aFieldHiddenInVisibilityAndSortOrderLeavesTheEntryFields() {
        FragmentActivity activity = openRow(0);
        click(fragment(activity, "ApplicationPreferencesFragment"), "visibilityAndSortOrder");
        ListView fields = fragment(activity, "VisibilityAndSortOrderFragment").requireView().findViewById(unnamed.R.id.dragAndDropList);
        int project = 0;
        // Finds the adapter position of the first field whose type is 3.
        while (((VisibilityAndSortOrder) fields.getAdapter().getItem(project)).type != 3) {
            project++;
        }
        // getChildAt counts visible rows, which match adapter positions only while the list is
        // scrolled to the top.
        fields.getChildAt(project).findViewById(unnamed.R.id.dragRowCheckBox).performClick();
        // Leaving the screen with back is expected to have stored the changed visibility before
        // the check below.
        activity.onBackPressed();
        idle();

        // Each field in the stored visible order must be visible exactly when its type is not 3.
        for (Object field : TimesheetColumnUtils.getVisibleOrder(context, new Preferences(context))) {
            VisibilityAndSortOrder order = (VisibilityAndSortOrder) field;
            assertEquals(order.type != 3, order.isVisible);
        }
    }
}
