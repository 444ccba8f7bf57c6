/*
 * Supplies the timesheet app's values for the shared about screen: an icon, a backend string, the
 * product name from app_name, a third-party policy file name and the webservice namespace from
 * TimesheetDynamicPreference. It adds no extra details to the activity.
 */
package com.pelbefen.timesheet.preference;

import android.app.Activity;
import android.content.Context;

import com.pelbefen.interfaces.IAbout;
import com.pelbefen.timesheet.R;

public class TimesheetAbout implements IAbout {

    @Override
    public int getIconResource() {
        return R.drawable.ic_timesheetabouticon;
    }

    @Override
    public int getBackendStringId() {
        return R.string.unit4bw;
    }

    @Override
    public String getProductName(Context context) {
        return context.getText(R.string.app_name).toString();
    }

    @Override
    public String getThirdPartyUri() {
        // This is a bare file name with no path or scheme.
        return "Timesheet-third-party-policy.txt";
    }

	@Override
	public String getWebserviceName(Context context) {
		return TimesheetDynamicPreference.getWebserviceNamespace(context);
	}

    @Override
    public void updateSpecificAboutInfo(Activity activity) {
        // no extra information
    }
}
