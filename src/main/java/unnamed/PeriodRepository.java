/*
 * Keeps periods, their timesheet entries and per-day hours, work units, time codes with value
 * infos, and favourites in one SQLite database whose tables the nested DatabaseHelper creates.
 * Every instance goes through one static helper, rebuilt when a different application context
 * arrives. Reads build object graphs top-down: queryPeriods loads the period rows, then each
 * period's entries through getEntriesOfPeriod, each entry's days through getWorkDaysForEntry, and
 * the period's work units. Deletes that span tables run in one transaction. The sync queue is the
 * set of work days with status 1 or 4, read one day at a time by getCurrentPeriod and grouped by
 * day by getSyncQueueDays.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.Period.PeriodItem;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.QuickEntry.QuickEntryItem;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimeCode.TimeCodeItem;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry.TimesheetEntryItem;
import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.entity.TimesheetValueInfo.TimesheetValueInfoItem;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkDay.WorkDayItem;
import com.pelbefen.timesheet.entity.WorkUnit;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The SQLite store of the timesheet data: periods, their entries and work days, the work units of
 * the schedule, time codes with their value infos, and the favourites. Entities made by the SOAP
 * mapper pass a null Context; they share the database of the application context seen last.
 */
public class PeriodRepository {

    /**
     * Single database file holding every table below; the schema is built only in
     * DatabaseHelper.onCreate.
     */
    private static final String DATABASE_NAME = "timesheet.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The work unit table has no entity item class, so its table and column names are defined
     * here. saveWorkUnit treats period id plus the two date texts as a row's identity.
     */
    private static final String WORK_UNIT_TABLE = "work_unit";
    private static final String WORK_UNIT_PERIOD_ID = "period_id";
    private static final String WORK_UNIT_DATE_FROM = "date_from";
    private static final String WORK_UNIT_DATE_TO = "date_to";
    private static final String WORK_UNIT_UNIT = "unit";
    private static final String WORK_UNIT_NUMBER = "number";
    private static final String WORK_UNIT_TIME_CODE = "time_code";

    /**
     * Queued days: unsynced (1) or deleted (4).
     */
    private static final String QUEUED = WorkDayItem.COLUMN_SYNC_STATUS + " IN (1, 4)";

    /**
     * Shared by every instance and replaced under the class lock in the constructor. It points at
     * the database of the context seen last.
     */
    private static DatabaseHelper helper;

    /**
     * The application context (or the given context when it has none), or the previously seen one
     * when null is passed.
     */
    private final Context context;

    public PeriodRepository(Context context) {
        if (context != null) {
            // The application context is preferred because it outlives any activity that passes
            // itself in.
            PreferencesProvider.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.context = PreferencesProvider.appContext;
        synchronized (PeriodRepository.class) {
            // The helper is rebuilt only when the context differs by identity, so repositories
            // made from the same application context reuse one helper and its open database. The
            // lock keeps the check and the assignment together when two threads construct at once.
            if (this.context != null && (helper == null || helper.context != this.context)) {
                helper = new DatabaseHelper(this.context);
            }
        }
    }

    private SQLiteDatabase db() {
        // Used for reads as well. The first call opens or creates the file, running onCreate on a
        // new one; later calls return the same open database.
        return helper.getWritableDatabase();
    }

    // region Periods

    /**
     * Every stored period, newest first, with its entries, their work days and its work units.
     */
    public List<Period> getPeriods() {
        // A null selection matches every row; the newest-first order comes from queryPeriods.
        return queryPeriods(null, null);
    }

    /**
     * The periods that end on or after the given date, newest first.
     */
    public List<Period> getPeriodsAt(Date from) {
        // Dates are compared as SERVER_FORMAT text, so the result holds only while that format
        // sorts in date order.
        return queryPeriods(PeriodItem.COLUMN_DATE_TO + " >= ?", new String[]{DateFormats.SERVER_FORMAT.format(from)});
    }

    /**
     * The stored period, or null.
     */
    public Period getPeriod(int periodId) {
        List<Period> periods = queryPeriods(PeriodItem.COLUMN_PERIOD_ID + " = ?", new String[]{String.valueOf(periodId)});
        // If several rows share the period id, the one with the latest start is returned.
        return periods.isEmpty() ? null : periods.get(0);
    }

    /**
     * The latest stored period that starts before the given one, or null.
     */
    public Period getPreviousPeriod(int periodId) {
        // Example: with periods starting in months 1, 2 and 3 and the id of the month-3 period,
        // the earlier list is month 2 then month 1, and month 2 is returned.
        Period period = getPeriod(periodId);
        if (period == null) {
            return null;
        }
        List<Period> earlier = queryPeriods(PeriodItem.COLUMN_DATE_FROM + " < ?",
                new String[]{DateFormats.SERVER_FORMAT.format(period.dateFrom)});
        return earlier.isEmpty() ? null : earlier.get(0);
    }

    public boolean periodExists(int periodId) {
        // True when at least one period row has this id.
        return count(PeriodItem.TABLE_NAME, PeriodItem.COLUMN_PERIOD_ID + " = ?", String.valueOf(periodId)) > 0;
    }

    public long insertPeriod(Period period) {
        // Returns the new row id, or -1 when the insert fails.
        return db().insert(PeriodItem.TABLE_NAME, null, period.getContentValues());
    }

    public int updatePeriod(Period period) {
        // Returns the number of rows changed; 0 means no stored period has this id.
        return db().update(PeriodItem.TABLE_NAME, period.getContentValues(),
                PeriodItem.COLUMN_PERIOD_ID + " = ?", new String[]{String.valueOf(period.periodId)});
    }

    /**
     * Deletes the period with its entries and their work days; its work units stay.
     */
    public void deletePeriod(Period period) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The entries and their days go first, then the period row. Work units are removed
            // only by beginSync, deleteOldPeriodsAndRelatedObjects or
            // deleteAllPeriodsAndRelatedObjects.
            deleteEntriesOfPeriods(db, PeriodItem.COLUMN_PERIOD_ID + " = ?", new String[]{String.valueOf(period.periodId)});
            db.delete(PeriodItem.TABLE_NAME, PeriodItem.COLUMN_PERIOD_ID + " = ?", new String[]{String.valueOf(period.periodId)});
            // Marking the transaction successful commits on endTransaction; an exception skips
            // this line and endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Starts storing a download: the stored work units are dropped, since the download saves the
     * units of its range again before its periods.
     */
    public void beginSync() {
        // Removes the units of every period, not only those in the range about to be downloaded.
        db().delete(WORK_UNIT_TABLE, null, null);
    }

    /**
     * Stores downloaded periods: each replaces the stored copy of the same period (its entries
     * and days) in one transaction, so that two downloads at once store it once; the stored
     * unsynced entries were merged into them before.
     */
    public void savePeriods(List<Period> periods) {
        SQLiteDatabase db = db();
        for (Period period : periods) {
            // deletePeriod opens its own transaction inside this one. Android nests them: only
            // this outer transaction commits, and a failed inner one makes the whole one fail.
            db.beginTransaction();
            try {
                deletePeriod(period);
                // Each object of the downloaded graph gets this repository's context before
                // period.save() writes it.
                period.initializeDataManager(context);
                for (TimesheetEntry entry : period.getEntryList()) {
                    entry.initializeDataManager(context);
                    for (WorkDay workDay : entry.getWorkDayList()) {
                        workDay.initializeDataManager(context);
                    }
                }
                period.save();
                // One transaction per period: a failure rolls back only that period, and the
                // exception leaves the loop, so later periods are not stored.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * At start: keeps only the periods of the months the settings show (monthsToShow back from
     * today); older periods go with their entries, days and work units.
     */
    public void syncPeriods() {
        int months;
        try {
            months = Integer.parseInt(new Preferences(context).getMonthsBackValue());
        } catch (NumberFormatException e) {
            // A setting that is not a number leaves every period stored.
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Example: with 3 months, the cutoff is three months before now, and periods whose end
        // text is before it are deleted. Calendar clamps a day past the end of a shorter month to
        // its last day.
        calendar.add(Calendar.MONTH, -months);
        deleteOldPeriodsAndRelatedObjects(calendar.getTime());
    }

    /**
     * Deletes the periods that ended before the date, with their entries, days and work units.
     */
    public void deleteOldPeriodsAndRelatedObjects(Date date) {
        // Each statement below has one placeholder and binds this same argument.
        String[] args = {DateFormats.SERVER_FORMAT.format(date)};
        String periodsBefore = "SELECT " + PeriodItem.COLUMN_PERIOD_ID + " FROM " + PeriodItem.TABLE_NAME
                + " WHERE " + PeriodItem.COLUMN_DATE_TO + " < ?";
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The order matters: entries with their days, then units, then periods. The first two
            // statements find their rows through the subquery over the period table, so deleting
            // the periods first would leave them matching nothing.
            deleteEntriesOfPeriods(db, TimesheetEntryItem.COLUMN_PERIOD_ID + " IN (" + periodsBefore + ")", args);
            db.delete(WORK_UNIT_TABLE, WORK_UNIT_PERIOD_ID + " IN (" + periodsBefore + ")", args);
            db.delete(PeriodItem.TABLE_NAME, PeriodItem.COLUMN_DATE_TO + " < ?", args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the period graph in child-to-parent order; time codes and favourites stay.
     */
    public void deleteAllPeriodsAndRelatedObjects() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(WorkDayItem.TABLE_NAME, null, null);
            db.delete(TimesheetEntryItem.TABLE_NAME, null, null);
            db.delete(WORK_UNIT_TABLE, null, null);
            db.delete(PeriodItem.TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The head of the sync queue: the period of the first queued day (by day, then by when it was
     * stored) that has no sync error, holding only that day's entry with only that day; null when
     * nothing is queued. Days with an error wait until the user syncs them again.
     */
    public Period getCurrentPeriod() {
        // The join with the period table skips days whose entry has no stored period. IFNULL
        // treats a null error and an empty one alike as no error. Ordering by the day text, then
        // by row id, picks the earliest day and, within it, the row stored first.
        String sql = "SELECT w." + WorkDayItem._ID + ", e." + TimesheetEntryItem._ID + ", e." + TimesheetEntryItem.COLUMN_PERIOD_ID
                + " FROM " + WorkDayItem.TABLE_NAME + " w JOIN " + TimesheetEntryItem.TABLE_NAME + " e ON w."
                + WorkDayItem.COLUMN_TIMESHEET_ID + " = e." + TimesheetEntryItem._ID
                + " JOIN " + PeriodItem.TABLE_NAME + " p ON p." + PeriodItem.COLUMN_PERIOD_ID + " = e." + TimesheetEntryItem.COLUMN_PERIOD_ID
                + " WHERE w." + QUEUED + " AND IFNULL(w." + WorkDayItem.COLUMN_ERROR_SYNC + ", '') = ''"
                + " ORDER BY w." + WorkDayItem.COLUMN_DAY + ", w." + WorkDayItem._ID + " LIMIT 1";
        long workDayRowId;
        long entryId;
        int periodId;
        try (Cursor c = db().rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The three ids are copied out so the cursor closes before getPeriod runs its own
            // queries.
            workDayRowId = c.getLong(0);
            entryId = c.getLong(1);
            periodId = c.getInt(2);
        }
        // The whole period graph is reloaded here and then trimmed in memory.
        Period period = getPeriod(periodId);
        if (period == null) {
            return null;
        }
        TimesheetEntry queued = null;
        for (TimesheetEntry entry : period.getEntryList()) {
            // _ID is the entry table's primary key, so at most one entry matches.
            if (entry.internalID == entryId) {
                queued = entry;
            }
        }
        if (queued == null) {
            // The period was stored again between the two reads: ask again.
            return getCurrentPeriod();
        }
        List<WorkDay> days = new ArrayList<>();
        for (WorkDay workDay : queued.getWorkDayList()) {
            // The row id is unique, so only the queued day stays, even when the entry holds other
            // days.
            if (workDay.rowId == workDayRowId) {
                days.add(workDay);
            }
        }
        // The lists are replaced on the loaded objects only; the stored rows are unchanged.
        queued.setWorkDayList(days);
        List<TimesheetEntry> entries = new ArrayList<>();
        entries.add(queued);
        period.setEntryList(entries);
        return period;
    }

    // endregion
    // region Entries

    public boolean exists(long internalId) {
        // Looks the entry up by its internal id, which is the entry table's _ID.
        return count(TimesheetEntryItem.TABLE_NAME, TimesheetEntryItem._ID + " = ?", String.valueOf(internalId)) > 0;
    }

    public long insertTimesheetEntry(TimesheetEntry entry) {
        // Returns the new _ID, or -1 on failure; this method does not write it back to
        // entry.internalID.
        return db().insert(TimesheetEntryItem.TABLE_NAME, null, entry.getContentValues());
    }

    public int updateTimesheetEntry(TimesheetEntry entry) {
        // The row is matched by _ID against entry.internalID, so that field must already hold the
        // stored id.
        return db().update(TimesheetEntryItem.TABLE_NAME, entry.getContentValues(),
                TimesheetEntryItem._ID + " = ?", new String[]{String.valueOf(entry.internalID)});
    }

    /**
     * Deletes the entry and its work days.
     */
    public void deleteTimesheetEntry(TimesheetEntry entry) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The days go first, matched by the entry id, then the entry row, both in one
            // transaction.
            db.delete(WorkDayItem.TABLE_NAME, WorkDayItem.COLUMN_TIMESHEET_ID + " = ?", new String[]{String.valueOf(entry.internalID)});
            db.delete(TimesheetEntryItem.TABLE_NAME, TimesheetEntryItem._ID + " = ?", new String[]{String.valueOf(entry.internalID)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Queues the entry's unsubmitted days (status 5) for the sync.
     */
    public void syncEntry(TimesheetEntry entry) {
        ContentValues values = new ContentValues();
        values.put(WorkDayItem.COLUMN_SYNC_STATUS, WorkDay.UNSYNCHRONIZED);
        // Only days in the unsubmitted status change; days already queued or in any other status
        // keep theirs. Example: an entry whose days have statuses 5, 5 and 4 gets its first two
        // days set to UNSYNCHRONIZED.
        db().update(WorkDayItem.TABLE_NAME, values, WorkDayItem.COLUMN_TIMESHEET_ID + " = ? AND "
                + WorkDayItem.COLUMN_SYNC_STATUS + " = ?", new String[]{String.valueOf(entry.internalID), String.valueOf(WorkDay.UNSUBMITTED)});
    }

    /**
     * The highest internal id of a stored entry, 0 without entries.
     */
    public long getMaxTimesheetId() {
        // MAX over an empty table is NULL and IFNULL turns it into 0. An aggregate always yields
        // one row, so moveToFirst always succeeds.
        try (Cursor c = db().rawQuery("SELECT IFNULL(MAX(" + TimesheetEntryItem._ID + "), 0) FROM " + TimesheetEntryItem.TABLE_NAME, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private List<TimesheetEntry> getEntriesOfPeriod(int periodId) {
        List<TimesheetEntry> entries = new ArrayList<>();
        try (Cursor c = db().query(TimesheetEntryItem.TABLE_NAME, null, TimesheetEntryItem.COLUMN_PERIOD_ID + " = ?",
                new String[]{String.valueOf(periodId)}, null, null, TimesheetEntryItem._ID)) {
            while (c.moveToNext()) {
                TimesheetEntry entry = new TimesheetEntry(context,
                        c.getLong(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_IDENTIFIER)),
                        text(c, TimesheetEntryItem.COLUMN_STATUS), text(c, TimesheetEntryItem.COLUMN_WF_STATE),
                        text(c, TimesheetEntryItem.COLUMN_ACTIVITY), text(c, TimesheetEntryItem.COLUMN_ACTIVITY_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_JOB_TYPE), text(c, TimesheetEntryItem.COLUMN_JOB_TYPE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_PROJECT), text(c, TimesheetEntryItem.COLUMN_PROJECT_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_TIME_CODE), text(c, TimesheetEntryItem.COLUMN_TIME_CODE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_WORK_ORDER), text(c, TimesheetEntryItem.COLUMN_WORK_ORDER_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_EXTERNAL_REF),
                        text(c, TimesheetEntryItem.COLUMN_DIM1), text(c, TimesheetEntryItem.COLUMN_DIM1_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM2), text(c, TimesheetEntryItem.COLUMN_DIM2_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM3), text(c, TimesheetEntryItem.COLUMN_DIM3_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM4), text(c, TimesheetEntryItem.COLUMN_DIM4_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_POSITION), text(c, TimesheetEntryItem.COLUMN_POSITION_DESCRIPTION),
                        c.getDouble(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_INV_VALUE)),
                        text(c, TimesheetEntryItem.COLUMN_COST_C), text(c, TimesheetEntryItem.COLUMN_COST_C_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_COST_CAT), text(c, TimesheetEntryItem.COLUMN_COST_CAT_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_INC_CAT), text(c, TimesheetEntryItem.COLUMN_INC_CAT_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_ACE), text(c, TimesheetEntryItem.COLUMN_ACE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_ACE_UNIT),
                        text(c, TimesheetEntryItem.COLUMN_RATE_CODE), text(c, TimesheetEntryItem.COLUMN_RATE_CODE_DESCRIPTION),
                        c.getDouble(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_RATE)),
                        text(c, TimesheetEntryItem.COLUMN_UNIT), text(c, TimesheetEntryItem.COLUMN_UNIT_DESCRIPTION),
                        c.getInt(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_PERIOD_ID)));
                // internalID comes from the row's _ID, separate from the server identifier passed
                // to the constructor.
                entry.internalID = c.getLong(c.getColumnIndexOrThrow(TimesheetEntryItem._ID));
                String log = text(c, TimesheetEntryItem.COLUMN_WORKFLOWLOG);
                // The workflow log is stored as one text. An empty value, which text() also gives
                // for null, leaves the entry's log unset.
                if (!log.isEmpty()) {
                    entry.setWorkFlowLog(new String[]{log});
                }
                entries.add(entry);
            }
        }
        for (TimesheetEntry entry : entries) {
            // Days are loaded after the cursor closes, with one query per entry.
            entry.setWorkDayList(getWorkDaysForEntry(entry.internalID));
        }
        return entries;
    }

    // endregion
    // region Work days

    public boolean existsForDay(long entryInternalId, String day) {
        // The day is matched as the exact stored text.
        return count(WorkDayItem.TABLE_NAME, WorkDayItem.COLUMN_TIMESHEET_ID + " = ? AND " + WorkDayItem.COLUMN_DAY + " = ?",
                String.valueOf(entryInternalId), day) > 0;
    }

    public long insert(WorkDay workDay) {
        return db().insert(WorkDayItem.TABLE_NAME, null, workDay.getContentValues());
    }

    /**
     * Updates the entry's day with the same day text.
     */
    public int update(WorkDay workDay) {
        // The match is by entry id and day text, not by rowId, so every row of that entry and day
        // is updated. The return value is their count.
        return db().update(WorkDayItem.TABLE_NAME, workDay.getContentValues(),
                WorkDayItem.COLUMN_TIMESHEET_ID + " = ? AND " + WorkDayItem.COLUMN_DAY + " = ?",
                new String[]{String.valueOf(workDay.entryInternalID), workDay.day});
    }

    public void deleteWorkDay(WorkDay workDay) {
        // Matches the same way as update, so every row of that entry and day is removed.
        db().delete(WorkDayItem.TABLE_NAME, WorkDayItem.COLUMN_TIMESHEET_ID + " = ? AND " + WorkDayItem.COLUMN_DAY + " = ?",
                new String[]{String.valueOf(workDay.entryInternalID), workDay.day});
    }

    /**
     * The entry's days in date order.
     */
    public List<WorkDay> getWorkDaysForEntry(long entryInternalId) {
        List<WorkDay> days = new ArrayList<>();
        try (Cursor c = db().query(WorkDayItem.TABLE_NAME, null, WorkDayItem.COLUMN_TIMESHEET_ID + " = ?",
                new String[]{String.valueOf(entryInternalId)}, null, null, WorkDayItem.COLUMN_DAY + ", " + WorkDayItem._ID)) {
            while (c.moveToNext()) {
                // rowId and errorMessage are set after construction; errorMessage is empty when no
                // sync error is stored.
                WorkDay workDay = new WorkDay(this, text(c, WorkDayItem.COLUMN_DAY),
                        c.getDouble(c.getColumnIndexOrThrow(WorkDayItem.COLUMN_HOURS_WORKED)), entryInternalId,
                        c.getInt(c.getColumnIndexOrThrow(WorkDayItem.COLUMN_SYNC_STATUS)));
                workDay.rowId = c.getLong(c.getColumnIndexOrThrow(WorkDayItem._ID));
                workDay.errorMessage = text(c, WorkDayItem.COLUMN_ERROR_SYNC);
                days.add(workDay);
            }
        }
        return days;
    }

    /**
     * The sync queue: one list per day (in date order) of the queued days of all entries, in the
     * order they are sent; days with a sync error included.
     */
    public List<List<VirtualEntryWorkDay>> getSyncQueueDays() {
        List<List<VirtualEntryWorkDay>> groups = new ArrayList<>();
        String lastDay = null;
        // The selection has no placeholder, hence the empty argument array.
        for (VirtualEntryWorkDay day : queryVirtualDays("w." + QUEUED, new String[0])) {
            // Rows arrive sorted by day, so a new group starts whenever the day text changes.
            // Example: days A, A, B give [[A, A], [B]]. An empty queue gives an empty list.
            if (!day.day.equals(lastDay)) {
                groups.add(new ArrayList<VirtualEntryWorkDay>());
                lastDay = day.day;
            }
            groups.get(groups.size() - 1).add(day);
        }
        return groups;
    }

    // endregion
    // region Work units

    /**
     * The period's work units in date order; their entry days are not loaded.
     */
    public List<WorkUnit> getWorkUnits(int periodId) {
        List<WorkUnit> units = new ArrayList<>();
        // Units come ordered by start text, then by end text.
        try (Cursor c = db().query(WORK_UNIT_TABLE, null, WORK_UNIT_PERIOD_ID + " = ?",
                new String[]{String.valueOf(periodId)}, null, null, WORK_UNIT_DATE_FROM + ", " + WORK_UNIT_DATE_TO)) {
            while (c.moveToNext()) {
                // date() gives null for a date text it cannot parse, and that null is passed to
                // WorkUnit.
                units.add(new WorkUnit(context, date(text(c, WORK_UNIT_DATE_FROM)), date(text(c, WORK_UNIT_DATE_TO)),
                        text(c, WORK_UNIT_UNIT), c.getDouble(c.getColumnIndexOrThrow(WORK_UNIT_NUMBER)),
                        c.getInt(c.getColumnIndexOrThrow(WORK_UNIT_PERIOD_ID)), text(c, WORK_UNIT_TIME_CODE)));
            }
        }
        return units;
    }

    /**
     * Replaces the stored unit of the same period and dates.
     */
    public long saveWorkUnit(WorkUnit workUnit) {
        ContentValues values = new ContentValues();
        values.put(WORK_UNIT_PERIOD_ID, workUnit.periodId);
        // The two dates are formatted once and read back from values as delete arguments, so the
        // delete matches the same text the insert stores.
        values.put(WORK_UNIT_DATE_FROM, DateFormats.SERVER_FORMAT.format(workUnit.dateFrom));
        values.put(WORK_UNIT_DATE_TO, DateFormats.SERVER_FORMAT.format(workUnit.dateTo));
        values.put(WORK_UNIT_UNIT, workUnit.unit);
        values.put(WORK_UNIT_NUMBER, workUnit.number);
        values.put(WORK_UNIT_TIME_CODE, workUnit.timeCode);
        SQLiteDatabase db = db();
        db.delete(WORK_UNIT_TABLE, WORK_UNIT_PERIOD_ID + " = ? AND " + WORK_UNIT_DATE_FROM + " = ? AND " + WORK_UNIT_DATE_TO + " = ?",
                new String[]{String.valueOf(workUnit.periodId), values.getAsString(WORK_UNIT_DATE_FROM), values.getAsString(WORK_UNIT_DATE_TO)});
        // Returns the new row id, or -1 on failure.
        return db.insert(WORK_UNIT_TABLE, null, values);
    }

    /**
     * The stored days of the unit's period that the unit covers, with their entries' fields.
     */
    public List<VirtualEntryWorkDay> getVirtualEntryWorkDays(WorkUnit workUnit) {
        List<VirtualEntryWorkDay> covered = new ArrayList<>();
        // Every day of the period is loaded and then filtered here.
        for (VirtualEntryWorkDay day : queryVirtualDays("e." + TimesheetEntryItem.COLUMN_PERIOD_ID + " = ?",
                new String[]{String.valueOf(workUnit.periodId)})) {
            Date date = date(day.day);
            // A day text that cannot be parsed is skipped. Each remaining day is tested as a
            // one-day range against the unit.
            if (date != null && workUnit.belongsToDates(date, date)) {
                covered.add(day);
            }
        }
        return covered;
    }

    // endregion
    // region Time codes

    /**
     * The stored time code with its value infos, or null.
     */
    public TimeCode getTimeCode(String value) {
        // The value is passed through sanitizeString before the lookup; the first match by _ID is
        // returned.
        List<TimeCode> codes = queryTimeCodes(TimeCodeItem.COLUMN_VALUE + " = ?", new String[]{TimesheetUtils.sanitizeString(value)});
        return codes.isEmpty() ? null : codes.get(0);
    }

    public List<TimeCode> getTimeCodes() {
        // Every stored code, in the order stored, each with its value infos.
        return queryTimeCodes(null, null);
    }

    public void clearTimeCodes() {
        SQLiteDatabase db = db();
        // Removes all value infos and all time codes.
        db.delete(TimesheetValueInfoItem.TABLE_NAME, null, null);
        db.delete(TimeCodeItem.TABLE_NAME, null, null);
    }

    public void insertTimeCodes(List<TimeCode> timeCodes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (TimeCode code : timeCodes) {
                db.insert(TimeCodeItem.TABLE_NAME, null, code.getContentValues());
                // A null info list stores the code alone. Each info row stores the code's value as
                // its parent, which queryTimeCodes matches on.
                if (code.timesheetValueInfoList != null) {
                    for (TimesheetValueInfo info : code.timesheetValueInfoList) {
                        db.insert(TimesheetValueInfoItem.TABLE_NAME, null, info.getContentValues(code.value));
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<TimeCode> queryTimeCodes(String selection, String[] args) {
        List<TimeCode> codes = new ArrayList<>();
        try (Cursor c = db().query(TimeCodeItem.TABLE_NAME, null, selection, args, null, null, TimeCodeItem._ID)) {
            while (c.moveToNext()) {
                // Each code starts with a new empty list, which the second pass fills.
                codes.add(new TimeCode(text(c, TimeCodeItem.COLUMN_VALUE), text(c, TimeCodeItem.COLUMN_DESCRIPTION),
                        new ArrayList<TimesheetValueInfo>(), text(c, TimeCodeItem.COLUMN_UNIT)));
            }
        }
        // The infos are read after the codes' cursor closes, with one query per code, ordered by
        // _ID.
        for (TimeCode code : codes) {
            try (Cursor c = db().query(TimesheetValueInfoItem.TABLE_NAME, null, TimesheetValueInfoItem.COLUMN_PARENT_VALUE + " = ?",
                    new String[]{code.value}, null, null, TimesheetValueInfoItem._ID)) {
                while (c.moveToNext()) {
                    code.timesheetValueInfoList.add(new TimesheetValueInfo(text(c, TimesheetValueInfoItem.COLUMN_VALUE),
                            text(c, TimesheetValueInfoItem.COLUMN_DESCRIPTION), text(c, TimesheetValueInfoItem.COLUMN_COLUMN_NAME)));
                }
            }
        }
        return codes;
    }

    // endregion
    // region Favourites

    /**
     * True when a favourite with the same codes, description and comment is stored.
     */
    public boolean containsEntry(QuickEntry entry) {
        // Compares only the FAVOURITE_KEY columns; description columns other than the comment are
        // not compared.
        return count(QuickEntryItem.TABLE_NAME, sameFavourite(), sameFavouriteArgs(entry)) > 0;
    }

    public long insertEntry(QuickEntry entry) {
        return db().insert(QuickEntryItem.TABLE_NAME, null, entry.getContentValues());
    }

    public int updateEntry(QuickEntry entry) {
        // Matches by the entry's own key columns, so the key values are written back unchanged and
        // only the remaining columns can change. Every row with that key is updated.
        return db().update(QuickEntryItem.TABLE_NAME, entry.getContentValues(), sameFavourite(), sameFavouriteArgs(entry));
    }

    public void deleteFavouriteList() {
        db().delete(QuickEntryItem.TABLE_NAME, null, null);
    }

    public void deleteQuickEntry(QuickEntry entry) {
        // Removes every stored favourite whose key columns match.
        db().delete(QuickEntryItem.TABLE_NAME, sameFavourite(), sameFavouriteArgs(entry));
    }

    /**
     * The favourites in the order they were added.
     */
    public List<QuickEntry> getFavouritesList() {
        List<QuickEntry> favourites = new ArrayList<>();
        try (Cursor c = db().query(QuickEntryItem.TABLE_NAME, null, null, null, null, null, QuickEntryItem._ID)) {
            while (c.moveToNext()) {
                // Favourites are built with 0 as the id argument; rowId is set from _ID below.
                QuickEntry entry = new QuickEntry(context, 0, text(c, QuickEntryItem.COLUMN_ACTIVITY),
                        text(c, QuickEntryItem.COLUMN_ACTIVITY_DESCRIPTION), text(c, QuickEntryItem.COLUMN_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_PROJECT), text(c, QuickEntryItem.COLUMN_PROJECT_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_TIMECODE), text(c, QuickEntryItem.COLUMN_TIMECODE_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_WORK_ORDER), text(c, QuickEntryItem.COLUMN_WORK_ORDER_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_DIM1), text(c, QuickEntryItem.COLUMN_DIM1_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_DIM2), text(c, QuickEntryItem.COLUMN_DIM2_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_DIM3), text(c, QuickEntryItem.COLUMN_DIM3_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_DIM4), text(c, QuickEntryItem.COLUMN_DIM4_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_JOB_TYPE), text(c, QuickEntryItem.COLUMN_JOB_TYPE_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_ACE), text(c, QuickEntryItem.COLUMN_ACE_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_ACE_UNIT), text(c, QuickEntryItem.COLUMN_EXTERNAL_REF),
                        text(c, QuickEntryItem.COLUMN_POSITION), text(c, QuickEntryItem.COLUMN_POSITION_DESCRIPTION),
                        text(c, QuickEntryItem.COLUMN_DEPARTMENT), text(c, QuickEntryItem.COLUMN_DEPARTMENT_DESCRIPTION));
                entry.rowId = c.getLong(c.getColumnIndexOrThrow(QuickEntryItem._ID));
                favourites.add(entry);
            }
        }
        return favourites;
    }

    /**
     * The code combinations of the period's entries that are not favourites, each once, in the
     * order they were entered.
     */
    public List<QuickEntry> getRecentEntryListWithoutFavs(int periodId) {
        List<QuickEntry> recent = new ArrayList<>();
        // Each entry of the period becomes a candidate. It is dropped when a stored favourite or
        // an earlier candidate has the same key. Example: entries X, Y, X where Y is a favourite
        // give [X]. This costs one count query per entry.
        for (TimesheetEntry entry : getEntriesOfPeriod(periodId)) {
            QuickEntry candidate = new QuickEntry(context, entry);
            boolean listed = containsEntry(candidate);
            for (QuickEntry other : recent) {
                // Once a match sets listed, |= keeps it true; keys are compared as the sanitized
                // argument arrays.
                listed |= Arrays.equals(sameFavouriteArgs(other), sameFavouriteArgs(candidate));
            }
            if (!listed) {
                recent.add(candidate);
            }
        }
        return recent;
    }

    /**
     * Fourteen columns that make up a favourite's identity. sameFavourite and sameFavouriteArgs
     * both iterate this array, so the placeholders and the arguments stay in the same order.
     */
    private static final String[] FAVOURITE_KEY = {
            QuickEntryItem.COLUMN_ACTIVITY, QuickEntryItem.COLUMN_PROJECT, QuickEntryItem.COLUMN_TIMECODE,
            QuickEntryItem.COLUMN_WORK_ORDER, QuickEntryItem.COLUMN_DIM1, QuickEntryItem.COLUMN_DIM2,
            QuickEntryItem.COLUMN_DIM3, QuickEntryItem.COLUMN_DIM4, QuickEntryItem.COLUMN_JOB_TYPE,
            QuickEntryItem.COLUMN_ACE, QuickEntryItem.COLUMN_EXTERNAL_REF, QuickEntryItem.COLUMN_DESCRIPTION,
            QuickEntryItem.COLUMN_POSITION, QuickEntryItem.COLUMN_DEPARTMENT
    };

    private static String sameFavourite() {
        StringBuilder where = new StringBuilder();
        for (String column : FAVOURITE_KEY) {
            where.append(where.length() > 0 ? " AND " : "").append("IFNULL(").append(column).append(", '') = ?");
        }
        return where.toString();
    }

    private static String[] sameFavouriteArgs(QuickEntry entry) {
        ContentValues values = entry.getContentValues();
        String[] args = new String[FAVOURITE_KEY.length];
        for (int i = 0; i < FAVOURITE_KEY.length; i++) {
            // Each value goes through sanitizeString, the same call getTimeCode uses.
            args[i] = TimesheetUtils.sanitizeString(values.getAsString(FAVOURITE_KEY[i]));
        }
        return args;
    }

    // endregion
    // region Queries

    private List<Period> queryPeriods(String selection, String[] args) {
        List<Period> periods = new ArrayList<>();
        // Ordered by start text, newest first.
        try (Cursor c = db().query(PeriodItem.TABLE_NAME, null, selection, args, null, null, PeriodItem.COLUMN_DATE_FROM + " DESC")) {
            while (c.moveToNext()) {
                Period period = new Period(context, c.getInt(c.getColumnIndexOrThrow(PeriodItem.COLUMN_PERIOD_ID)),
                        text(c, PeriodItem.COLUMN_STATUS), date(text(c, PeriodItem.COLUMN_DATE_FROM)),
                        date(text(c, PeriodItem.COLUMN_DATE_TO)));
                // rowId and totalHours are not constructor arguments and are set from the row
                // here.
                period.rowId = c.getLong(c.getColumnIndexOrThrow(PeriodItem._ID));
                period.totalHours = c.getDouble(c.getColumnIndexOrThrow(PeriodItem.COLUMN_TOTAL_HOURS));
                periods.add(period);
            }
        }
        // Entries and work units are loaded after the cursor closes, each with its own queries per
        // period.
        for (Period period : periods) {
            period.setEntryList(getEntriesOfPeriod(period.periodId));
            period.setWorkUnitList(getWorkUnits(period.periodId));
        }
        return periods;
    }

    /**
     * Work days joined with their entries, in date order and then in the order they were stored.
     */
    private List<VirtualEntryWorkDay> queryVirtualDays(String selection, String[] args) {
        // The work day columns get wd_ aliases of their own next to e.*, so getColumnIndexOrThrow
        // cannot pick an entry column with the same name. The selection text goes into the SQL as
        // given; only args are bound.
        String sql = "SELECT e.*, w." + WorkDayItem.COLUMN_DAY + " AS wd_day, w." + WorkDayItem.COLUMN_HOURS_WORKED
                + " AS wd_hours, w." + WorkDayItem.COLUMN_SYNC_STATUS + " AS wd_status, w." + WorkDayItem.COLUMN_ERROR_SYNC
                + " AS wd_error FROM " + WorkDayItem.TABLE_NAME + " w JOIN " + TimesheetEntryItem.TABLE_NAME + " e ON w."
                + WorkDayItem.COLUMN_TIMESHEET_ID + " = e." + TimesheetEntryItem._ID
                + " WHERE " + selection + " ORDER BY w." + WorkDayItem.COLUMN_DAY + ", w." + WorkDayItem._ID;
        List<VirtualEntryWorkDay> days = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The entry's _ID is passed as the day's entry reference.
                VirtualEntryWorkDay day = new VirtualEntryWorkDay(
                        c.getInt(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_PERIOD_ID)), text(c, "wd_day"),
                        c.getDouble(c.getColumnIndexOrThrow("wd_hours")), c.getInt(c.getColumnIndexOrThrow("wd_status")),
                        text(c, "wd_error"), c.getLong(c.getColumnIndexOrThrow(TimesheetEntryItem._ID)),
                        text(c, TimesheetEntryItem.COLUMN_ACTIVITY), text(c, TimesheetEntryItem.COLUMN_ACTIVITY_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_PROJECT), text(c, TimesheetEntryItem.COLUMN_PROJECT_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_TIME_CODE), text(c, TimesheetEntryItem.COLUMN_TIME_CODE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_WORK_ORDER), text(c, TimesheetEntryItem.COLUMN_WORK_ORDER_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM1), text(c, TimesheetEntryItem.COLUMN_DIM1_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM2), text(c, TimesheetEntryItem.COLUMN_DIM2_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM3), text(c, TimesheetEntryItem.COLUMN_DIM3_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_DIM4), text(c, TimesheetEntryItem.COLUMN_DIM4_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_JOB_TYPE), text(c, TimesheetEntryItem.COLUMN_JOB_TYPE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_ACE), text(c, TimesheetEntryItem.COLUMN_ACE_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_ACE_UNIT), text(c, TimesheetEntryItem.COLUMN_EXTERNAL_REF),
                        text(c, TimesheetEntryItem.COLUMN_STATUS), text(c, TimesheetEntryItem.COLUMN_WF_STATE),
                        text(c, TimesheetEntryItem.COLUMN_POSITION), text(c, TimesheetEntryItem.COLUMN_POSITION_DESCRIPTION),
                        text(c, TimesheetEntryItem.COLUMN_COST_C), text(c, TimesheetEntryItem.COLUMN_COST_C_DESCRIPTION),
                        c.getDouble(c.getColumnIndexOrThrow(TimesheetEntryItem.COLUMN_INV_VALUE)));
                String log = text(c, TimesheetEntryItem.COLUMN_WORKFLOWLOG);
                if (!log.isEmpty()) {
                    day.setWorkFlowLog(new String[]{log});
                }
                days.add(day);
            }
        }
        return days;
    }

    private int count(String table, String selection, String... args) {
        // The varargs fill the selection's placeholders in order. COUNT always returns one row.
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + selection, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void deleteEntriesOfPeriods(SQLiteDatabase db, String entrySelection, String[] args) {
        // The days are removed through the subquery before their entries. After the entries are
        // gone the subquery would find nothing. Both statements bind the same args, once each.
        db.delete(WorkDayItem.TABLE_NAME, WorkDayItem.COLUMN_TIMESHEET_ID + " IN (SELECT " + TimesheetEntryItem._ID
                + " FROM " + TimesheetEntryItem.TABLE_NAME + " WHERE " + entrySelection + ")", args);
        db.delete(TimesheetEntryItem.TABLE_NAME, entrySelection, args);
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        // Null becomes an empty string, so callers can use isEmpty or equals without a null check.
        // A missing column throws.
        return value != null ? value : "";
    }

    /**
     * Gives null for text the format cannot parse; never receives null, since callers pass text()
     * results.
     */
    private static Date date(String text) {
        try {
            return DateFormats.SERVER_FORMAT.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // endregion

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The context this helper was built with; the repository constructor compares it by
         * identity.
         */
        final Context context;

        DatabaseHelper(Context context) {
            // The file is not opened here; the first getWritableDatabase call opens or creates it.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The period id is not unique in this table; rows are told apart by _ID.
            db.execSQL("CREATE TABLE " + PeriodItem.TABLE_NAME + " (" + PeriodItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PeriodItem.COLUMN_PERIOD_ID + " INTEGER, " + PeriodItem.COLUMN_STATUS + " TEXT, "
                    + PeriodItem.COLUMN_DATE_FROM + " TEXT, " + PeriodItem.COLUMN_DATE_TO + " TEXT, "
                    + PeriodItem.COLUMN_TOTAL_HOURS + " REAL)");
            StringBuilder entry = new StringBuilder("CREATE TABLE " + TimesheetEntryItem.TABLE_NAME + " ("
                    + TimesheetEntryItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            // Entry columns follow FULL_PROJECTION: identifier and period id are INTEGER, invoice
            // value and rate are REAL, and every other column is TEXT.
            for (String column : TimesheetEntryItem.FULL_PROJECTION) {
                boolean number = column.equals(TimesheetEntryItem.COLUMN_IDENTIFIER) || column.equals(TimesheetEntryItem.COLUMN_PERIOD_ID);
                boolean real = column.equals(TimesheetEntryItem.COLUMN_INV_VALUE) || column.equals(TimesheetEntryItem.COLUMN_RATE);
                entry.append(", ").append(column).append(number ? " INTEGER" : real ? " REAL" : " TEXT");
            }
            db.execSQL(entry.append(")").toString());
            // The timesheet id column holds the entry's _ID. No foreign key is declared, so days
            // go only through this class's explicit deletes.
            db.execSQL("CREATE TABLE " + WorkDayItem.TABLE_NAME + " (" + WorkDayItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + WorkDayItem.COLUMN_DAY + " TEXT, " + WorkDayItem.COLUMN_HOURS_WORKED + " REAL, "
                    + WorkDayItem.COLUMN_TIMESHEET_ID + " INTEGER, " + WorkDayItem.COLUMN_SYNC_STATUS + " INTEGER, "
                    + WorkDayItem.COLUMN_ERROR_SYNC + " TEXT)");
            db.execSQL("CREATE TABLE " + WORK_UNIT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + WORK_UNIT_PERIOD_ID + " INTEGER, " + WORK_UNIT_DATE_FROM + " TEXT, " + WORK_UNIT_DATE_TO + " TEXT, "
                    + WORK_UNIT_UNIT + " TEXT, " + WORK_UNIT_NUMBER + " REAL, " + WORK_UNIT_TIME_CODE + " TEXT)");
            db.execSQL("CREATE TABLE " + TimeCodeItem.TABLE_NAME + " (" + TimeCodeItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TimeCodeItem.COLUMN_VALUE + " TEXT, " + TimeCodeItem.COLUMN_DESCRIPTION + " TEXT, "
                    + TimeCodeItem.COLUMN_UNIT + " TEXT)");
            // The parent value column holds the owning time code's value text.
            db.execSQL("CREATE TABLE " + TimesheetValueInfoItem.TABLE_NAME + " (" + TimesheetValueInfoItem._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TimesheetValueInfoItem.COLUMN_PARENT_VALUE + " TEXT, "
                    + TimesheetValueInfoItem.COLUMN_VALUE + " TEXT, " + TimesheetValueInfoItem.COLUMN_DESCRIPTION + " TEXT, "
                    + TimesheetValueInfoItem.COLUMN_COLUMN_NAME + " TEXT)");
            StringBuilder favourites = new StringBuilder("CREATE TABLE " + QuickEntryItem.TABLE_NAME + " ("
                    + QuickEntryItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            // Every favourite column is TEXT, matching the text comparisons in sameFavourite.
            for (String column : QuickEntryItem.FULL_PROJECTION) {
                favourites.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(favourites.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
