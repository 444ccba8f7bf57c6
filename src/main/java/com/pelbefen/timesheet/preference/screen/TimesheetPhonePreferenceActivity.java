package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;

import unnamed.MainFragment;
import unnamed.PhoneMenuPreferenceBase;

/**
 * Phone settings: the settings list full screen, each row opening its screen in its place.
 */
public class TimesheetPhonePreferenceActivity extends PhoneMenuPreferenceBase {

    @Override
    protected MainFragment createMainFragment() {
        return new MainFragment();
    }

    @Override
    protected Intent createLoginIntent() {
        return new Intent(this, TimesheetLoginActivity.class);
    }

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

    /**
     * The menu is a list whose rows open the security, about, session and application screens,
     * so everything below the menu sits one level deeper than PhoneMenuPreferenceBase counts it.
     */
    @Override
    public int containerIdFor(Fragment fragment) {
        if (fragment instanceof MainFragment) {
            return 0;
        }
        if (isSubScreen(fragment)) {
            return 2;
        }
        return Math.max(super.containerIdFor(fragment), 0) + 1;
    }

    /**
     * Screens opened from the application preferences.
     */
    static boolean isSubScreen(Fragment fragment) {
        return fragment instanceof VisibilityAndSortOrderFragment || fragment instanceof SyncQueueFragment
                || fragment instanceof TimesheetReminderPreferenceFragment;
    }
}
