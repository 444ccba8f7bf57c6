package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Signs in with the credentials set on the service: asks the server's About with them and hands
 * the answer (a SOAP object, or a "NOT OK" text) to the login controller.
 */
public class LoginTask extends AsyncTask<Void, Void, Object> {
    private final Activity activity;
    private final SoapService service;
    private final BaseLoginController controller;

    public LoginTask(Activity activity, SoapService service, BaseLoginController controller, LoginListener callback) {
        this.activity = activity;
        this.service = service;
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return service.about();
        } catch (ServiceException e) {
            return String.format("%s: %s", SoapService.NOT_OK, e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!activity.isFinishing()) {
            controller.onLoginResult(result);
        }
    }
}
