/*
 * Drives a login screen where the user enters a server URL: the URL is checked, its query
 * parameters and the user record in UserStore are updated, and then a pre-check or a setup task
 * runs through services that the ModuleConfig connector builds. setupServices must run before any
 * login step, because it creates the webservice and query engine that the later steps use. Results
 * come back through onStepResult, then handleResult, then onTaskResult: 0 persists and finishes
 * the login, and other codes give error feedback. Each new setup task cancels the one before it
 * and gets the next asyncTaskId. A client certificate picked in the system chooser comes back in
 * onCertificateResult, which stores it and restarts setup after one second.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbefen.entity.MobileDiagnostics;

public class CertificateLoginController extends BaseLoginController {
    /**
     * Setup task from the last startTask call; it is cancelled before a new one starts.
     */
    private StepCheckTask currentTask;
    /**
     * When true, onLoaded skips form setup and auto-login and only dismisses the progress view.
     */
    private final boolean localMode;
    private ActionDialog progressIndicator;

    /**
     * The "client" query parameter of the last submitted URL; null or empty means none was given.
     */
    private String clientParameter;
    private String userName;
    private String clientName;
    /**
     * Asked to go back when a status string calls for a redirect.
     */
    private final BackPressListener host;
    /**
     * Set after a successful check so that onTaskResult skips the shake and tint feedback;
     * submitUrl clears it.
     */
    private boolean autoLoginPending;
    /**
     * Key for this controller's record in UserStore, read once at construction.
     */
    private String uid;
    private boolean loaded;

    public CertificateLoginController(Activity activity, View view, AccountSelector selector, BackPressListener host, ModuleConfig iasConnector,
                                      AppPreferences states, int messageId, int iconId, int styleId, boolean localMode, String label) {
        super(activity, view, selector, states, messageId, iconId, styleId);
        this.label = label;
        this.host = host;
        this.connector = iasConnector;
        this.localMode = localMode;
        // Empty strings rather than null: saveUser and storeCredentials call isEmpty on these and
        // treat empty as "keep the stored value".
        this.userName = "";
        this.clientName = "";
        this.uid = UserStore.currentUserId();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ImageButton imageButton = this.activity.findViewById(ViewIds.headerButton);
        // The header button is hidden and disabled only when the button exists and UiUtils says to
        // hide it.
        if (imageButton != null && UiUtils.shouldHideHeaderButton(this.activity)) {
            imageButton.setVisibility(View.INVISIBLE);
            imageButton.setEnabled(false);
        }
    }

    @Override
    public void setupServices() {
        super.setupServices();
        // The webservice and query engine are created only when a connector is present; both get
        // the current url and the connector's server URL.
        if (this.connector != null) {
            this.webservice = this.connector.createWebservice(this.activity, this.url, this.connector.getServerUrl(this.activity), "");
            ModuleConfig connector = this.connector;
            Activity activity = this.activity;
            this.engine = connector.createQueryEngine(activity, this.url, connector.getServerUrl(activity), "");
        }
        TextView textView = this.urlInput;
        if (textView != null) {
            textView.setText(this.url);
        }
        // Reset to 0 here; each task start increments it and passes the new value to the task.
        this.asyncTaskId = 0;
        this.preferences = new AppPreferences(this.activity);
        // Cleared so that onCheckResult treats the client parameter as absent until submitUrl
        // parses a URL.
        this.clientParameter = null;
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // The webservice version is read before the form is prepared or an auto-login starts.
        this.webserviceVersion = PreferenceStore.getWebserviceVersion(this.activity);
        if (!this.localMode) {
            prepareForm();
            // Auto-login starts when either condition holds.
            if (canAutoLogin() || isAutoLoginRequested()) {
                autoLogin();
            }
        } else {
            this.progress.dismiss();
        }
        this.loaded = true;
    }

    @Override
    public void bindListeners() {
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    CertificateLoginController.this.onSubmitClick(view);
                }
            });
        }
    }

    private void onSubmitClick(View view) {
        submitUrl();
    }

    /**
     * Request code 0 matches the code that openCertificateChooser uses; results other than
     * RESULT_OK are ignored. A missing or empty alias clears the stored certificate and starts
     * nothing; a real alias is stored and setup restarts.
     */
    public void onCertificateResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String stringExtra = data != null ? data.getStringExtra("CertificateRequester.alias") : null;
            if (stringExtra == null || stringExtra.isEmpty()) {
                this.preferences.clearClientCertificate();
                return;
            }
            this.preferences.setClientCertificate(stringExtra);
            scheduleRestart();
        }
    }

    /**
     * new Handler() posts to the looper of the calling thread, so the restart runs on that thread
     * 1000 ms later.
     */
    private void scheduleRestart() {
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                CertificateLoginController.this.restartTask();
            }
        }, 1000L);
    }

    private void restartTask() {
        // Step 0 without the flag, the same start that continueLogin uses when no pre-check is
        // needed.
        startTask(0, false);
    }

    @Override
    public void retryWithStoredClient() {
        // The retry task is tracked apart from currentTask; only an earlier retry is cancelled
        // here. The credentials use the client name stored for uid, and the task runs step 1.
        if (this.retryTask != null) {
            this.retryTask.cancel(true);
        }
        this.retryTask = null;
        this.asyncTaskId++;
        this.webservice.setCredentials(null, UserStore.getClientName(this.uid), null, this.password);
        StepCheckTask task = this.connector.createLoginSetupTask(this.activity, this, 1, false, this.asyncTaskId);
        this.retryTask = task;
        this.taskRunning = true;
        if (task != null) {
            task.execute(new Void[0]);
        }
    }

    @Override
    public void startLogin(boolean z) {
        // applyUrl runs first so that the services point at the current url before the credentials
        // are stored and the login task starts.
        applyUrl();
        storeCredentials();
        this.webservice.setCredentials(null, this.clientName, null, this.password);
        new LoginTask(this.activity, this.webservice, this, this.loginCallback).execute(new Void[0]);
    }

    @Override
    public void clearCredentials() {
        // Because storeCredentials runs after this, the nulled password, session and second factor
        // also replace the stored ones when a record for uid exists.
        this.password = null;
        this.sessionData = null;
        this.secondFactor = null;
        storeCredentials();
    }

    protected void continueLogin() {
        // When the connector needs a pre-check, the check task runs instead of the setup task.
        if (this.connector.requiresPreCheck()) {
            runCheck();
        } else {
            resetAndStartTask(0, false);
        }
    }

    /**
     * 0 means success: server, session and credentials are saved before the listeners are told and
     * the login finishes. On a failed first check, the hidden content and submit button are shown
     * so that the user can enter a URL. initialCheck is cleared after any result.
     */
    public void onTaskResult(int result) {
        if (result == 0) {
            persistServer();
            persistSession();
            storeCredentials();
            notifyLoggedIn();
            finishLogin();
        } else if (this.initialCheck) {
            View view = this.contentView;
            if (view != null && this.submitButton != null) {
                view.setVisibility(View.VISIBLE);
                this.submitButton.setVisibility(View.VISIBLE);
            }
        }
        if (!this.autoLoginPending) {
            animateIn(result);
            updateTint(result);
        }
        this.initialCheck = false;
    }

    /**
     * A non-zero code is returned unchanged; code 1 also shows the status error, may redirect, and
     * passes the status on. For code 0, when the diagnostics forbid rooted devices and the device
     * is rooted, message 128 is shown and 1 is returned. For example, errorCode 0 on a rooted
     * device with allowRootedDevices false gives 1, so onTaskResult shakes the field and tints it
     * red.
     */
    protected int handleResult(String status, int errorCode) {
        if (errorCode != 0) {
            if (errorCode == 1) {
                handleUrl(status);
                handleResponse(status);
                return errorCode;
            }
            return errorCode;
        }
        MobileDiagnostics diagnostics = SslConfigurator.diagnostics;
        if (diagnostics != null) {
            int code;
            int messageId;
            if (!diagnostics.allowRootedDevices && RootDetector.isRooted(this.activity.getApplicationContext())) {
                code = 103;
                messageId = 128;
            } else {
                code = -1;
                messageId = -1;
            }
            if (code > 0) {
                showMessage(DynamicTitles.getTitle(this.activity, messageId), SnackbarUtils.ActionStyle.NEGATIVE);
                return 1;
            }
        }
        return errorCode;
    }

    @Override
    public void runCheck() {
        // Credentials and server are saved before the check task is created; a null task is
        // skipped.
        storeCredentials();
        persistServer();
        AsyncTask task = this.connector.createCheckTask(this.activity, this.webservice, this);
        if (task != null) {
            task.execute(new Void[0]);
        }
    }

    /**
     * The error message is shown before the redirect check runs.
     */
    private void handleUrl(String status) {
        handleLoadedUrl(status);
        handleRedirect(status);
    }

    public void handleLoadedUrl(String status) {
        if (hasError(status)) {
            showMessage(getErrorMessage(status), SnackbarUtils.ActionStyle.NEGATIVE);
        }
    }

    private void handleRedirect(String url) {
        if (this.requiresRedirect(url)) {
            this.host.onBack();
        }
    }

    /**
     * Only result 1 gets the error tint; 0 and any other code, for example 2, get the default
     * tint.
     */
    private void updateTint(int result) {
        if (result == 1) {
            if (this.urlInput != null) {
                this.urlInput.setBackgroundTintList(this.errorTint);
            }
        } else if (this.urlInput != null) {
            this.urlInput.setBackgroundTintList(this.defaultTint);
        }
    }

    @Override
    public void applyUrl() {
        // After the base class updates url, it is copied into both services; a service that is
        // null is skipped.
        super.applyUrl();
        SoapService soapService = this.webservice;
        if (soapService != null) {
            soapService.setUrl(this.url);
        }
        SoapService soapService2 = this.engine;
        if (soapService2 != null) {
            soapService2.setUrl(this.url);
        }
    }

    /**
     * Only dismisses the dialog shown for a plain-HTTP URL; no running task is cancelled.
     */
    private void cancelTask() {
        ActionDialog progressdialog = this.progressIndicator;
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
    }

    /**
     * The old task is cancelled (interrupt allowed) and cleared before the id is bumped and a new
     * one is made. taskRunning is set even when the connector returns no task.
     */
    public void startTask(int i, boolean z) {
        StepCheckTask previousTask = this.currentTask;
        if (previousTask != null) {
            previousTask.cancel(true);
        }
        this.currentTask = null;
        this.asyncTaskId++;
        StepCheckTask task = this.connector.createLoginSetupTask(this.activity, this, i, z, this.asyncTaskId);
        this.currentTask = task;
        this.taskRunning = true;
        if (task != null) {
            task.execute(new Void[0]);
        }
    }

    /**
     * Submit stays disabled until onTaskFinished enables it again.
     */
    public void resetAndStartTask(int i, boolean z) {
        if (this.submitButton != null) {
            this.submitButton.setEnabled(false);
        }
        applyUrl();
        startTask(i, z);
    }

    @Override
    public void onTaskFinished() {
        super.onTaskFinished();
        if (this.submitButton != null) {
            this.submitButton.setEnabled(true);
        }
    }

    public void openCertificateChooser(Fragment fragment) {
        // Request code 0 lets onCertificateResult tell this result apart.
        fragment.startActivityForResult(CertificateIntents.createChooserIntent(fragment.requireActivity().getPackageName()), 0);
    }

    public void onBackClick() {
        cancelTask();
    }

    public void onCancelClick() {
        cancelTask();
    }

    /**
     * A SoapObject means the login succeeded; a String is an error, so the stored secrets are
     * cleared before it is handled. Any other type is ignored.
     */
    @Override
    public void onLoginResult(Object result) {
        if (result instanceof SoapObject) {
            setSpinnerVisibility();
            return;
        }
        if (result instanceof String) {
            clearCredentials();
            handleResponse((String) result);
        }
    }

    @Override
    public void onStepResult(String status) {
        // The error code parsed from the status goes through handleResult, whose return value
        // drives onTaskResult.
        onTaskResult(handleResult(status, getErrorCode(status)));
    }

    @Override
    public void onCheckResult(Object response) {
        // A null response, a String response, or IDS not configured or not enabled ends here: a
        // String is handled as an error, and anything else only dismisses the progress view.
        if (response == null || (response instanceof String) || !PreferenceStore.isIdsConfigured(this.activity) || !PreferenceStore.isIdsEnabled(this.activity)) {
            if (response instanceof String) {
                handleResponse((String) response);
                return;
            } else {
                this.progress.dismiss();
                return;
            }
        }
        // With no client parameter, the user record is saved with an empty client.
        if (this.clientParameter == null || this.clientParameter.isEmpty()) {
            saveUser("");
        }
        this.autoLoginPending = true;
        setSpinnerVisibility();
    }

    @Override
    public void submitUrl() {
        hideKeyboard(this.urlInput);
        this.autoLoginPending = false;
        clearMessages();
        if (this.urlInput != null) {
            this.url = this.urlInput.getText().toString();
            boolean validUrl = SoapService.isValidUrl(this.url);
            if (!validUrl) {
                showMessage(DynamicTitles.getTitle(this.activity, 40), SnackbarUtils.ActionStyle.NEGATIVE);
                return;
            }
            applyClientParameter(this.url);
            saveAutoLogin(this.url);
            PreferenceStore.saveLatestUrl(this.activity, this.url);
            onUrlAccepted();
            SslConfigurator.serverCertInfo = null;
            if (this.url.startsWith("https://")) {
                continueLogin();
                return;
            }
            Activity activity = this.activity;
            this.progressIndicator = UiUtils.showHtmlDialog(activity, DynamicTitles.getTitle(activity, 116), this.activity.getResources().getString(StringIds.yesInsecureConnection));
            this.progressIndicator.show();
        }
    }

    private void saveAutoLogin(String url) {
        // parseBoolean gives true only for "true" in any case; a missing parameter (null) gives
        // false.
        boolean autoLogin = Boolean.parseBoolean(SoapService.getParameterFromUrl(url, "autologin"));
        PreferenceStore.setAutoLoginWithoutCredentials(this.activity, autoLogin);
    }

    private void applyClientParameter(String url) {
        this.clientParameter = SoapService.getParameterFromUrl(url, "client");
        if (this.clientParameter == null || this.clientParameter.isEmpty()) {
            return;
        }
        // Credentials carry only the client here, with empty strings for the other two values.
        this.webservice.setCredentials("", this.clientParameter, "");
        saveUser(this.clientParameter);
    }

    /**
     * An existing record keeps its stored user name when userName is empty, and always keeps its
     * stored password. A new record gets an empty password.
     */
    private void saveUser(String client) {
        if (UserStore.findUser(this.uid) != null) {
            UserStore.updateUser(this.uid, this.url, this.userName.isEmpty() ? UserStore.getUserName(this.uid) : this.userName, client, UserStore.getPassword(this.uid), "userTypeStandard");
        } else {
            UserStore.addUser(this.uid, this.url, this.userName, client, "", "userTypeStandard");
        }
    }

    @Override
    public void storeCredentials() {
        // Empty user or client names fall back to the stored values; the stored password field is
        // kept, and the session values are written from the current fields.
        if (UserStore.findUser(this.uid) != null) {
            UserStore.updateUserCredentials(this.uid, this.url, this.userName.isEmpty() ? UserStore.getUserName(this.uid) : this.userName, this.clientName.isEmpty() ? UserStore.getClientName(this.uid) : this.clientName, UserStore.getPassword(this.uid), "userTypeStandard", this.password, this.secondFactor, this.sessionData);
        } else {
            UserStore.addUserCredentials(this.uid, this.url, this.userName, this.clientName, "", "userTypeStandard", this.password, this.secondFactor, this.sessionData);
        }
    }

    /**
     * Only result 1 shakes the URL field.
     */
    private void animateIn(int result) {
        if (result != 1) {
            return;
        }
        View view = this.urlInput;
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(this.activity, AnimResources.shake));
        }
    }
}
