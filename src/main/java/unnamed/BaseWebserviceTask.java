/*
 * Runs a web service call off the UI thread and passes its result to notifyUpdate, with no
 * exception handling of its own. The refresh view starts before the call and stops after it or on
 * cancel. A non-empty String result is first shown through the context when the context is a
 * HostCallbacks.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs getDataFromWebservice in the background and passes its result to notifyUpdate on the UI
 * thread. A text result is the service's error message; a host that shows messages shows it.
 */
public abstract class BaseWebserviceTask extends AsyncTask<Void, Void, Object> {

    protected Context context;
    private final RefreshView callbackRefresh;

    public BaseWebserviceTask(Context context, RefreshView callbackRefresh) {
        this.context = context;
        this.callbackRefresh = callbackRefresh;
    }

    protected abstract Object getDataFromWebservice();

    protected abstract SoapService getWebservice();

    protected abstract void notifyUpdate(Object response);

    protected abstract void restartAsyncTask();

    public RefreshView getCallbackRefresh() {
        return callbackRefresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callbackRefresh != null) {
            callbackRefresh.startRefreshing();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Nothing here catches an exception from getDataFromWebservice; errors reach the UI only
        // as a returned value.
        return getDataFromWebservice();
    }

    @Override
    protected void onPostExecute(Object response) {
        if (callbackRefresh != null) {
            callbackRefresh.stopRefreshing();
        }
        // A result of "Timeout" is shown and then still passed to notifyUpdate; an empty string or
        // a non-String result is only passed on.
        if (response instanceof String && !((String) response).isEmpty() && context instanceof HostCallbacks) {
            ((HostCallbacks) context).showMessage((String) response);
        }
        notifyUpdate(response);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask doesn't call onPostExecute after a cancel, so the refresh indicator is stopped
        // here.
        if (callbackRefresh != null) {
            callbackRefresh.stopRefreshing();
        }
    }
}
