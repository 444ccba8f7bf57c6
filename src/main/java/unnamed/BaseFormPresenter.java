/*
 * Holds the shared state of a login step's presenter: the hosting activity and view, the
 * preference stores, the services and the busy flag. bind marks the presenter active, creates the
 * step-state store if none was set, then calls the subclass's initialize. showProgressDialog and
 * stopChecking share one reused dialog and the loading flag. showError ends checking and shows the
 * status text, without its "NOT OK: " prefix, in a negative snackbar. Most hooks are empty so that
 * subclasses can override them.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

/**
 * Presenter of one login step (server URL, credentials or extra step). The step check tasks
 * (StepCheckTask) report to it; the hosting activity is told through LoginListener.
 */
public abstract class BaseFormPresenter {
    public Activity activity;
    public View view;
    public AppPreferences preferences;
    public AppPreferences prefs;
    public AppPreferences stepStates;
    public UserAccountAuthenticator authenticator;
    public SoapService webservice;
    public SoapService engine;
    public int asyncTaskId;
    public boolean active;
    public int webserviceVersion;
    /**
     * Set by showProgressDialog and cleared by stopChecking.
     */
    public boolean loading;
    public String inputText;
    public int stepIndex;
    public String clientId;
    public String webserviceUrl;
    protected ProgressDialog progress;
    private Snackbar messageBar;

    public abstract void initialize();

    /** Binds the presenter to its views; the step checks report only to an active presenter. */
    public void bind() {
        active = true;
        // Keeps a store that a subclass constructor already set, as BaseLoginController does with
        // the store it is given.
        if (stepStates == null) {
            stepStates = new AppPreferences(activity);
        }
        initialize();
    }

    public void captureFields() {
    }

    public void readInput() {
    }

    public void saveAndFinish() {
        activity.finish();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onResult(Object response) {
    }

    public void onData(Object data) {
    }

    public void onError(String status) {
    }

    public void showSnackbar(String message, SnackbarUtils.ActionStyle style) {
        // Without a bound view the snackbar anchors to the activity's content root, and a null
        // message shows as empty text.
        View anchor = view != null ? view : activity.findViewById(android.R.id.content);
        messageBar = SnackbarUtils.makeSnackbar(anchor, message == null ? "" : message, false, style);
        messageBar.show();
    }

    protected void dismissMessage() {
        if (messageBar != null) {
            messageBar.dismiss();
        }
    }

    public void showProgressDialog() {
        // The dialog is created once and reused, and it can't be cancelled, so only stopChecking
        // closes it.
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setCancelable(false);
        }
        progress.show();
        loading = true;
    }

    public void showNextStep() {
    }

    public void refreshSteps() {
    }

    public void onFirstStepSucceeded() {
    }

    public void showStepStatus(String status) {
        // By default the status goes to onError; BaseLoginController sends it to onStepResult
        // instead.
        onError(status);
    }

    public void stopChecking() {
        loading = false;
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void hideKeyboard(View input) {
        if (input != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void clearErrorState() {
        dismissMessage();
        stopChecking();
    }

    /** The extra step (template id) passed. */
    public void notifyLoginSuccess() {
        // Writes status 0 at index 2, in a new store over the same activity, in the same way that
        // BaseLoginController.persistSession writes it for indexes 0 and 1.
        new AppPreferences(activity).setStepStatus(2, 0);
    }

    public void finishLogin() {
        if (activity instanceof LoginListener) {
            ((LoginListener) activity).onLoginFinished();
        }
    }

    /** 0 when the step status is "OK", else 1. */
    public int getErrorCode(String status) {
        // Only the exact OK status gives 0; null or any other text gives 1.
        return SoapService.OK.equals(status) ? 0 : 1;
    }

    public void showError(String status) {
        // Checking ends first, so the progress dialog is dismissed and loading is false before the
        // negative snackbar appears.
        stopChecking();
        showSnackbar(getErrorMessage(status), SnackbarUtils.ActionStyle.NEGATIVE);
    }

    /** The text after the "NOT OK: " prefix of a step status. */
    public String getErrorMessage(String status) {
        String prefix = SoapService.NOT_OK + ": ";
        // With the status NOT_OK + ": Server down" this returns "Server down"; null, or a status
        // without the prefix, comes back unchanged.
        if (status != null && status.startsWith(prefix)) {
            return status.substring(prefix.length());
        }
        return status;
    }
}
