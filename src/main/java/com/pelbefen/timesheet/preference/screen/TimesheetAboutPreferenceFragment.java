/*
 * Supplies the About screen base with the timesheet pieces: the activity class to open and a
 * TimesheetPreferenceManager built for the given context on each call.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;

import com.pelbefen.preference.CommonPreferenceManager;
import com.pelbefen.preference.screen.AboutPreferenceFragmentBase;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;

public class TimesheetAboutPreferenceFragment extends AboutPreferenceFragmentBase {
    @Override
    protected Class<?> getAboutActivity() {
        return TimesheetAboutActivity.class;
    }

    @Override
    protected CommonPreferenceManager getPreferenceManager(Context context) {
        return new TimesheetPreferenceManager(context);
    }
}
