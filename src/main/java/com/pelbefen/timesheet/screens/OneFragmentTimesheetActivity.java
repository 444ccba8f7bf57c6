package com.pelbefen.timesheet.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPhonePreferenceActivity;

import unnamed.LayoutRes;
import unnamed.PeriodListFragment;
import unnamed.Preferences;
import unnamed.TimesheetBaseActivity;
import unnamed.TimesheetEntryListFragment;

/**
 * Single-pane timesheet screen, opened when the screen is not extra large.
 */
public class OneFragmentTimesheetActivity extends TimesheetBaseActivity {

    /**
     * isTwoPane (false for this class)
     *
     * @return
     */
    @Override
    protected boolean isTwoPane() {
        return false;
    }

    /**
     * getTargetActivity: the settings screen, opened from the toolbar at the period list
     *
     * @return
     */
    @Override
    protected Class getTargetActivity() {
        return TimesheetPhonePreferenceActivity.class;
    }

    /**
     * Log out and show the Login screen
     */
    @Override
    protected void onLoginRequired() {
        loggingOut = true;
        Preferences helper = new Preferences(this);
        helper.saveUserTypeStandard();
        helper.resetStepStatuses();
        Intent intent = new Intent(this, TimesheetLoginActivity.class);
        // The login screen gets isCommingAfterLogout to tell a logout from a normal start;
        // NO_HISTORY keeps it out of the history once the user leaves it.
        intent.putExtra("isCommingAfterLogout", true);
        intent.putExtra("dummyExtra", true);
        // OR keeps any flags the intent already has.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * getLayoutId
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.TIMESHEET_ONE_FRAGMENT;
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade in
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        PeriodListFragment fragment = new PeriodListFragment();
        showFragment(fragment, "TimesheetFragment");
        // Opened from a periods-widget row (through the launch screen): that period's entries
        // come on top of the list.
        if (getIntent().getBooleanExtra(launchPeriodFragmentExtra, false)) {
            Bundle arguments = new Bundle();
            arguments.putInt("com.pelbefen.timesheet.PERIOD_ID", getIntent().getIntExtra(periodIdExtra, 0));
            Fragment entries = new TimesheetEntryListFragment();
            entries.setArguments(arguments);
            showFragment(entries, "PeriodFragment");
        }
    }

    /**
     * Show a fragment (i.e. go forwards)
     *
     * @param context    The fragment to show
     * @param tag        The fragment's tag
     */
    @Override
    public void showFragment(Fragment context, String tag) {
        // Unlike the two-pane screen, every fragment goes full screen on top of the back stack,
        // with no special case for PeriodListFragment.
        showFullScreen(context, tag);
    }

}
