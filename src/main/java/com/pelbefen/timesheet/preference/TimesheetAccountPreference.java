/*
 * Supplies the timesheet account selector from TimesheetWebservice to the shared account
 * preference, reports backend 0, and on reset sets the status of step 2 to 2 in the given
 * preference manager.
 */
package com.pelbefen.timesheet.preference;

import android.content.Context;

import com.pelbefen.account.AccountSelector;
import com.pelbefen.preference.CommonAccountPreferenceBase;
import com.pelbefen.preference.CommonPreferenceManager;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

public class TimesheetAccountPreference extends CommonAccountPreferenceBase{

	public TimesheetAccountPreference(Context context) {
        super(context);
    }

    @Override
    protected AccountSelector getAccountSelector() {
        return TimesheetWebservice.getAccountSelector();
    }

    protected int getSelectedBackend() {
        return 0;
    }

    @Override
    protected void resetExtraSteps(CommonPreferenceManager preferenceManager) {
        preferenceManager.setStepStatus(2, 2);
    }
}
