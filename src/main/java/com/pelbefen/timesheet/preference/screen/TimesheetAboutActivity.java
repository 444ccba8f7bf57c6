package com.pelbefen.timesheet.preference.screen;

import unnamed.AppInfoProvider;
import unnamed.RedirectActivity;
import unnamed.ThirdPartyPolicyInfo;

/**
 * The Timesheet about screen, opened from the settings' about entry.
 */
public class TimesheetAboutActivity extends RedirectActivity {

    @Override
    protected AppInfoProvider getDataSource() {
        return new ThirdPartyPolicyInfo();
    }
}
