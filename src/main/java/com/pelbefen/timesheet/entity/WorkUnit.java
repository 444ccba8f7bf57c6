package com.pelbefen.timesheet.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.PeriodRepository;

/**
 * One scheduled unit of a period (usually a day): its dates, the unit ("H" hours or "D" days), the
 * scheduled number and the default time code, with the entries' days that fall in it.
 */
public class WorkUnit {

    public Date dateFrom;
    public Date dateTo;
    public String unit;
    public double number;
    public int periodId;
    public String timeCode;

    private final List<VirtualEntryWorkDay> virtualEntryWorkDayList = new ArrayList<>();
    private final PeriodRepository repository;

    /**
     * An empty unit, e.g. the group the list adapters collect disbursements in.
     */
    public WorkUnit() {
        this(null, null, null, "", 0, 0, "");
    }

    public WorkUnit(Context context, Date dateFrom, Date dateTo, String unit, double number, int periodId, String timeCode) {
        this.repository = new PeriodRepository(context);
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.unit = unit;
        this.number = number;
        this.periodId = periodId;
        this.timeCode = timeCode;
    }

    /**
     * True when the unit overlaps the range from..to (both inclusive). A unit whose end is later
     * than its start ends just before dateTo (a unit from midnight of day 1 to midnight of day 8
     * covers days 1 to 7); a unit with equal dates covers that instant's day.
     */
    public boolean belongsToDates(Date from, Date to) {
        if (dateFrom == null || dateTo == null || from == null || to == null) {
            return false;
        }
        boolean startsBeforeRangeEnds = !dateFrom.after(to);
        boolean endsAfterRangeStarts = dateTo.after(dateFrom) ? dateTo.after(from) : !dateFrom.before(from);
        return startsBeforeRangeEnds && endsAfterRangeStarts;
    }

    /**
     * Takes the id of the first period whose dates hold this unit's start; no match keeps the id.
     */
    public void setPeriodIdFromList(List<Period> periods) {
        for (Period period : periods) {
            if (dateFrom != null && period.dateFrom != null && period.dateTo != null
                    && !dateFrom.before(period.dateFrom) && !dateFrom.after(period.dateTo)) {
                periodId = period.periodId;
                return;
            }
        }
    }

    public List<VirtualEntryWorkDay> getVirtualEntryWorkDayList() {
        return virtualEntryWorkDayList;
    }

    /**
     * Replaces the list with the stored days of this unit's period that it covers.
     */
    public void loadVirtualEntryWorkDayListFromDatabase() {
        virtualEntryWorkDayList.clear();
        virtualEntryWorkDayList.addAll(repository.getVirtualEntryWorkDays(this));
    }

    /**
     * Days marked deleted (sync status 4) count nothing.
     */
    public double getWorkedHours() {
        double hours = 0;
        for (VirtualEntryWorkDay day : virtualEntryWorkDayList) {
            if (day.syncStatus != WorkDay.DELETED) {
                hours += day.hoursWorked;
            }
        }
        return hours;
    }

    /**
     * The scheduled number less the hours worked, never below 0.
     */
    public double getFreeHours() {
        return Math.max(0, number - getWorkedHours());
    }

    public double getWorkedHoursOnTimesheetEntry(TimesheetEntry entry) {
        double hours = 0;
        for (VirtualEntryWorkDay day : virtualEntryWorkDayList) {
            if (day.timesheetID == entry.internalID && day.syncStatus != WorkDay.DELETED) {
                hours += day.hoursWorked;
            }
        }
        return hours;
    }

    /**
     * Stores the unit, replacing the stored one with the same period and dates.
     */
    public boolean save() {
        return repository.saveWorkUnit(this) >= 0;
    }
}
