package com.pelbefen.timesheet.preference.screen;

import unnamed.PassLockFragment;
import unnamed.SecuritySettingsFragment;

/**
 * Fragment for security settings.
 */
public class TimesheetSecurityPreferenceFragment extends SecuritySettingsFragment
{
    //region Overridden Methods

    @Override
    protected PassLockFragment createPassLockFragment()
    {
        // Gives the shared security screen the timesheet passlock fragment.
        return new TimesheetPasslockFragment();
    }

    //endregion
}
