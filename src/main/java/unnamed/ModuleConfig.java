package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.pelbefen.parser.CommonParser;

/**
 * What a module gives the shared login: its main screen, its webservices and its step check task.
 */
public abstract class ModuleConfig {

    public abstract Class getActivityClass(Context context);

    public abstract boolean supportsOffline();

    public abstract SoapService createQueryEngine(Context context, String server, String username, String password);

    public abstract StepCheckTask createLoginSetupTask(Context context, BaseFormPresenter presenter, int notificationId, boolean launchConfig, int numSteps);

    public abstract void fetchResourceId(Context context, SoapService loginData);

    public abstract SoapService createWebservice(Context context, String server, String username, String password);

    public abstract String getServerUrl(Context context);

    public abstract int getWebserviceVersion();

    public abstract String getTitle(Context context);

    public abstract ContextBaseView createSessionHelper(Context context);

    /** The server is asked first whether its users sign in at an identity server. */
    public boolean requiresPreCheck() {
        return true;
    }

    /**
     * Stores the server's IDs parameters (and, when they say the identity server is on, its
     * hybrid-flow client secret; the main screen then signs in there), then goes on with the steps.
     */
    public AsyncTask createCheckTask(Activity activity, SoapService service, BaseLoginController controller) {
        return new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                SslConfigurator.checkKeyPin = false;
                SslConfigurator.initialize(activity);
                controller.showProgressDialog();
                controller.applyUrl();
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    Object response = service.getIDsParameters();
                    if (response instanceof SoapObject) {
                        PreferenceStore.saveIdsParameters(activity, CommonParser.parseGetIDsParameters((SoapObject) response));
                        Object settings = PreferenceStore.isIdsEnabled(activity) ? service.getHybridFlowSettings() : null;
                        PreferenceStore.saveHybridFlowSettings(activity, settings instanceof SoapObject
                                ? CommonParser.parseGetHybridFlowSettings((SoapObject) settings) : null);
                    }
                    return response;
                } catch (ServiceException e) {
                    return String.format("%s: %s", SoapService.NOT_OK, e.getMessage());
                }
            }

            @Override
            protected void onPostExecute(Object response) {
                controller.onCheckResult(response);
                if (PreferenceStore.isIdsEnabled(activity)) {
                    new AppPreferences(activity).setRequestPassword(true);
                }
                ((CertificateLoginController) controller).resetAndStartTask(0, false);
            }
        };
    }
}
