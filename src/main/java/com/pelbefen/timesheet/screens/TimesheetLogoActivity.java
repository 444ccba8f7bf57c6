/*
 * Launch screen that starts a period sync when it is created, then picks the next screen. Without
 * an account and an enabled session it goes to login. If a passlock is due it goes to passlock
 * input. Otherwise it opens the two-pane timesheet screen on extra-large screens and the one-pane
 * screen elsewhere, passing the period-launch extras on.
 */
package com.pelbefen.timesheet.screens;

import android.content.Intent;
import android.os.Bundle;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputActivity;

import unnamed.BaseLaunchActivity;
import unnamed.ColumnConstants;
import unnamed.DateUtil;
import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.PreferenceStore;
import unnamed.TimesheetBaseActivity;
import unnamed.TimesheetUtils;
import unnamed.UiUtils;

public class TimesheetLogoActivity extends BaseLaunchActivity {

    /**
     * isSessionValid
     *
     * @return type
     */
    private boolean isSessionValid() {
        Preferences helper = new Preferences(this);
        // Both checks must pass; failing either one sends the user to login.
        return TimesheetUtils.hasSelectedAccount(this) && helper.isEnabled(false);
    }

    /**
     * Create the next intent
     *
     * @return Intent
     */
    @Override
    public Intent createNextIntent() {
        PreferenceStore.getWebserviceVersion(this);
        if (!isSessionValid()) {
            Intent intent = new Intent(this, TimesheetLoginActivity.class);
            return intent;
        } else {
            // Ask for the passlock before proceeding if it is required
            if (DateUtil.isPasslockRequired(this)) {
                Intent intent = new Intent(this, TimesheetPasslockInputActivity.class);
                // Tells the passlock screen it was reached at app start rather than from inside
                // the app.
                intent.putExtra("isLaunchedWhenStartingApp", true);
                return intent;
            }
            Intent intent;
            if (UiUtils.isXLargeScreen(this)) {
                intent = new Intent(TimesheetLogoActivity.this, TwoFragmentsTimesheetActivity.class);
            } else {
                intent = new Intent(TimesheetLogoActivity.this, OneFragmentTimesheetActivity.class);
            }
            // The defaults are false and 0, so a plain launch forwards false and the timesheet
            // screen shows only the period list. For example, a widget row for period 42 forwards
            // true and 42, and that period's entries open.
            boolean launchPeriodFragment = getIntent().getBooleanExtra(TimesheetBaseActivity.launchPeriodFragmentExtra, false);
            intent.putExtra(TimesheetBaseActivity.launchPeriodFragmentExtra, launchPeriodFragment);
            int periodId = getIntent().getIntExtra(TimesheetBaseActivity.periodIdExtra, 0);
            intent.putExtra(TimesheetBaseActivity.periodIdExtra, periodId);
            return intent;
        }
    }

    /**
     * Get the logo id
     *
     * @return The image id
     */
    @Override
    protected int getImageResId() {
        return ColumnConstants.LOGO_IMAGE;
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PeriodRepository repository = new PeriodRepository(this);
        // Runs each time the launch screen is created, whichever screen follows.
        repository.syncPeriods(); // sync periods
    }

}
