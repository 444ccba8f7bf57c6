package com.pelbefen.timesheet.preference.screen;

import com.pelbefen.preference.screen.PasslockFragmentBase;
import com.pelbefen.preference.screen.SecurityPreferenceFragmentBase;

/**
 * Fragment for security settings.
 */
public class TimesheetSecurityPreferenceFragment extends SecurityPreferenceFragmentBase
{
    //region Overridden Methods

    @Override
    protected PasslockFragmentBase getPasslockFragment()
    {
        // Gives the shared security screen the timesheet passlock fragment.
        return new TimesheetPasslockFragment();
    }

    //endregion
}
