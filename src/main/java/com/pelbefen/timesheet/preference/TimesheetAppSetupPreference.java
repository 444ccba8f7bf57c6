package com.pelbefen.timesheet.preference;

import android.content.Context;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.interfaces.IAppSetupPreference;

import java.util.List;

public class TimesheetAppSetupPreference implements IAppSetupPreference {
    private Context mContext;

    public TimesheetAppSetupPreference(Context context) {
        mContext = context;
    }

    @Override
    public void setAppSetup(List<AppSetup> appSetupList) {
        // The list must be stored first, because the minimum search length is read back from the
        // stored setup.
        TimesheetDynamicPreference.setAppSetup(mContext, appSetupList);
        setMinSearchLengthForFixCases();
    }

    private void setMinSearchLengthForFixCases() {
        AppSetup minSearchLength = TimesheetDynamicPreference.getMinimumSearchLengthAppSetup(mContext);
        // Only a fixed, non-empty default overrides the user's minimum search length; otherwise
        // the user setting is left unchanged.
        if(minSearchLength != null && minSearchLength.fixedValue &&
                !minSearchLength.defaultValue.isEmpty()) {
            new TimesheetPreferenceManager(mContext).setMinSearchLength(minSearchLength.defaultValue);
        }
    }
}
