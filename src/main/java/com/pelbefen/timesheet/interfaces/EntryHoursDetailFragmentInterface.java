package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

/**
 * Callback that applies a virtual entry workday's values to the new entry.
 */
public interface EntryHoursDetailFragmentInterface {

    /**
     * Update the values of the new entry with the given virtual entry workday.
     */
    void updateNewEntryValues(VirtualEntryWorkDay pVirtualEntryWorkDay);
}
