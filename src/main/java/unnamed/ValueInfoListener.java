package unnamed;

import com.pelbefen.timesheet.entity.TimesheetValueInfo;

/**
 * Receives the position (selected) and the department (changed) looked up for the resource.
 * TimesheetBaseActivity implements it; a failed lookup passes null.
 */
public interface ValueInfoListener {
    void onValueInfoSelected(TimesheetValueInfo info);

    void onValueInfoChanged(TimesheetValueInfo info);
}
