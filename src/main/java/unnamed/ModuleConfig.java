package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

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

    /** Modules that sign in through an identity server check it before the steps; none here does. */
    public boolean requiresPreCheck() {
        return false;
    }

    public AsyncTask createCheckTask(Activity activity, SoapService service, BaseLoginController controller) {
        return null;
    }
}
