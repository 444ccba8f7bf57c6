/*
 * Runs the tablet settings as a two-pane screen. containerIdFor gives each fragment a depth, and
 * showFragment uses that depth to put the settings list on the left. A depth-1 screen clears the
 * right pane first, and deeper screens are added on top of what the right pane shows.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;

import unnamed.BaseBroadcastActivity2;
import unnamed.ClientCertificateFragment;
import unnamed.PassLockFragment;
import unnamed.PassLockInputFragment;
import unnamed.PreferencesListFragment;
import unnamed.SettingsListFragment;

/**
 * Tablet settings: the settings list on the left, the screen of the chosen row on the right.
 */
public class TimesheetTabletPreferenceActivity extends BaseBroadcastActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.settings_tablet;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The list goes through showFragment, so the SettingsListFragment branch places it in the
        // left pane.
        showFragment(new PreferencesListFragment(), "TabletMenuPreferenceFragment");
    }

    /**
     * A row of the list replaces whatever the right side shows; deeper screens stack on it.
     */
    @Override
    public void showFragment(Fragment fragment, String tag) {
        // This check runs before containerIdFor, so the list never reaches the right-pane
        // handling.
        if (fragment instanceof SettingsListFragment) {
            showLeftSide(fragment, tag);
            return;
        }
        // Only depth 1, a top-level row, pops the right side first. Depths 2 and 3 skip the pop,
        // so they open over the screen they came from.
        if (containerIdFor(fragment) == 1) {
            popRightSide();
        }
        showRightSide(fragment, tag);
    }

    @Override
    public int containerIdFor(Fragment fragment) {
        if (fragment instanceof SettingsListFragment) {
            return 0;
        }
        // This is checked before the depth-2 cases, so a PassLockInputFragment always gets 3, one
        // level above the passlock screen.
        if (fragment instanceof PassLockInputFragment) {
            return 3;
        }
        // The sub-screens of the application preferences come from the phone activity's
        // isSubScreen, so both layouts agree on which screens sit at depth 2.
        if (fragment instanceof PassLockFragment || fragment instanceof ClientCertificateFragment
                || TimesheetPhonePreferenceActivity.isSubScreen(fragment)) {
            return 2;
        }
        // Any fragment not matched above counts as a top-level row.
        return 1;
    }

    @Override
    protected Intent createLoginIntent() {
        return new Intent(this, TimesheetLoginActivity.class);
    }

    /**
     * There are no extra broadcast actions, so there is nothing to handle.
     */
    @Override
    protected void onCustomBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
    }

    @Override
    protected boolean isTitleStackEnabled() {
        return false;
    }
}
