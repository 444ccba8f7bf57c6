/*
 * Timesheet variant of the passcode input screen. The base calls initManager to build a
 * TimesheetPasslockInputManager from fistUnlockSteps and the old PIN, and the account selector
 * comes from TimesheetWebservice.
 */
package com.pelbefen.timesheet.preference.screen;

import com.pelbefen.account.AccountSelector;
import com.pelbefen.preference.screen.PasslockInputFragmentBase;
import com.pelbefen.timesheet.preference.TimesheetPasslockInputManager;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

public class TimesheetPasslockInputFragment extends PasslockInputFragmentBase {
    @Override
    protected void initManager(int fistUnlockSteps, String oldPinCode) {
        manager = new TimesheetPasslockInputManager(this, fistUnlockSteps, oldPinCode);
    }

    @Override
    protected AccountSelector getAccountSelector() {
        return TimesheetWebservice.getAccountSelector();
    }
}
