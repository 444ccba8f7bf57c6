/*
 * Models one timesheet period with its entries and work units, derives its icon, editability, sync
 * summary and hour totals, and persists itself through the PeriodRepository made in the
 * constructor. Server data enters by filterAndSetWorkUnitList, which claims work units by id or
 * date range; mergeUnsyncedEntries and includeEntriesFromPeriod then fold unsynchronized work days
 * into entryList. save writes the period row, then every entry, then every work unit, stopping at
 * the first failing stage. Submitting runs preparePeriodForSubmitting, which drops non-editable
 * entries before changing status and invoice values. entryList and workUnitList are live lists
 * that callers and these methods change in place.
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.DateFormats;
import unnamed.Logger;
import unnamed.PeriodRepository;
import unnamed.PreferenceStore;
import unnamed.SettingsUtils;
import unnamed.TimesheetUtils;

@SoapEntity("PeriodType")
public class Period {

    /**
     * SUBMITTED and NO_WORKFLOW share the code "N", so any status check against one also matches
     * the other.
     */
    public static final String DRAFT = "P";
    public static final String SUBMITTED = "N";
    public static final String CLOSED = "C";
    public static final String REJECTED = "R";
    public static final String WORKFLOW = "W";
    public static final String TERMINATED = "T";
    public static final String NO_WORKFLOW = "N";

    /**
     * Summary codes from getSyncBasedOnAllItsEntries; ERROR_SOMETHING wins over
     * UNSYNCHRONIZED_SOMETHING when both apply.
     */
    static final int SYNCHRONIZED_ALL = 0;
    static final int ERROR_SOMETHING = 1;
    static final int UNSYNCHRONIZED_SOMETHING = 2;

    /**
     * Milliseconds; pulls a work unit's end back one second in includeEntriesFromPeriod.
     */
    private static final int ONE_SECOND = 1000;
    /**
     * Stays -1 until save inserts the period, then holds the id insertPeriod returned.
     */
    public long rowId;
    /**
     * Set only by setTotalHours, so it goes stale when workUnitList changes until that is called
     * again.
     */
    public double totalHours;
    @SoapSerialize
    @SoapField("PeriodId")
    @SoapDeserialize
    public int periodId;  //Matches periodId in webservice.
    @SoapSerialize
    @SoapField("Status")
    @SoapDeserialize
    public String status; // Matches status in webservice.
    @SoapField("DateFrom")
    @SoapDeserialize
    public Date dateFrom;  //Matches dateFrom in webservice.
    @SoapField("DateTo")
    @SoapDeserialize
    public Date dateTo;  //Matches dateTo in webservice.
    @SoapSerialize
    @SoapDeserialize
    @SoapField("EntryList")
    public List<TimesheetEntry> entryList;
    /**
     * setWorkUnitList copies into this list, while the two database loaders replace the reference
     * with the repository's list.
     */
    private List<WorkUnit> workUnitList;
    /**
     * Final, so isEditable and isRejected always use the constructor's context even if
     * initializeDataManager is later called with another.
     */
    private final Context mContext;
    private PeriodRepository mDataManager;

    /**
     * Gives a null context, id 0, empty status and null dates; the empty status matches no status
     * constant.
     */
    public Period() {
        this(null, 0, "", null, null);
    }

    /**
     * The status is passed through TimesheetUtils.sanitizeString, and both lists start empty and
     * mutable.
     */
    public Period(Context context, int periodId, String status, Date dateFrom, Date dateTo) {

        mContext = context;
        initializeDataManager(context);

        rowId = -1;

        this.periodId = periodId;
        this.status = TimesheetUtils.sanitizeString(status);
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;

        entryList = new ArrayList<>();
        workUnitList = new ArrayList<>();
        totalHours = 0.0d;
    }

    /**
     * True only when every work day of every entry is SYNCHRONIZED; an empty entry list gives
     * true. The inner break leaves only the day loop, so the outer check ends the entry loop.
     */
    private boolean areAllWorkDaysStatusWithSyncValue() {
        boolean statusWithNoSync = true;

        for (TimesheetEntry entry : getEntryList()) {
            for (WorkDay workDay : entry.getWorkDayList()) {
                if (workDay.syncStatus != WorkDay.SYNCHRONIZED) {
                    statusWithNoSync = false;
                    break;
                }
            }

            if (!statusWithNoSync) {
                break;
            }
        }
        return statusWithNoSync;
    }

    /**
     * A submitted period is still editable in legacy webservice mode and then gets its own icon.
     */
    private int getSubmittedIcon() {
        if (isEditable()) {
            return TimesheetUtils.iconSubmittedEditable;
        } else {
            return TimesheetUtils.iconLocked;
        }
    }

    /**
     * Keeps only entries whose isEditable is true; removal goes through the iterator so the loop
     * does not hit a ConcurrentModificationException.
     */
    private void removeTransferredAndClosedEntries() {
        List<TimesheetEntry> list = entryList;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            TimesheetEntry entry = (TimesheetEntry) iterator.next();
            if (!entry.isEditable()) {
                iterator.remove();
            }
        }
    }

    /**
     * Saves every entry even after one fails and reports false if any failed.
     */
    private boolean storeTimesheetEntryListIntoDataBase() {
        boolean storedSuccessfully = true;
        for (TimesheetEntry entry : entryList) {
            boolean entryStored = entry.save();
            if (!entryStored) {
                storedSuccessfully = false;
            }
        }
        return storedSuccessfully;
    }

    /**
     * Same pattern as the entry save: all units are attempted and one failure makes the result
     * false.
     */
    private boolean storeWorkUnitListIntoDataBase() {
        boolean storedSuccessfully = true;
        for (WorkUnit workUnit : workUnitList) {
            boolean workUnitStored = workUnit.save();
            if (!workUnitStored) {
                storedSuccessfully = false;
            }
        }
        return storedSuccessfully;
    }

    /**
     * Returns the first period in the list with the same periodId, or null when none matches.
     */
    Period belongsToPeriodList(List<Period> periodWorkUnitList) {
        for (Period period : periodWorkUnitList) {
            if (period.periodId == periodId) {
                return period;
            }
        }
        return null;
    }

    public boolean exists() {
        return mDataManager.periodExists(periodId);
    }

    /**
     * Clears first, so repeated calls do not add units twice. A unit with another periodId but
     * dates inside this period is claimed, and its periodId is overwritten on the caller's object.
     */
    public void filterAndSetWorkUnitList(List<WorkUnit> serverWorkUnitList) {
        workUnitList.clear();

        for (WorkUnit workUnit : serverWorkUnitList) {
            if (workUnit.periodId == periodId) {
                workUnitList.add(workUnit);
            } else if (workUnit.belongsToDates(dateFrom, dateTo)) {
                workUnit.periodId = periodId;
                workUnitList.add(workUnit);
            }
        }
    }

    /**
     * Row for the PeriodItem table with dates in SERVER_FORMAT; rowId is not included.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(PeriodItem.COLUMN_PERIOD_ID, periodId);
        values.put(PeriodItem.COLUMN_STATUS, status);
        values.put(PeriodItem.COLUMN_DATE_FROM, DateFormats.SERVER_FORMAT.format(dateFrom));
        values.put(PeriodItem.COLUMN_DATE_TO, DateFormats.SERVER_FORMAT.format(dateTo));
        values.put(PeriodItem.COLUMN_TOTAL_HOURS, totalHours);
        return values;
    }

    public List<TimesheetEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<TimesheetEntry> entryList) {
        this.entryList = entryList;
    }

    /**
     * Adds hours only for entries whose timeCode equals the configured flexi code exactly.
     * Example: entries F with 3.5 h and P with 4 h and flexi code F give 3.5.
     */
    public double getFlexiWorkedHours(Context context) {

        String flexiTimeCode = SettingsUtils.getFlexiTimeCode(context).value;

        double workedHours = 0.0d;
        for (TimesheetEntry entry : entryList) {
            if (entry.timeCode.compareTo(flexiTimeCode) == 0) {
                workedHours += entry.getHoursWorked();
            }
        }
        return workedHours;
    }

    /**
     * Sums every entry with no filtering by time code or disbursement.
     */
    public double getHoursWorked() {
        double workedHours = 0.0d;
        for (TimesheetEntry entry : entryList) {
            workedHours += entry.getHoursWorked();
        }
        return workedHours;
    }

    public double getTotalhours() {
        return totalHours;
    }

    /**
     * Checks in order: rejected, then closed or terminated, then submitted, then a draft past
     * dateTo, otherwise the default icon. Example: a draft whose dateTo was yesterday shows
     * overdue, but if any entry is rejected it shows rejected.
     */
    public int getStatusIcon() {
        int iconId = TimesheetUtils.iconDefault;

        if (isRejected()) {
            iconId = TimesheetUtils.iconRejected;
        } else if (status.compareTo(Period.CLOSED) == 0 || status.compareTo(Period.TERMINATED) == 0) {
            //Closed or Terminated.
            iconId = TimesheetUtils.iconLocked;
        } else if (status.compareTo(Period.SUBMITTED) == 0) {
            //Submitted.
            iconId = getSubmittedIcon();
        } else if (dateTo != null) {
            // Skipped when dateTo is null, so such a period keeps the default icon.
            if (new Date().after(dateTo) && status.compareTo(Period.DRAFT) == 0) {
                //Overdue.
                iconId = TimesheetUtils.iconOverdue;
            }
        }

        return iconId;
    }

    /**
     * A non-editable period always reports SYNCHRONIZED_ALL whatever its work days hold.
     * Otherwise, if some day is not synchronized, the result is ERROR_SOMETHING when any entry has
     * a work day sync error, else UNSYNCHRONIZED_SOMETHING.
     */
    int getSyncBasedOnAllItsEntries() {
        int entrySyncStatus = SYNCHRONIZED_ALL;

        if (isEditable()) {
            if (!areAllWorkDaysStatusWithSyncValue()) {
                entrySyncStatus = UNSYNCHRONIZED_SOMETHING;

                for (TimesheetEntry entry : entryList) {
                    if (entry.hasSomeWorkDaySyncError()) {
                        entrySyncStatus = ERROR_SOMETHING;
                        break;
                    }
                }
            }
        }
        return entrySyncStatus;
    }

    /**
     * Returns the live list, so changes made by callers affect this period.
     */
    public List<WorkUnit> getWorkUnitList() {
        return workUnitList;
    }

    /**
     * Pass a list other than the one getWorkUnitList returns, because the clear runs before addAll
     * and would empty it.
     */
    public void setWorkUnitList(List<WorkUnit> workUnitList) {
        this.workUnitList.clear();
        this.workUnitList.addAll(workUnitList);
    }

    /**
     * isRejected does not depend on the entry, so lines are gathered from every entry only when
     * the period is rejected and from none otherwise. Each line ends with " \n"; a null or empty
     * entry list gives an empty string.
     */
    String getWorkflowRejectedLog() {
        String message = "";
        if (entryList != null && !entryList.isEmpty()) {
            for (TimesheetEntry entry : entryList) {
                if (isRejected()) {
                    for (String line : entry.getWorkFlowLog()) {
                        message = message.concat(String.format("%s \n", line));
                    }
                }
            }
        }
        return message;
    }

    /**
     * Stops at the first entry that is a disbursement.
     */
    public boolean hasDisbursements() {
        List<TimesheetEntry> list = getEntryList();
        boolean disbursement = false;

        for (TimesheetEntry entry : list) {
            if (entry.isDisbursement()) {
                disbursement = true;
                break;
            }
        }
        return disbursement;
    }

    /**
     * Copies newPeriod's entries into this period, moving each work day to this period's work unit
     * at the same index. oldWorkUnits holds newPeriod's units and newWorkUnits this period's, both
     * read from the repository. Nothing happens unless both lists exist and have the same size,
     * since the index is used in both.
     */
    public void includeEntriesFromPeriod(Period newPeriod) {
        List<WorkUnit> oldWorkUnits = mDataManager.getWorkUnits(newPeriod.periodId);
        List<WorkUnit> newWorkUnits = mDataManager.getWorkUnits(periodId);
        boolean equalSize = (oldWorkUnits != null && newWorkUnits != null) && (oldWorkUnits.size() == newWorkUnits.size());

        if (equalSize) {
            for (TimesheetEntry newEntry : newPeriod.entryList) {
                // Days mapped below are added to this entry, and its internalID links each new
                // WorkDay to it.
                TimesheetEntry newEntryToIncludeInOldPeriod = new TimesheetEntry(newEntry, 0, periodId);

                for (WorkDay newWorkDay : newEntry.getWorkDayList()) {
                    //Iterates all Work Days associated to timesheet entry and finds
                    //work unit index associated to their work units.
                    int lastFoundWorkUnitIndex = -1;

                    try {
                        // A ParseException is caught per work day, so one bad date skips only that
                        // day and logs a warning.
                        Date workDayDate = DateFormats.LOCAL_FORMAT.parse(newWorkDay.day);

                        for (int index = 0; index < oldWorkUnits.size(); index++) {
                            WorkUnit oldWorkUnit = oldWorkUnits.get(index);
                            String oldWorkUnitDateFrom = DateFormats.LOCAL_FORMAT.format(oldWorkUnit.dateFrom);
                            String oldWorkUnitDateTo = DateFormats.LOCAL_FORMAT.format(oldWorkUnit.dateTo);

                            //When both bounds are whole dates and differ, 1 second is subtracted
                            //from the end so that it is excluded from the search.
                            Date dateFrom = DateFormats.LOCAL_FORMAT.parse(oldWorkUnitDateFrom);
                            // Formatting and parsing back cuts each bound to LOCAL_FORMAT's
                            // precision; equality with the original below shows the bound already
                            // had that precision.
                            Date dateTo = DateFormats.LOCAL_FORMAT.parse(oldWorkUnitDateTo);

                            // With day precision, a unit from D 00:00 to D+1 00:00 then ends at D
                            // 23:59:59, so a work day on D+1 goes to the next unit. A unit whose
                            // start equals its end keeps its end, so its own day still matches.
                            if (oldWorkUnit.dateFrom.equals(dateFrom) && oldWorkUnit.dateTo.equals(dateTo) &&
                                    !oldWorkUnit.dateFrom.equals(oldWorkUnit.dateTo)) {
                                dateTo.setTime(dateTo.getTime() - ONE_SECOND);
                            }

                            // Both bounds are inclusive, and the first matching unit wins.
                            if (workDayDate.getTime() >= dateFrom.getTime() && workDayDate.getTime() <= dateTo.getTime()) {
                                lastFoundWorkUnitIndex = index;
                                break;
                            }
                        }

                        // A day that matches no unit is dropped. A match becomes an UNSYNCHRONIZED
                        // WorkDay with the same hours, keyed by the start date of this period's
                        // unit at that index. Example: a day in newPeriod's third unit is keyed by
                        // this period's third unit's dateFrom.
                        if (lastFoundWorkUnitIndex >= 0) {
                            WorkUnit newWorkUnit = newWorkUnits.get(lastFoundWorkUnitIndex);
                            String key = DateFormats.LOCAL_FORMAT.format(newWorkUnit.dateFrom);
                            WorkDay workDayToInclude = new WorkDay(mDataManager, key, newWorkDay.hoursWorked, newEntryToIncludeInOldPeriod.internalID, WorkDay.UNSYNCHRONIZED);
                            newEntryToIncludeInOldPeriod.getWorkDayList().add(workDayToInclude);
                        }

                    } catch (ParseException e) {
                        Logger.logWarning(getClass().getName(), "A date has been wrongly parsed");
                    }
                }

                // An entry whose days all failed to map is still added, with an empty day list,
                // when no matching entry exists. An existing match merges the days with the flag
                // set to true.
                TimesheetEntry oldEntry = newEntryToIncludeInOldPeriod.belongsToTimesheetEntryList(entryList);
                if (oldEntry == null) {
                    entryList.add(newEntryToIncludeInOldPeriod);
                } else {
                    oldEntry.mergeUnsyncedWorkDays(newEntryToIncludeInOldPeriod, true);
                }
            }
        }
    }

    /**
     * Also run by the constructor; exists, save, the loaders, the merges and the removals all need
     * the repository set here.
     */
    public void initializeDataManager(Context context) {
        mDataManager = new PeriodRepository(context);
    }

    /**
     * Submitted periods are locked unless the first webservice version is active, closed periods
     * unless an entry is rejected, and terminated periods always. Draft, workflow, rejected and
     * empty statuses stay editable.
     */
    public boolean isEditable() {
        boolean isEditable = true;
        // Submitted periods stay editable only while the first
        // webservice version is in use.
        final boolean legacyModeActivated = PreferenceStore.getWebserviceVersion(mContext)
                == TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[0];

        if (status.compareTo(Period.SUBMITTED) == 0 && !legacyModeActivated) {
            isEditable = false;
        } else if (status.compareTo(Period.CLOSED) == 0 && !isRejected()) {
            isEditable = false;
        } else if (status.compareTo(Period.TERMINATED) == 0) {
            isEditable = false;
        }

        return isEditable;
    }

    /**
     * dateTo must be non-null here, since Date.after throws on null.
     */
    public boolean isOverdue() {
        return new Date().after(dateTo) && status.compareTo(Period.DRAFT) == 0;
    }

    /**
     * Scans every entry without stopping early and is true if any entry reports rejected for
     * mContext.
     */
    public boolean isRejected() {
        boolean isRejected = false;

        for (TimesheetEntry entry : entryList) {
            if (entry.isRejected(mContext)) {
                isRejected = true;
            }
        }
        return isRejected;
    }

    /**
     * Zero worked hours still passes the hours check.
     */
    public boolean isSubmittable() {
        return (status.compareTo(DRAFT) == 0 || isRejected()) && getHoursWorked() >= 0;
    }

    /**
     * Also true for NO_WORKFLOW, which uses the same code.
     */
    public boolean isSubmitted() {
        return status.compareTo(Period.SUBMITTED) == 0;
    }

    /**
     * Unlike updateWorkUnitListFromDatabase, this does not load the units' virtual entry work
     * days.
     */
    public void loadWorkUnitListFromDatabase() {
        workUnitList = mDataManager.getWorkUnits(periodId);
    }

    /**
     * Only server entries with unsynchronized work days are used. An entry with no local match is
     * added as the same object, not a copy; a matching one merges with the flag set to false.
     */
    public void mergeUnsyncedEntries(Period serverPeriod) {

        List<TimesheetEntry> unsyncedEntryList = serverPeriod.getEntryList();

        for (TimesheetEntry unsyncedEntry : unsyncedEntryList) {
            if (unsyncedEntry.hasUnsyncedWorkDays()) {
                TimesheetEntry oldEntry = unsyncedEntry.belongsToTimesheetEntryList(entryList);
                if (oldEntry == null) {
                    entryList.add(unsyncedEntry);
                } else {
                    oldEntry.mergeUnsyncedWorkDays(unsyncedEntry, false);
                }
            }
        }
    }

    /**
     * Non-editable entries are dropped first, so the status change and invoice values reach only
     * the entries that remain.
     */
    public void preparePeriodForSubmitting() {
        removeTransferredAndClosedEntries();
        setStatusIncludingEntries(SUBMITTED);
        setInvValueForAllEntries();
    }

    /**
     * Matches by internalID and breaks right after removing, so the for-each loop is not advanced
     * over the changed list.
     */
    public void removeEntry(TimesheetEntry syncEntry) {
        for (TimesheetEntry currentEntry : entryList) {
            if (syncEntry.internalID == currentEntry.internalID) {
                entryList.remove(currentEntry);
                break;
            }
        }
    }

    /**
     * syncEntry must hold at least one work day; the first one is treated as the day that was
     * sent. Changes are made both in memory and in the repository.
     */
    public void removeSynchronizingEntry(TimesheetEntry syncEntry) {
        WorkDay syncingWorkDay = syncEntry.getWorkDayList().get(0);

        for (TimesheetEntry currentEntry : getEntryList()) {
            if (syncEntry.internalID == currentEntry.internalID) {
                for (WorkDay workDay : currentEntry.getWorkDayList()) {
                    // Removes only the first day with status 1 or 4 on that date that still holds
                    // the hours sent (a day edited again meanwhile stays queued), breaking at once
                    // to avoid a ConcurrentModificationException.
                    if ((workDay.syncStatus == WorkDay.UNSYNCHRONIZED
                            || workDay.syncStatus == WorkDay.DELETED)
                            && workDay.isEqualTo(syncingWorkDay)) {
                        currentEntry.getWorkDayList().remove(workDay);
                        mDataManager.deleteWorkDay(workDay);
                        break;
                    }
                }

                // Required to prevent empty timesheet entries.
                if (currentEntry.getWorkDayList().size() == 0) {
                    getEntryList().remove(currentEntry);
                    mDataManager.deleteTimesheetEntry(currentEntry);
                    break;
                }

                break;
            }
        }
    }

    /**
     * Inserts when periodId is not yet stored, otherwise updates and needs at least one changed
     * row. Entries are saved only if the period row was stored, and work units only if every entry
     * saved. Example: a failed entry save leaves the work units unsaved and returns false.
     */
    public boolean save() {
        boolean stored;

        if (!exists()) {
            rowId = mDataManager.insertPeriod(this);
            stored = rowId >= 0;
        } else {
            stored = mDataManager.updatePeriod(this) > 0;
        }

        if (stored) {
            stored = storeTimesheetEntryListIntoDataBase();
        }

        if (stored) {
            stored = storeWorkUnitListIntoDataBase();
        }
        return stored;
    }

    /**
     * Disbursement entries keep their own invValue; other entries get their worked hours.
     */
    void setInvValueForAllEntries() {
        for (TimesheetEntry entry : entryList) {
            if (!entry.isDisbursement()) {
                entry.invValue = entry.getHoursWorked();
            }
        }
    }

    /**
     * A CLOSED period keeps its status, but entries always take the new one. Example: submitting a
     * closed period leaves it "C" while its entries become "N".
     */
    void setStatusIncludingEntries(String status) {
        this.status = this.status.equals(CLOSED) ? this.status : status;

        for (TimesheetEntry currentEntry : entryList) {
            currentEntry.status = status;
        }
    }

    public void setTotalHours() {
        totalHours = 0.0d;
        for (WorkUnit workUnit : workUnitList) {
            totalHours += workUnit.number;
        }
    }

    /**
     * Sets the message on the first day with status 1 or 4 on the synced date, whatever its
     * hours.
     */
    public void setWorkDaySyncErrorMessage(TimesheetEntry synchEntry, String errorMessage) {

        // The first work day of synchEntry must exist; only the first entry with that internalID
        // is visited, and at most one of its days gets the message.
        WorkDay syncingWorkDay = synchEntry.getWorkDayList().get(0);

        for (TimesheetEntry currentEntry : getEntryList()) {
            if (synchEntry.internalID == currentEntry.internalID) {
                for (WorkDay workDay : currentEntry.getWorkDayList()) {
                    if ((workDay.syncStatus == WorkDay.UNSYNCHRONIZED
                            || workDay.syncStatus == WorkDay.DELETED)
                            && workDay.day.compareTo(syncingWorkDay.day) == 0) {
                        workDay.errorMessage = errorMessage;
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Replaces the list with the repository's and then loads each unit's virtual entry work days,
     * which loadWorkUnitListFromDatabase skips.
     */
    public void updateWorkUnitListFromDatabase() {
        workUnitList = mDataManager.getWorkUnits(periodId);
        for (WorkUnit workUnit : workUnitList) {
            workUnit.loadVirtualEntryWorkDayListFromDatabase();
        }
    }

    /**
     * Table and column names for period rows; _ID comes from BaseColumns.
     */
    public static final class PeriodItem implements BaseColumns {
        public static final String TABLE_NAME = "period";
        public static final String COLUMN_PERIOD_ID = "period_id";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_DATE_FROM = "date_from";
        public static final String COLUMN_DATE_TO = "date_to";
        public static final String COLUMN_TOTAL_HOURS = "TOTAL_HOURS";
        /**
         * Leaves out _ID, which LIST_PROJECTION below includes.
         */
        public static final String[] FULL_PROJECTION = new String[]{
                PeriodItem.COLUMN_PERIOD_ID,
                PeriodItem.COLUMN_STATUS,
                PeriodItem.COLUMN_DATE_FROM,
                PeriodItem.COLUMN_DATE_TO,
                PeriodItem.COLUMN_TOTAL_HOURS
        };
        public static final String[] LIST_PROJECTION = new String[]{
                PeriodItem._ID,
                PeriodItem.COLUMN_PERIOD_ID,
                PeriodItem.COLUMN_STATUS,
                PeriodItem.COLUMN_DATE_FROM,
                PeriodItem.COLUMN_DATE_TO,
                PeriodItem.COLUMN_TOTAL_HOURS
        };
        /**
         * Maps every column name, _ID included, to itself; it is public and mutable, so changes
         * reach every user.
         */
        public static HashMap<String, String> projectionMap = createProjectionMap();

        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put(PeriodItem._ID, PeriodItem._ID);
            map.put(PeriodItem.COLUMN_PERIOD_ID, PeriodItem.COLUMN_PERIOD_ID);
            map.put(PeriodItem.COLUMN_STATUS, PeriodItem.COLUMN_STATUS);
            map.put(PeriodItem.COLUMN_DATE_FROM, PeriodItem.COLUMN_DATE_FROM);
            map.put(PeriodItem.COLUMN_DATE_TO, PeriodItem.COLUMN_DATE_TO);
            map.put(PeriodItem.COLUMN_TOTAL_HOURS, PeriodItem.COLUMN_TOTAL_HOURS);
            return map;
        }
    }
}
