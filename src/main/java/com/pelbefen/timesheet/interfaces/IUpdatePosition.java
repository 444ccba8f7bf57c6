/*
 * Callback contract that hands a selected position value to its implementer.
 */
package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.entity.TimesheetValueInfo;

public interface IUpdatePosition {
    void updatePosition(TimesheetValueInfo pSelectedPosition);
}
