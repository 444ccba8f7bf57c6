package unnamed;

import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

/**
 * Implemented by the host activity: an edited entry day goes back to the hours list.
 */
public interface DayListener {
    void onDaySelected(VirtualEntryWorkDay day);
}
