/*
 * Fetches the app setup from a web service in the background and, back on the UI thread, stores it
 * through the given AppSetupPreference and broadcasts the prefixed UPDATE_APP_SETUP action. A
 * subclass picks the service through getWebservice, and getData calls it and parses the SOAP
 * answer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.parser.CommonParser;

import java.util.List;

/**
 * Loads the app setup, hands it to the preference that stores it and announces UPDATE_APP_SETUP.
 */
public abstract class AppSetupBaseTask extends CallbackAsyncTask {

    private final AppSetupPreference preference;

    public AppSetupBaseTask(Context context, AppSetupPreference preference) {
        // There is no refresh view and no error callback, so a failing fetch reaches only the
        // empty onPostException and nothing is shown.
        super(context, null, null);
        this.preference = preference;
    }

    protected abstract SoapService getWebservice();

    @Override
    protected Object getData() {
        SoapService webservice = getWebservice();
        if (webservice != null) {
            Object response = webservice.getAppSetup();
            if (response instanceof SoapObject) {
                return CommonParser.parseGetAppSetupResult((SoapObject) response);
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void notifyUpdate(Object data) {
        // getData returns null when there is no service or the answer is not a SoapObject, so this
        // check skips both cases and nothing is stored or broadcast.
        if (data instanceof List) {
            preference.setAppSetup((List<AppSetup>) data);
            context.sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(context, "com.pelbefen.UPDATE_APP_SETUP")));
        }
    }

    @Override
    protected void onPostException(Object data) {
    }
}
