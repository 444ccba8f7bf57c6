/*
 * Drives the server URL step of the login on top of BaseFormPresenter. The constructor takes the
 * activity, root view and step-state store, and creates an account authenticator that it also puts
 * in UserStore.authenticator. initialize then finds the views, loads the stored webservice URL,
 * binds listeners and runs onLoaded, in that order. Subclasses run the checks. When the first step
 * succeeds, onFirstStepSucceeded ends the busy state, stores the server and its certificate data,
 * marks step 0 passed and tells the LoginListener host. autoLogin hides the form and submits the
 * URL without user input.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

/**
 * Server URL step of the login: the URL form, its webservices and the step checks, and what is
 * stored once the server and then the credentials are accepted.
 */
public abstract class BaseLoginController extends BaseFormPresenter {
    public View rootView;
    protected String label;
    protected ModuleConfig connector;
    protected String url;
    protected EditText urlInput;
    protected View submitButton;
    protected View contentView;
    protected boolean initialCheck;
    protected String password;
    protected String sessionData;
    protected String secondFactor;
    protected StepCheckTask retryTask;
    protected boolean taskRunning;
    protected LoginListener loginCallback;
    /**
     * errorTint and defaultTint are set only when the URL field exists; defaultTint keeps the
     * field's own background tint.
     */
    protected ColorStateList errorTint;
    protected ColorStateList defaultTint;

    public BaseLoginController(Activity activity, View view, AccountSelector selector, AppPreferences states, int messageId, int iconId, int styleId) {
        this.activity = activity;
        this.rootView = view;
        this.view = view;
        this.stepStates = states;
        this.authenticator = new UserAccountAuthenticator(activity, selector);
        // This is a static field, so each new controller replaces the authenticator that UserStore
        // holds.
        UserStore.authenticator = this.authenticator;
        // For a host that is not a LoginListener, loginCallback stays null and
        // onFirstStepSucceeded skips the notification.
        if (activity instanceof LoginListener) {
            this.loginCallback = (LoginListener) activity;
        }
    }

    public abstract void retryWithStoredClient();

    public abstract void startLogin(boolean z);

    public abstract void clearCredentials();

    public abstract void runCheck();

    public abstract void onLoginResult(Object obj);

    public abstract void onStepResult(String status);

    public abstract void onCheckResult(Object response);

    public abstract void submitUrl();

    public abstract void storeCredentials();

    @Override
    public void initialize() {
        // setupViews runs first because prepareForm and autoLogin test contentView, which is only
        // set there.
        setupViews();
        setupServices();
        bindListeners();
        onLoaded();
    }

    public void setupViews() {
        // view and rootView refer to the same layout, so showSnackbar anchors to it.
        view = rootView;
        urlInput = rootView.findViewById(R.id.urlInput);
        submitButton = rootView.findViewById(ViewIds.submitButton);
        contentView = rootView.findViewById(R.id.loginContent);
        if (urlInput != null) {
            defaultTint = urlInput.getBackgroundTintList();
            errorTint = ColorStateList.valueOf(Color.RED);
        }
    }

    public void setupServices() {
        String accountName = authenticator.getAppName();
        // A URL set earlier is kept; otherwise the app account's stored URL is used, or an empty
        // string when that account doesn't exist.
        if (url == null) {
            url = authenticator.getAccount(accountName) != null ? authenticator.getWebserviceUrl(accountName) : "";
        }
        // This turns a null stored URL into an empty string, so url.isEmpty() in canAutoLogin
        // can't throw.
        if (url == null) {
            url = "";
        }
    }

    public void bindListeners() {
    }

    public void onLoaded() {
    }

    public void prepareForm() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** The last URL asked for a login without credentials. */
    public boolean canAutoLogin() {
        // Returns false when the preference is off or no URL is known.
        return PreferenceStore.isAutoLoginWithoutCredentials(activity) && !url.isEmpty();
    }

    /** The URL itself carries autologin=true. */
    public boolean isAutoLoginRequested() {
        // parseBoolean is true only for "true", in any letter case, so a missing parameter (null)
        // gives false.
        return Boolean.parseBoolean(SoapService.getParameterFromUrl(url, SoapService.AUTOLOGIN_PARAMETER));
    }

    public void autoLogin() {
        // initialCheck marks a check that started without user input. The form becomes invisible,
        // keeping its layout space, until prepareForm shows it again.
        initialCheck = true;
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        submitUrl();
    }

    public void applyUrl() {
        // Removes the spaces around the URL and turns null into an empty string before the URL
        // becomes the webservice URL; for example, "  a  " becomes "a".
        url = url == null ? "" : url.trim();
        webserviceUrl = url;
    }

    public void onUrlAccepted() {
        // A new server has to pass every step again.
        stepStates.resetStepStatuses();
    }

    public void onTaskFinished() {
        taskRunning = false;
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Stores the accepted server: its URL in the account, the signed diagnostics it sent, the
     * public key of its certificate, which later calls are pinned to, and what the certificate says.
     */
    public void persistServer() {
        // An existing user entry gets the new URL and keeps its name, client and password; a
        // missing entry is added with empty fields.
        String userId = UserStore.currentUserId();
        if (UserStore.findUser(userId) != null) {
            UserStore.updateUser(userId, url, UserStore.getUserName(userId), UserStore.getClientName(userId), UserStore.getPassword(userId), "userTypeStandard");
        } else {
            UserStore.addUser(userId, url, "", "", "", "userTypeStandard");
        }
        // Each SslConfigurator value is written only when set, so a null leaves the value stored
        // before in place.
        if (SslConfigurator.diagnostics != null) {
            PreferenceStore.saveMobileDiagnostics(activity, SslConfigurator.diagnostics);
        }
        if (SslConfigurator.lastPublicKeyHex != null) {
            PreferenceStore.setPublicKeyServerCertificate(activity, SslConfigurator.lastPublicKeyHex);
        }
        if (SslConfigurator.serverCertInfo != null) {
            PreferenceStore.saveServerCertificateInfo(activity, SslConfigurator.serverCertInfo);
        }
    }

    public void persistSession() {
        // Marks steps 0 and 1 as passed with status 0 and makes the current user the selected
        // account.
        stepStates.setStepStatus(0, 0);
        stepStates.setStepStatus(1, 0);
        stepStates.setCurrentAccount(UserStore.currentUserId());
    }

    public void notifyLoggedIn() {
        connector.fetchResourceId(activity, webservice);
    }

    public boolean hasError(String status) {
        return getErrorCode(status) != 0;
    }

    public void handleResponse(String status) {
        stopChecking();
    }

    /**
     * The server asks for a client certificate and none is chosen yet. One it refused is dropped,
     * so that the next try offers the choice again.
     */
    public boolean requiresRedirect(String status) {
        // For an error code C, the status has to contain ": C - ", as in NOT_OK + ": C - handshake
        // failed".
        String sslError = ": " + ErrorCode.SSL_PROTOCOL_EXCEPTION.code + " - ";
        if (status == null || !status.contains(sslError)) {
            return false;
        }
        // This is read before the stored certificate is cleared, so the result reflects the choice
        // made for this try.
        boolean noneChosen = preferences.getClientCertificate().isEmpty();
        preferences.clearClientCertificate();
        return noneChosen;
    }

    public void clearMessages() {
        dismissMessage();
    }

    public void setSpinnerVisibility() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showMessage(String message, SnackbarUtils.ActionStyle style) {
        showSnackbar(message, style);
    }

    @Override
    public void onFirstStepSucceeded() {
        // Ends the busy state, then stores the server before step 0 is marked and the host is
        // told, so the host finds the server already saved.
        stopChecking();
        persistServer();
        stepStates.setStepStatus(0, 0);
        if (loginCallback != null) {
            loginCallback.onServerAccepted();
        }
    }

    @Override
    public void showStepStatus(String status) {
        onStepResult(status);
    }

    @Override
    public void stopChecking() {
        // Runs both clean-ups: the base clears loading and closes the dialog, then onTaskFinished
        // clears taskRunning and dismisses the same dialog again.
        super.stopChecking();
        onTaskFinished();
    }
}
