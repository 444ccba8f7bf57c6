/*
 * Stores the app setup list it receives and then checks the minimum search length setting. If that
 * setting is fixed and has a non-empty default, the default is copied into Preferences so that the
 * stored minimum search length follows it.
 */
package com.pelbefen.timesheet.preference;

import android.content.Context;

import com.pelbefen.entity.AppSetup;

import java.util.List;

import unnamed.AppSetupPreference;
import unnamed.Preferences;
import unnamed.SettingsUtils;

public class TimesheetAppSetupPreference implements AppSetupPreference {
    private Context mContext;

    public TimesheetAppSetupPreference(Context context) {
        mContext = context;
    }

    @Override
    public void setAppSetup(List<AppSetup> appSetupList) {
        SettingsUtils.setAppSetup(mContext, appSetupList);
        setMinSearchLengthForFixCases();
    }

    private void setMinSearchLengthForFixCases() {
        AppSetup minSearchLength = SettingsUtils.getMinimumSearchLengthAppSetup(mContext);
        // The lookup can return null when no such setup exists. An empty default is skipped, so
        // the stored value is never overwritten with an empty string.
        if(minSearchLength != null && minSearchLength.fixedValue &&
                !minSearchLength.defaultValue.isEmpty()) {
            new Preferences(mContext).setMinimumSearchLength(minSearchLength.defaultValue);
        }
    }
}
