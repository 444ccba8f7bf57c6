/*
 * Robolectric tests of PeriodRepository over periods, entries and work days that the helpers below
 * build in memory. Those objects are stored only through Period.save or the repository. Every date
 * is counted back from today's midnight, so the same offsets hold on any day the tests run. The
 * tests cover which day is sent next and how the sync queue is grouped, and how a sent entry is
 * removed unless it was edited meanwhile. They also cover how a download replaces a stored period
 * and drops old months, the overdue count, and matching favourites by their codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodRepositoryTest {

    private Context context;
    private PeriodRepository repository;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        repository = new PeriodRepository(context);
    }

    @Test
    public void syncQueueSendsEarliestDayFirstAndHoldsBackDaysWithErrors() {
        // The period runs from 10 to 4 days ago. Its days, split over two entries, are: -9
        // synchronized, -8 deleted, -7 unsubmitted and -6 unsynchronized.
        Period period = period(1, "P", daysAgo(10), daysAgo(4));
        TimesheetEntry first = entry(period, day(daysAgo(6), 8, WorkDay.UNSYNCHRONIZED), day(daysAgo(9), 0, WorkDay.SYNCHRONIZED));
        TimesheetEntry second = entry(period, day(daysAgo(8), 4, WorkDay.DELETED), day(daysAgo(7), 2, WorkDay.UNSUBMITTED));
        period.save();

        // The head is expected to hold only the earliest day still to send. Day -8 (deleted) of
        // second comes before day -6 of first, while the synchronized day -9 and the unsubmitted
        // day -7 are left out.
        Period head = repository.getCurrentPeriod();
        assertEquals(second.internalID, head.getEntryList().get(0).internalID);
        assertEquals(Arrays.asList(DateFormats.DAY_FORMAT.format(daysAgo(8))), days(head.getEntryList().get(0).getWorkDayList()));

        // One group per day to send, earliest first: day -8 of second, then day -6 of first.
        List<List<VirtualEntryWorkDay>> queue = repository.getSyncQueueDays();
        assertEquals(2, queue.size());
        assertEquals(DateFormats.DAY_FORMAT.format(daysAgo(8)), queue.get(0).get(0).day);
        assertEquals(first.internalID, queue.get(1).get(0).timesheetID);

        // A day whose sync failed stays in the queue screen but waits for a resync.
        WorkDay failed = head.getEntryList().get(0).getWorkDayList().get(0);
        failed.errorMessage = "rejected";
        failed.save();
        // With an error on day -8, the head moves on to first's day -6, yet the queue keeps both
        // groups.
        assertEquals(first.internalID, repository.getCurrentPeriod().getEntryList().get(0).internalID);
        assertEquals(2, repository.getSyncQueueDays().size());

        // syncEntry queues the unsubmitted day of a rejected period's entry.
        repository.syncEntry(second);
        // The unsubmitted day -7 joins the queue, giving three groups.
        assertEquals(3, repository.getSyncQueueDays().size());

        repository.deleteTimesheetEntry(first);
        repository.deleteTimesheetEntry(second);
        // With both entries deleted, no day is left to send, so there is no current period.
        assertNull(repository.getCurrentPeriod());
    }

    @Test
    public void aSentDayLeavesTheQueueUnlessItWasEditedAgainMeanwhile() {
        Period period = period(1, "P", daysAgo(10), daysAgo(4));
        entry(period, day(daysAgo(6), 8, WorkDay.UNSYNCHRONIZED), day(daysAgo(5), 4, WorkDay.UNSYNCHRONIZED));
        period.save();
        // sent still holds the 8 hours that were read before the edit below.
        TimesheetEntry sent = repository.getCurrentPeriod().getEntryList().get(0);
        // The day is edited again before the server's answer comes: it stays for the next send.
        WorkDay edited = repository.getPeriod(1).getEntryList().get(0).getWorkDayList().get(0);
        edited.hoursWorked = 6;
        edited.save();
        // sent's copy (8 hours) no longer matches the stored day (6 hours), and the day is
        // expected to stay.
        repository.getPeriod(1).removeSynchronizingEntry(sent);
        assertEquals(6, repository.getCurrentPeriod().getEntryList().get(0).getWorkDayList().get(0).hoursWorked, 0);

        // This time the entry passed was read after the edit, so day -6 leaves and only day -5
        // remains.
        repository.getPeriod(1).removeSynchronizingEntry(repository.getCurrentPeriod().getEntryList().get(0));
        assertEquals(Arrays.asList(DateFormats.DAY_FORMAT.format(daysAgo(5))),
                days(repository.getPeriod(1).getEntryList().get(0).getWorkDayList()));
    }

    @Test
    public void downloadReplacesStoredPeriodAndKeepsOnlyTheMonthsShown() {
        Period old = period(1, "P", monthsAgo(7), monthsAgo(7));
        entry(old, day(monthsAgo(7), 8, WorkDay.SYNCHRONIZED));
        old.save();
        Period recent = period(2, "P", daysAgo(6), daysAgo(0));
        entry(recent, day(daysAgo(3), 8, WorkDay.SYNCHRONIZED));
        recent.save();

        // Same id as recent, but with status "N" and 7.5 hours instead of 8.
        Period download = period(2, "N", daysAgo(6), daysAgo(0));
        entry(download, day(daysAgo(3), 7.5, WorkDay.SYNCHRONIZED));
        repository.savePeriods(Arrays.asList(download));

        Period stored = repository.getPeriod(2);
        assertEquals("N", stored.status);
        assertEquals(1, stored.getEntryList().size());
        assertEquals(7.5, stored.getHoursWorked(), 0);

        // monthsToShow defaults to 3: the period of seven months ago goes at start.
        repository.syncPeriods();
        assertFalse(repository.periodExists(1));
        assertEquals(1, repository.getPeriods().size());
    }

    @Test
    public void overduePeriodsAreDraftsThatEnded() {
        period(1, "P", daysAgo(20), daysAgo(14)).save();
        period(2, "N", daysAgo(13), daysAgo(7)).save();
        // daysAgo(-1) is tomorrow, so period 3 has not ended yet.
        period(3, "P", daysAgo(6), daysAgo(-1)).save();

        List<Period> periods = repository.getPeriodsAt(daysAgo(30));
        // All three come back, newest first.
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(periods.get(0).periodId, periods.get(1).periodId, periods.get(2).periodId));
        // Only period 1 has status "P" and an end already past: period 2 has status "N", and
        // period 3 ends tomorrow.
        assertEquals(1, TimesheetUtils.countOverdue(periods));
        assertEquals(2, repository.getPreviousPeriod(3).periodId);
    }

    @Test
    public void aFavouriteIsStoredOnceAndMatchedByItsCodes() {
        QuickEntry favourite = favourite("NORM", "P1", "Meeting");
        assertFalse(favourite.isFavourite());
        assertTrue(favourite.save());
        // A second save with equal codes also reports true.
        assertTrue(favourite("NORM", "P1", "Meeting").save());

        assertTrue(favourite("NORM", "P1", "Meeting").isFavourite());
        // Differs only in description, so it does not match.
        assertFalse(favourite("NORM", "P1", "Travel").isFavourite());
        repository.deleteFavouriteList();
        assertFalse(favourite.isFavourite());
    }

    private QuickEntry favourite(String timeCode, String project, String description) {
        // By position, only the id (1), description, project and time code are set; every other
        // argument is an empty string.
        return new QuickEntry(context, 1, "", "", description, project, "", timeCode, "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private Period period(int id, String status, Date from, Date to) {
        return new Period(context, id, status, from, to);
    }

    private TimesheetEntry entry(Period period, WorkDay... days) {
        TimesheetEntry entry = new TimesheetEntry();
        entry.initializeDataManager(context);
        // 100 plus the number of entries already in the period, so two entries in one period get
        // 100 and 101.
        entry.identifier = 100 + period.getEntryList().size();
        entry.periodId = period.periodId;
        entry.timeCode = "NORM";
        entry.getWorkDayList().addAll(Arrays.asList(days));
        // The entry only joins the period's list here; it reaches storage when the period is
        // saved.
        period.getEntryList().add(entry);
        return entry;
    }

    private WorkDay day(Date date, double hours, int syncStatus) {
        // The date is kept as text in DAY_FORMAT; hours and sync status come from the caller.
        return new WorkDay(context, DateFormats.DAY_FORMAT.format(date), hours, -1, syncStatus);
    }

    private static List<String> days(List<WorkDay> workDays) {
        String[] days = new String[workDays.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = workDays.get(i).day;
        }
        return Arrays.asList(days);
    }

    /**
     * Truncates now to midnight before going back, so two calls on the same day give equal dates.
     * A negative count goes forward, so -1 is tomorrow.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * Starts from today's midnight. Calendar keeps the day of month where it can and clamps it
     * otherwise: 31 May minus 3 months gives 28 or 29 February.
     */
    private static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(daysAgo(0));
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }
}
