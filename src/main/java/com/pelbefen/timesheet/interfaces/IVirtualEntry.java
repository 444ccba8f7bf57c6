package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

/**
 * Gives access to the current fragment's virtual entry workday and the period that contains it.
 */
public interface IVirtualEntry {
    /**
     * Return the virtual entry of the current fragment
     * @return the virtual entry of the current fragment
     */
    VirtualEntryWorkDay getVirtualEntry();

    /**
     * Given a virtual entry workday, return the corresponding  period that contains that virtual entry workday
     * @param pVirtualEntry the virtual entry workday
     * @return the period that contains the virtual entry workday
     */
    Period getSelectedPeriod(VirtualEntryWorkDay pVirtualEntry);

}
