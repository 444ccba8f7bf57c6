/*
 * Holds one day of hours for a timesheet entry in two forms. As a SOAP WorkDay element, only day
 * and hoursWorked are serialized. As a row of the work_day table, the columns are described by
 * WorkDayItem. A PeriodRepository held by each object does the storage: save asks exists whether a
 * row for this entry id and day is present, then inserts or updates. getContentValues maps the
 * fields onto those columns.
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;

import java.util.HashMap;
import java.util.List;

import unnamed.PeriodRepository;
import unnamed.TimesheetUtils;

@SoapEntity("WorkDay")
public final class WorkDay {
    /**
     * Values of syncStatus; isUnsynced counts UNSYNCHRONIZED and DELETED as pending, but not
     * UNSUBMITTED.
     */
    public static final int SYNCHRONIZED = 0;
    public static final int UNSYNCHRONIZED = 1;
    public static final int DELETED = 4;
    public static final int UNSUBMITTED = 5;

    /**
     * Starts at -1 and is assigned only by the insert branch of save; getContentValues does not
     * include it.
     */
    public long rowId;
    public long entryInternalID;
    public String errorMessage;

    @SoapField(value = "Day")
    @SoapSerialize
    @SoapDeserialize
    public String day;
    @SoapField(value = "HoursWorked")
    @SoapSerialize
    @SoapDeserialize
    public double hoursWorked;
    public int syncStatus;

    /**
     * Not serialized. It must be set by a constructor or initializeDataManager before exists or
     * save run.
     */
    private PeriodRepository mDataManager;

    public WorkDay() {
        // The cast picks the Context overload, since a bare null would match both five-argument
        // constructors; the entry id starts at -1.
        this((Context) null, "", 0, -1, UNSYNCHRONIZED);
    }

    public WorkDay(Context context, String day, double hours, long entryId, int syncStatus)
    {
        this(new PeriodRepository(context), day, hours, entryId, syncStatus);
    }

    // This constructor takes an already created data manager.
    public WorkDay(PeriodRepository dataManager, String day, double hours,
        long entryInternalID, int syncStatus) {
        this.mDataManager = dataManager;
        this.rowId = -1L;
        this.day = TimesheetUtils.sanitizeString(day);
        this.hoursWorked = hours;
        this.entryInternalID = entryInternalID;
        this.syncStatus = syncStatus;
        this.errorMessage = "";
    }

    /**
     * Matches on entry id and day only, so the hours value has no effect on whether a row is
     * found.
     */
    public boolean exists() {
        return mDataManager.existsForDay(entryInternalID, day);
    }

    /**
     * Holds the five columns of FULL_PROJECTION; the row id is not included.
     */
    public ContentValues getContentValues() {
        ContentValues newValues = new ContentValues();
        newValues.put(WorkDayItem.COLUMN_DAY, this.day);
        newValues.put(WorkDayItem.COLUMN_HOURS_WORKED, this.hoursWorked);
        newValues.put(WorkDayItem.COLUMN_TIMESHEET_ID, this.entryInternalID);
        newValues.put(WorkDayItem.COLUMN_SYNC_STATUS, this.syncStatus);
        newValues.put(WorkDayItem.COLUMN_ERROR_SYNC, this.errorMessage);
        return newValues;
    }

    /**
     * Searches linearly by exact day string and ignores hours. It returns the first matching
     * index, or -1 when no day matches or the list is empty.
     */
    public int getWorkDayPositionInWorkDayList(List<WorkDay> workDayList) {
        for (int i = 0; i < workDayList.size(); i++) {
            if (workDayList.get(i).day.compareTo(this.day) == 0)
                return i;
        }
        return -1;
    }

    // Utility functions.
    public boolean hasSyncError() {
        return (errorMessage.length() > 0);
    }

    /**
     * Replaces the repository, for example after the no-argument constructor, which passed a null
     * context.
     */
    public void initializeDataManager(Context context) {
        mDataManager = new PeriodRepository(context);
    }

    /**
     * Hours use exact double equality: 7.5 and 7.50 are the same double and match, but 0.1 + 0.2
     * against 0.3 does not.
     */
    public boolean isEqualTo(WorkDay other) {
        return (this.day.compareTo(other.day) == 0 && this.hoursWorked == other.hoursWorked);
    }

    public boolean isUnsynced() {
        return (this.syncStatus == UNSYNCHRONIZED || this.syncStatus == DELETED);
    }

    /**
     * True when the insert returns a row id of 0 or more, or when the update changes at least one
     * row.
     */
    public boolean save() {
        if (!exists()) {
            this.rowId = mDataManager.insert(this);
            return (this.rowId >= 0);
        } else {
            return (mDataManager.update(this) > 0);
        }
    }

    /* Inner classes */
    public static final class WorkDayItem implements BaseColumns {
        // the column name for the id.
        public static final String COLUMN_NAME_ID = "_id";
        // the column name for the day.
        public static final String COLUMN_DAY = "day";
        // the column name for the hour details.
        public static final String COLUMN_HOURS_WORKED = "hours_worked";
        // the column name for the timesheet id.
        public static final String COLUMN_TIMESHEET_ID = "timesheet_id";
        // the column name for the synchronized status of a workday.
        public static final String COLUMN_SYNC_STATUS = "sync_status";
        // the column name for the error message that occurs during sync process.
        public static final String COLUMN_ERROR_SYNC = "error_message";
        // the table name.
        public static final String TABLE_NAME = "work_day";

        // all the data columns
        public static final String[] FULL_PROJECTION = new String[] { COLUMN_DAY,
                COLUMN_HOURS_WORKED, COLUMN_TIMESHEET_ID, COLUMN_SYNC_STATUS, COLUMN_ERROR_SYNC };
        // the data columns together with the row id.
        public static final String[] LIST_PROJECTION = new String[] { COLUMN_NAME_ID, COLUMN_DAY,
                COLUMN_HOURS_WORKED, COLUMN_TIMESHEET_ID, COLUMN_SYNC_STATUS,
                COLUMN_ERROR_SYNC };

        // the hash table that maps each column name to itself.
        public static HashMap<String, String> projectionMap = createProjectionMap();

        /**
         * Covers the six LIST_PROJECTION columns, including _id.
         */
        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put(WorkDayItem.COLUMN_NAME_ID, WorkDayItem.COLUMN_NAME_ID);
            map.put(WorkDayItem.COLUMN_DAY, WorkDayItem.COLUMN_DAY);
            map.put(WorkDayItem.COLUMN_HOURS_WORKED, WorkDayItem.COLUMN_HOURS_WORKED);
            map.put(WorkDayItem.COLUMN_TIMESHEET_ID, WorkDayItem.COLUMN_TIMESHEET_ID);
            map.put(WorkDayItem.COLUMN_SYNC_STATUS, WorkDayItem.COLUMN_SYNC_STATUS);
            map.put(WorkDayItem.COLUMN_ERROR_SYNC, WorkDayItem.COLUMN_ERROR_SYNC);
            return map;
        }
    }
}
