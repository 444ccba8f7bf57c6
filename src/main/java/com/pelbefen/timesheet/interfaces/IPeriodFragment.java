package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkUnit;

/**
 * Navigation callbacks for a period screen: quick entry for a work unit, hours detail for a cell
 * and day, or detail for an entry.
 */
public interface IPeriodFragment {

    /**
     * Launch quick entry with the selected work unit
     *
     * @param pWorkUnit the selected work unit
     */
    void launchQuickEntry(WorkUnit pWorkUnit);

    /*
     * Launch the entry hours detail view for the cell selected entry and day. 
     */
    void launchEntryHoursDetail(int pCellPosition, long pIndexInDetailHours);

    /**
     * Launch the entry detail for the given entry.
     *
     * @param pEntry the entry to show
     */
    void launchEntryDetail(TimesheetEntry pEntry);

}
