package com.pelbefen.timesheet.preference.screen;

import com.pelbefen.preference.screen.PasslockFragmentBase;
import com.pelbefen.preference.screen.PasslockInputFragmentBase;

/**
 * Plugs the Timesheet PIN input screen into the shared passlock flow.
 */
public class TimesheetPasslockFragment extends PasslockFragmentBase {
    @Override
    protected PasslockInputFragmentBase getPasslockInputFragment() {
        return new TimesheetPasslockInputFragment();
    }
}
