package com.pelbefen.timesheet.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetTabletPreferenceActivity;

import unnamed.EntryDetailFragment;
import unnamed.EntryHoursFragment;
import unnamed.LayoutRes;
import unnamed.OverviewFragment;
import unnamed.PeriodListFragment;
import unnamed.Preferences;
import unnamed.TimesheetBaseActivity;
import unnamed.TimesheetEntryListFragment;
import unnamed.TimesheetValuesFragment;

/**
 * Two-pane timesheet screen. currentIndex 1 is entry detail mode and 2 entry hours mode; going
 * back moves currentIndex between states rather than popping the stack.
 */
public class TwoFragmentsTimesheetActivity extends TimesheetBaseActivity {

    /**
     * Find the back state for the entry detail fragment container
     *
     * @return
     */
    private int entryDetailBackState() {
        // Returns 0 when no entry detail fragment exists or neither origin flag is set.
        int backState = 0;

        Fragment f = getSupportFragmentManager().findFragmentByTag("EntryDetailFragment");

        if (f != null) {
            EntryDetailFragment fragment = (EntryDetailFragment) f;
            // Find the origin of the entry detail fragment
            if (!fragment.launchedFromHoursDetail && !fragment.launchedFromQuickEntry) { // coming from entry list
                backState = 3;
            }
            // Checked last, so 2 wins when both origin flags are set.
            if (fragment.launchedFromHoursDetail) { // coming from entry hours fragment
                backState = 2;
            }
        }
        return backState;
    }

    /**
     * Find the back state for the entry hours fragment container
     *
     * @return
     */
    private int getEntryHoursState() {
        // Returns 3 only when the hours fragment was opened from entry detail, otherwise 0.
        int backState = 0;

        Fragment f = getSupportFragmentManager().findFragmentByTag("EntryHoursDetailFragment");

        if (f != null) {
            EntryHoursFragment fragment = (EntryHoursFragment) f;
            // Find the origin of the entry hours detail fragment
            if (fragment.launchedFromDetail) { // coming from entry detail fragment
                backState = 3;
            }
        }
        return backState;
    }

    /**
     * isTwoPane (returns true for this class)
     *
     * @return
     */
    @Override
    protected boolean isTwoPane() {
        return true;
    }

    /**
     * getTargetActivity (returns preference class for this class)
     *
     * @return
     */
    @Override
    protected Class getTargetActivity() {
        return TimesheetTabletPreferenceActivity.class;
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
        // Same logout sequence as the single-pane screen.
        Intent intent = new Intent(this, TimesheetLoginActivity.class);
        intent.putExtra("isCommingAfterLogout", true);
        intent.putExtra("dummyExtra", true);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * get entry detail mode (either going forwards or backwards)
     *
     * @return
     */
    @Override
    protected boolean isEntryDetailMode() {
        return currentIndex == 1;
    }

    /**
     * get entry hours mode (either going forwards or backwards)
     *
     * @return
     */
    @Override
    protected boolean isEntryHoursMode() {
        return currentIndex == 2;
    }

    /**
     * getFragmentPosition
     *
     * @param fragment
     * @return
     */
    @Override
    public int getFragmentPosition(Fragment fragment) {
        int position = super.getFragmentPosition(fragment);

        // Example: base position 4 in mode 1 gives 6 for detail, hours or values fragments;
        // overview adds 2, the entry list adds 1, other fragments keep 4.
        if (fragment instanceof EntryDetailFragment || fragment instanceof EntryHoursFragment || fragment instanceof TimesheetValuesFragment) {
            // Offset the position by the current fragment mode
            position = position + currentIndex + 1;
        } else if (fragment instanceof OverviewFragment) {
            position = position + 2;
        } else if (fragment instanceof TimesheetEntryListFragment) {
            position = position + 1;
        }
        return position;
    }

    /**
     * getLayoutId
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.TIMESHEET_TWO_FRAGMENTS;
    }

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = new PeriodListFragment();
        // Arguments are set only when the launch screen forwards a period to open (a periods-widget
        // row); otherwise the fragment gets none.
        if (getIntent().getBooleanExtra(launchPeriodFragmentExtra, false)) {
            Bundle arguments = new Bundle();
            arguments.putInt("com.pelbefen.timesheet.PERIOD_ID", getIntent().getIntExtra(periodIdExtra, 0));
            fragment.setArguments(arguments);
        }
        showFragment(fragment, "TimesheetFragment");
    }

    /**
     * Show a fragment (i.e. go forwards)
     *
     * @param fragment    The fragment to show
     * @param tag        The fragment's tag
     */
    @Override
    public void showFragment(Fragment fragment, String tag) {
        if (fragment instanceof TimesheetEntryListFragment) {
            // Clear the list of entries back pages
            popRightSide();
        }
        if (fragment instanceof PeriodListFragment) {
            // The PeriodListFragment goes into the left pane
            showLeftSide(fragment, tag);
        } else {
            // Every fragment except the period list is added on top in the right pane.
            showRightSide(fragment, tag);
        }

    }

    /**
     * containerIdFor
     *
     * @param fragment
     * @return
     */
    @Override
    public int containerIdFor(Fragment fragment) {
        // Find which fragment container we should show the fragment in
        if (fragment instanceof PeriodListFragment || fragment instanceof TimesheetEntryListFragment) {
            // Container indexes: 0 lists, 1 entry detail, 2 hours or values, 3 overview; other
            // types use the base class.
            return 0;
        } else if (fragment instanceof EntryDetailFragment) {
            return 1;
        } else if (fragment instanceof EntryHoursFragment || fragment instanceof TimesheetValuesFragment) {
            return 2;
        } else if (fragment instanceof OverviewFragment) {
            return 3;
        }
        return super.containerIdFor(fragment);
    }

    /**
     * Go back in the fragment stack
     */
    @Override
    public void decrementStackIndex() {
        // Use the fragment mode to help determine the correct going backwards state

        switch (currentIndex) {
            // Only modes other than 1, 2 and 3 pop through the base class; those three change
            // currentIndex only.
            default:
                super.decrementStackIndex();
                break;
            // From entry detail, the next mode depends on the origin: 3 from the list, 2 from
            // hours, else 0.
            case 1:
                // Find the origin of the entry detail
                currentIndex = entryDetailBackState();
                break;
            // From entry hours, back gives 3 if it was opened from entry detail, else 0.
            case 2:
                // Find the origin of the entry hours
                currentIndex = getEntryHoursState();
                break;
            // Mode 3 always returns to 0.
            case 3:
                // Find the previous state
                currentIndex = 0;
                break;
        }
    }

}
