package unnamed;

import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

/**
 * Implemented by the host activity: the day of the entry being edited.
 */
public interface EntryDayProvider {
    VirtualEntryWorkDay getEntryDay();
}
