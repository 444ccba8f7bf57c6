package unnamed;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

/**
 * Implemented by the host activity: the period that holds a day of the entry being edited.
 */
public interface PeriodProvider {
    Period getPeriodForDay(VirtualEntryWorkDay workDay);
}
