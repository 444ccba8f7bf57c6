/*
 * Implements ModuleConfig for the timesheet module by returning its activity class, service
 * objects, login task, title and server settings. It reports no offline support and starts a
 * resource-id fetch only when the server version allows one.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.timesheet.asynctask.GetResourceIdAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetLoginSetupAsyncTask;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.webservice.QueryEngineV200606Java;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

public class TimesheetActivityConfig extends ModuleConfig {

    @Override
    public Class getActivityClass(Context context) {
        // Extra-large screens get the two-fragment activity, and every other screen gets the
        // single-fragment one.
        if (UiUtils.isXLargeScreen(context)) {
            return TwoFragmentsTimesheetActivity.class;
        } else {
            return OneFragmentTimesheetActivity.class;
        }
    }

    @Override
    public boolean supportsOffline() {
        return false;
    }

    @Override
    public SoapService createQueryEngine(Context context, String server, String username, String password) {
        return new QueryEngineV200606Java(context, server, username);
    }

    @Override
    public StepCheckTask createLoginSetupTask(Context context, BaseFormPresenter presenter, int notificationId, boolean launchConfig, int numSteps) {
        return new TimesheetLoginSetupAsyncTask(context, presenter, notificationId, numSteps);
    }

    @Override
    public void fetchResourceId(Context context, SoapService loginData) {
        // When the server cannot return the resource id, the method does nothing.
        if (TimesheetWebserviceVersion.canGetResourceIdFromServer(context)) {
            // The task runs asynchronously, and this method returns without waiting for it.
            new GetResourceIdAsyncTask(context, null).execute();
        }
    }

    @Override
    public SoapService createWebservice(Context context, String server, String username, String password) {
        return new TimesheetWebservice(context, server, username);
    }

    @Override
    public String getServerUrl(Context context) {
        // The server URL is read from SettingsUtils on each call.
        return SettingsUtils.getServerUrl(context);
    }

    @Override
    public int getWebserviceVersion() {
        return TimesheetWebserviceVersion.getWebserviceVersionWithExtraStep();
    }

    @Override
    public String getTitle(Context context) {
        return DynamicTitles.getTitle(context, 193);
    }

    @Override
    public ContextBaseView createSessionHelper(Context context) {
        // Each call returns a new ContextView as the session helper.
        return new ContextView(context);
    }

}
