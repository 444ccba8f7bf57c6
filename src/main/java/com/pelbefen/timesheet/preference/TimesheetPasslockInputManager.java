/*
 * Builds the intent that leaves the passlock screen. It goes to the login activity when no account
 * is selected, and otherwise to the main timesheet activity chosen by screen size. An instance
 * built from the activity forwards the launch-period flag and the period id from that activity's
 * own intent. An instance built from a fragment has no activity and forwards neither. The opMode
 * argument is accepted but not stored, and the helpers give the stored password, app title and
 * account selector.
 */
package com.pelbefen.timesheet.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputActivity;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;

import unnamed.AccountSelector;
import unnamed.AppPreferences;
import unnamed.SoapService;
import unnamed.TimesheetBaseActivity;
import unnamed.TimesheetUtils;
import unnamed.UiUtils;
import unnamed.UserAccountAuthenticator;

public class TimesheetPasslockInputManager {

    protected final Context context;

    protected final Activity activity;

    public final String messageToShow;

    public TimesheetPasslockInputManager(TimesheetPasslockInputActivity activity, int opMode, String messageToShow) {
        this.context = activity;
        this.activity = activity;
        this.messageToShow = messageToShow;
    }

    public TimesheetPasslockInputManager(Fragment fragment, int opMode, String messageToShow) {
        this.context = fragment.requireContext();
        // With no activity, createIntentToMainActivity skips forwarding the extras.
        this.activity = null;
        this.messageToShow = messageToShow;
    }

    public Intent createIntentToMainActivity() {
        Intent intent;
        if(!TimesheetUtils.hasSelectedAccount(context)) {
            intent = new Intent(context, TimesheetLoginActivity.class);
        } else {
            intent = new Intent(context,
                    UiUtils.isXLargeScreen(context) ? TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class);
        }
        if(activity != null) {
            // A missing flag reads as false and a missing period id as 0, so both extras are
            // always put on the new intent.
            boolean launchPeriodFragmentTooBoolean = activity.getIntent()
                    .getBooleanExtra(TimesheetBaseActivity.launchPeriodFragmentExtra, false);
            intent.putExtra(TimesheetBaseActivity.launchPeriodFragmentExtra, launchPeriodFragmentTooBoolean);
            int periodId = activity.getIntent()
                    .getIntExtra(TimesheetBaseActivity.periodIdExtra, 0);
            intent.putExtra(TimesheetBaseActivity.periodIdExtra, periodId);
        }
        return intent;
    }

    protected String getPasswordFromAccount() {
        UserAccountAuthenticator authenticator = new UserAccountAuthenticator(context, getAccountSelector());
        AppPreferences preferences = new AppPreferences(context);
        // Reads the password of the current account through an authenticator built on the
        // SoapService account selector.
        return authenticator.getPassword(preferences.getCurrentAccount());
    }

    protected String getAppTitle() {
        return context.getText(R.string.app_name).toString();
    }

    protected AccountSelector getAccountSelector() {
        return SoapService.getAccountSelector(context);
    }
}
