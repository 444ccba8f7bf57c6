/*
 * Runs getData in the background and turns a failure into a value rather than an uncaught
 * exception. onPreExecute starts the refresh view. doInBackground runs getData and, if it throws,
 * logs the exception and wraps it in an ExceptionHolder. On the UI thread, onPostExecute stops the
 * refresh and either hands the result to notifyUpdate, or calls onPostException and shows the
 * error through the error callback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs getData in the background and hands the result to notifyUpdate on the UI thread. An
 * exception goes to onPostException as an ExceptionHolder, and its message to the error callback.
 */
public abstract class CallbackAsyncTask extends AsyncTask<Void, Void, Object> {

    protected Context context;
    private final RefreshView callbackRefresh;
    /**
     * May be null; the message is then not shown, though onPostException still runs.
     */
    private final HostCallbacks errorCallback;

    public CallbackAsyncTask(Context context, RefreshView callbackRefresh, HostCallbacks errorCallback) {
        this.context = context;
        this.callbackRefresh = callbackRefresh;
        this.errorCallback = errorCallback;
    }

    protected abstract Object getData() throws Exception;

    protected abstract void notifyUpdate(Object data);

    protected abstract void onPostException(Object data);

    protected abstract void restartAsyncTask();

    /**
     * Put before the error message; null shows the message alone.
     */
    protected String getErrorDialogTitle() {
        return null;
    }

    public HostCallbacks getErrorCallback() {
        return errorCallback;
    }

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
        try {
            return getData();
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
            // Returning the holder instead of throwing carries the exception to the UI thread,
            // where onPostExecute reports it.
            return new ExceptionHolder(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callbackRefresh != null) {
            callbackRefresh.stopRefreshing();
        }
        if (result instanceof ExceptionHolder) {
            onPostException(result);
            Throwable exception = ((ExceptionHolder) result).exception;
            if (errorCallback != null) {
                String title = getErrorDialogTitle();
                // A null exception message falls back to toString(); for example, the title "Sync"
                // and the message "timeout" give "Sync: timeout".
                String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
                errorCallback.showMessage(title != null ? String.format("%s: %s", title, message) : message);
            }
        } else {
            // Any other result, null included, goes to notifyUpdate.
            notifyUpdate(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask skips onPostExecute after a cancel, so the refresh view is stopped here as
        // well.
        if (callbackRefresh != null) {
            callbackRefresh.stopRefreshing();
        }
    }
}
