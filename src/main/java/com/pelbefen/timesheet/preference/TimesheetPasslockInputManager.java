package com.pelbefen.timesheet.preference;

import android.content.Intent;

import com.pelbefen.account.AccountAuthenticator;
import com.pelbefen.account.AccountSelector;
import com.pelbefen.preference.PasslockInputManagerBase;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputFragment;
import com.pelbefen.timesheet.screens.MainActivityBase;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.util.TimesheetGeneralFunctionality;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.util.UIFunctionality;

/**
 * Timesheet-specific passlock handling: where to go after unlocking, and which account's password
 * to check.
 */
public class TimesheetPasslockInputManager extends PasslockInputManagerBase {

    public TimesheetPasslockInputManager(TimesheetPasslockInputActivity activity, int opMode, String messageToShow) {
        super(activity, opMode, messageToShow);
    }

    public TimesheetPasslockInputManager(TimesheetPasslockInputFragment fragment, int opMode, String messageToShow) {
        super(fragment, opMode, messageToShow);
    }

    @Override
    protected Intent createIntentToMainActivity() {
        Intent intent;
        // With no account yet, unlocking leads to the login screen instead of the main screen.
        if(!TimesheetGeneralFunctionality.existsAnyAccount(context)) {
            intent = new Intent(context, TimesheetLoginActivity.class);
        } else {
            intent = new Intent(context,
                    UIFunctionality.isXLargeScreen(context) ? TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class);
        }
        // When an activity is set, the period flag and period id from its launching intent are
        // forwarded. This way the main screen reopens the same period; missing extras become false
        // and 0.
        if(activity != null) {
            boolean launchPeriodFragmentTooBoolean = activity.getIntent()
                    .getBooleanExtra(MainActivityBase.launchPeriodFragmentTooTag, false);
            intent.putExtra(MainActivityBase.launchPeriodFragmentTooTag, launchPeriodFragmentTooBoolean);
            int periodId = activity.getIntent()
                    .getIntExtra(MainActivityBase.periodIdTag, 0);
            intent.putExtra(MainActivityBase.periodIdTag, periodId);
        }
        return intent;
    }

    @Override
    protected String getPasswordFromAccount() {
        AccountAuthenticator authenticator = new AccountAuthenticator(context, TimesheetWebservice.getAccountSelector());
        TimesheetPreferenceManager preferenceManager = new TimesheetPreferenceManager(context);
        // The password is checked against the currently selected account only.
        return authenticator.getPassword(preferenceManager.getCurrentAccountName());
    }

    @Override
    protected String getAppTitle() {
        return context.getText(R.string.app_name).toString();
    }

    @Override
    protected AccountSelector getAccountSelector() {
        return TimesheetWebservice.getAccountSelector();
    }
}
