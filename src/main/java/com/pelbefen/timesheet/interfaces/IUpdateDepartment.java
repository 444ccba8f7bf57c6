/*
 * Callback contract that hands a selected department value to its implementer.
 */
package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.entity.TimesheetValueInfo;

public interface IUpdateDepartment {
    void updateDepartment(TimesheetValueInfo pSelectedDepartment);
}
