/*
 * Passlock screen whose only override returns a new PassLockInputFragment each time the base asks
 * for one.
 */
package com.pelbefen.timesheet.preference.screen;

import unnamed.PassLockFragment;
import unnamed.PassLockInputFragment;

public class TimesheetPasslockFragment extends PassLockFragment {
    @Override
    protected PassLockInputFragment getPasslockInputFragment() {
        return new PassLockInputFragment();
    }
}
