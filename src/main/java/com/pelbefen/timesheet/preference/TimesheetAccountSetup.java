/*
 * Fills in the timesheet specifics of the shared account setup flow: which activity to open
 * afterwards, which login task runs, which webservice transports are built, and the strings for
 * the extra setup step. The process has more than one step, and the extra step uses a separate
 * QueryEngineV200606Java transport. Extra-step strings are looked up in TimesheetDynamicPreference
 * by ids 183 to 186. When data changes, a reset broadcast goes out to any registered receivers.
 */
package com.pelbefen.timesheet.preference;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.account.AddAccountFragmentManagerBase;
import com.pelbefen.asynctask.LoginSetupAsyncTaskBase;
import com.pelbefen.preference.AccountSetupBase;
import com.pelbefen.preference.CommonAccountPreferenceBase;
import com.pelbefen.timesheet.asynctask.GetResourceIdAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetLoginSetupAsyncTask;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.webservice.QueryEngineV200606Java;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.util.UIFunctionality;
import com.pelbefen.webservice.WebserviceTransport;

public class TimesheetAccountSetup extends AccountSetupBase {
    /* (non-Javadoc)
     * @see com.pelbefen.preference.AccountSetupBase#getActivityToRedirect(android.content.Context)
     */
    @Override
    public Class<?> getActivityToRedirect(Context context) {
        // Extra-large screens get the two-fragment activity and all other screens get the
        // single-fragment one.
        return UIFunctionality.isXLargeScreen(context) ?
                TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class;
    }

    @Override
    public LoginSetupAsyncTaskBase createAsyncTask(Context context,
            AddAccountFragmentManagerBase addAccountFragmentManagerBase, int messageId, boolean extraStep, int stepsTotal) {
        // The extraStep flag is not passed on. The task receives only the context, the manager,
        // the message id and the total number of steps.
        return new TimesheetLoginSetupAsyncTask(context, addAccountFragmentManagerBase, messageId, stepsTotal);
    }

    /* (non-Javadoc)
     * @see com.pelbefen.preference.AccountSetupBase#notifyChanges(android.content.Context)
     */
    @Override
    public void notifyChanges(Context context) {
        // Any receiver registered for this exact action string gets the reset, so the string must
        // match on both sides.
        Intent intent = new Intent("com.pelbefen.RESEST_DATA");
        context.sendBroadcast(intent);
    }

    /* (non-Javadoc)
     * @see com.pelbefen.preference.AccountSetupBase#isProcessWithOnlyOneStep()
     */
    @Override
    public boolean isProcessWithOnlyOneStep() {
        // Returning false makes the base flow run more than one step.
        return false;
    }

    /* (non-Javadoc)
     * @see com.pelbefen.preference.AccountSetupBase#getAccountPreference(android.content.Context)
     */
    @Override
    public CommonAccountPreferenceBase getAccountPreference(Context context) {
        return new TimesheetAccountPreference(context);
    }

    /* (non-Javadoc)
     * @see com.pelbefen.preference.AccountSetupBase#requestWebserviceData(android.content.Context, com.pelbefen.webservice.WebserviceTransport)
     */
    @Override
    public void requestWebserviceData(Context context, WebserviceTransport webservice) {
        // The resource id is fetched only when the server's webservice version supports it.
        // Otherwise nothing is requested.
        if(TimesheetWebserviceVersion.canGetResourceIdFromServer(context)) {
            new GetResourceIdAsyncTask(context, null).execute();
        }
    }

	@Override
	public String getWebserviceNamespace(Context context) {
		return TimesheetDynamicPreference.getWebserviceNamespace(context);
	}

	@Override
	public WebserviceTransport createWebservice(Context context, String url,
			String webserviceNamespace, String company) {
		// The company argument is not passed to this transport.
		return new TimesheetWebservice(context, url, webserviceNamespace);
	}
	
	@Override
	public String getExtraStepErrorMessage(Context context) {
		return TimesheetDynamicPreference.getTitle(context, 183);
	}
	
	@Override
	public int getWebserviceVersionWithExtraStep() {
		return TimesheetWebserviceVersion.getWebserviceVersionWithExtraStep();
	}
	
	@Override
	public WebserviceTransport createWebserviceExtra(Context context,
			String url, String webserviceNamespace, String company) {
		// Built from the same url and namespace as the main transport, but used for the extra
		// step.
		return new QueryEngineV200606Java(context, url, webserviceNamespace);
	}

	@Override
	public String getExtraStepTitle(Context context) {
		return TimesheetDynamicPreference.getTitle(context, 184);
	}

	@Override
	public String getExtraStepText(Context context) {
		return TimesheetDynamicPreference.getTitle(context, 185);
	}

	@Override
	public String getExtraStepHint(Context context) {
		return TimesheetDynamicPreference.getTitle(context, 186);
	}
}
