/*
 * Drives a login form by binding views found in the root view or the activity, reading the entered
 * text, and running a login setup task built by the module config. initialize must run first: it
 * creates preferences, finds views, sets titles, wires listeners, loads stored credentials into
 * the query engine, and binds the back button. A submission from the login button, the keyboard's
 * done action or the snackbar action disables the button, reads the input and starts a new task,
 * cancelling any earlier one. onError derives an error code, checks it against device diagnostics,
 * and then either completes the login or re-enables the button.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelbefen.entity.MobileDiagnostics;

import java.util.Date;

public class LoginPresenter extends BaseFormPresenter {
    public TextView titleView;
    public ImageView logoView;
    public UserAccountAuthenticator accountStore;
    private final ModuleConfig factory;
    public String userName;
    public EditText inputField;
    public Button loginButton;
    private ImageButton backButton;
    public ImageView footerView;
    public ImageView headerView;
    public CoordinatorLayout coordinator;
    public Snackbar snackbar;
    public String accountKey;
    private StepCheckTask loadTask;
    public View rootView;
    public LoginListener listener;
    protected int logoResId;
    protected int footerResId;
    protected int headerResId;

    public LoginPresenter(Activity activity, View view, AccountSelector selector, ModuleConfig factory, LoginListener listener, String key, int logoResId, int footerResId, int headerResId) {
        this.activity = activity;
        this.rootView = view;
        this.logoResId = logoResId;
        this.footerResId = footerResId;
        this.headerResId = headerResId;
        this.accountStore = new UserAccountAuthenticator(this.activity, selector);
        this.listener = listener;
        this.accountKey = key;
        this.factory = factory;
        // userName starts as the key, and loadAccount replaces it when a stored account exists.
        this.userName = key;
        this.webserviceVersion = PreferenceStore.getWebserviceVersion(activity);
    }

    /**
     * Some views come from the root view and others from the activity. Any of them may be null,
     * which is why later code null-checks each one.
     */
    public void findViews() {
        this.bindInputField();
        this.titleView = this.rootView.findViewById(ViewIds.titleView);
        this.loginButton = this.activity.findViewById(ViewIds.loginButton);
        this.bindLogoImage();
        this.bindFooterImage();
        this.bindHeaderImage();
        this.coordinator = this.activity.findViewById(ViewIds.coordinator);
        this.enableSmoothScroll();
        this.findBackButton();
    }

    /**
     * The back button is only shown and enabled here; its click listener is attached later by
     * bindBackButton.
     */
    private void findBackButton() {
        ImageButton button = this.activity.findViewById(ViewIds.backButton);
        this.backButton = button;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            this.backButton.setEnabled(true);
        }
    }

    private void bindBackButton() {
        if (this.backButton != null) {
            this.backButton.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void bindInputField() {
        this.inputField = this.rootView.findViewById(ViewIds.inputField);
        if (this.inputField != null) {
            this.inputField.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
        }

    }

    private void bindLogoImage() {
        this.logoView = this.rootView.findViewById(ViewIds.logoView);
        ImageView logoView = this.logoView;
        if (logoView != null) {
            logoView.setImageResource(this.logoResId);
        }
    }

    private void bindFooterImage() {
        this.footerView = this.activity.findViewById(ViewIds.footerView);
        ImageView footerView = this.footerView;
        if (footerView != null) {
            footerView.setImageResource(this.footerResId);
        }

    }

    private void bindHeaderImage() {
        this.headerView = this.activity.findViewById(ViewIds.headerView);
        if (this.headerView != null) {
            this.headerView.setImageResource(this.headerResId);
        }

    }

    private void enableSmoothScroll() {
        ScrollView scrollView = this.activity.findViewById(ViewIds.scrollView);
        if (scrollView != null) {
            scrollView.setSmoothScrollingEnabled(true);
        }

    }

    public void bindLoginButton() {
        if (this.loginButton != null) {
            this.loginButton.setOnClickListener(view -> onLoginClicked(view));
        }

    }

    public void addInputWatcher() {
        if (this.inputField != null) {
            this.inputField.addTextChangedListener(this.createTextWatcher());
        }

    }

    public TextWatcher createTextWatcher() {
        return new TextWatcher() {
            // This guards against re-entry, so a text change raised while readInput runs is
            // ignored.
            private boolean inProgress = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!this.inProgress) {
                    this.inProgress = true;
                    LoginPresenter.this.readInput();
                    this.inProgress = false;
                }
            }
        };
    }

    private void initListeners() {
        this.addInputWatcher();
        this.bindLoginButton();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void dismissSnackbar() {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }

    }

    @Override
    public void showSnackbar(String message, SnackbarUtils.ActionStyle style) {
        // The previous snackbar is dismissed first, so at most one is held and shown at a time.
        this.dismissSnackbar();
        // The action label is the same title 152 that is used for the login button, and tapping
        // the action resubmits the login.
        this.snackbar = SnackbarUtils.makeSnackbarWithAction(this.coordinator, message, false, style, this.getActionText(), view -> onSnackbarAction(view));
        this.snackbar.show();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void readInput() {
        if (this.inputField != null) {
            this.inputText = this.inputField.getText().toString();
        }

    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes the event; other actions fall
        // through to default handling.
        if (actionId == 6) {
            this.hideKeyboard(this.inputField);
            this.submitLogin();
            result = true;
        }

        return result;
    }

    private void onBackClicked(View view) {
        this.activity.onBackPressed();
    }

    private void onLoginClicked(View view) {
        this.hideKeyboard(this.inputField);
        this.submitLogin();
    }

    public void submitLogin() {
        this.startLogin();
    }

    private void onSnackbarAction(View view) {
        this.submitLogin();
    }

    private String getActionText() {
        return DynamicTitles.getTitle(this.activity, 152);
    }

    private void startLogin() {
        if (this.loginButton != null) {
            // The button stays disabled until handleResult sees a nonzero code, which blocks
            // repeated submissions.
            this.loginButton.setEnabled(false);
        }

        this.readInput();
        this.runLoginTask();
    }

    private void runLoginTask() {
        if (this.loadTask != null) {
            // Any earlier task is cancelled with interruption allowed, so only the newest task
            // runs.
            this.loadTask.cancel(true);
        }

        this.loadTask = null;
        // Each run gets a fresh id. Example: after loadAccount resets the counter to 0, two
        // submissions use ids 1 and 2.
        int requestId = ++this.asyncTaskId;
        // With no factory, no task is created or executed.
        this.loadTask = this.factory != null ? this.factory.createLoginSetupTask(this.activity, this, 2, false, requestId) : null;
        this.loading = true;
        if (this.loadTask != null) {
            this.loadTask.execute(new Void[0]);
        }

    }

    @Override
    public void onResult(Object response) {
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onError(String errorMessage) {
        int errorCode = this.getErrorCode(errorMessage);
        // validate can turn a success code of 0 into a failure of 1, so handleResult sees the
        // adjusted code.
        errorCode = this.validate(errorMessage, errorCode);
        this.handleResult(errorCode);
    }

    private void handleResult(int errorCode) {
        // On success, the order is: clear the error state, notify, store the date and input, then
        // finish. Any nonzero code only re-enables the button.
        if (errorCode == 0) {
            this.clearErrorState();
            this.notifyLoginSuccess();
            this.applyDate();
            this.finishLogin();
        } else if (this.loginButton != null) {
            this.loginButton.setEnabled(true);
        }

    }

    /**
     * Only a code of 0 with diagnostics present is re-checked. Example: code 0, allowRootedDevices
     * false and a rooted device set reasonCode to 103; the snackbar shows title 128 and the method
     * returns 1. Code 1 shows the message, and all other codes pass through unchanged.
     */
    protected int validate(String s, int errorCode) {
        if (errorCode == 0) {
            MobileDiagnostics diagnostics = SslConfigurator.diagnostics;
            if (diagnostics != null) {
                int reasonCode;
                int messageId;
                if (!diagnostics.allowRootedDevices && RootDetector.isRooted(this.activity.getApplicationContext())) {
                    reasonCode = 103;
                    messageId = 128;
                } else {
                    reasonCode = -1;
                    messageId = -1;
                }

                if (reasonCode > 0) {
                    String message = DynamicTitles.getTitle(this.activity, messageId);
                    this.showSnackbar(message, SnackbarUtils.ActionStyle.NEGATIVE);
                    return 1;
                }
            }
        } else if (errorCode == 1) {
            this.showError(s);
            return errorCode;
        }

        return errorCode;
    }

    protected void applyDate() {
        String key = this.accountKey;
        Date lastChangeDate = this.accountStore.getLastChangeDate(key);
        // Nothing is stored without preferences. The date is stored only when the store has one,
        // but the input text is always stored.
        if (this.preferences != null) {
            if (lastChangeDate != null) {
                this.preferences.setCurrentAccountLastChangeDate(lastChangeDate);
            }

            this.preferences.setExtraStepValue(this.inputText);
        }

    }

    @Override
    public void initialize() {
        // The order matters. Views must exist before titles and listeners are applied, and the
        // back button is bound last, after findBackButton has located it.
        this.preferences = new AppPreferences(this.activity);
        this.findViews();
        this.refreshViews();
        this.initListeners();
        this.loadAccount();
        this.bindBackButton();
    }

    private void refreshViews() {
        this.onBeforeLogin();
        this.updateTitle();
    }

    public void onBeforeLogin() {
    }

    public void updateTitle() {
        this.updateActionText();
        if (this.titleView != null && this.factory != null) {
            String title = this.factory.getTitle(this.activity);
            this.titleView.setText(title);
        }

    }

    public void updateActionText() {
        if (this.loginButton != null) {
            String actionText = DynamicTitles.getTitle(this.activity, 152);
            this.loginButton.setText(actionText);
        }

    }

    public void loadAccount() {
        String key = this.accountKey;
        Account account = this.accountStore.getAccount(key);
        if (account != null) {
            // When a stored account exists, userName takes the store's getWebserviceUrl value
            // before the engine is built.
            String userName = this.accountStore.getWebserviceUrl(key);
            this.userName = userName;
        }

        if (this.factory != null) {
            // The engine receives the current userName, the configured server URL and an empty
            // final argument.
            SoapService service = this.factory.createQueryEngine(this.activity, this.userName, this.factory.getServerUrl(this.activity), "");
            this.engine = service;
            if (account != null) {
                // The store's username, client and password values are passed to setCredentials in
                // that order.
                String webUrl = this.accountStore.getUsername(key);
                String webServiceType = this.accountStore.getClient(key);
                String password = this.accountStore.getPassword(key);
                service.setCredentials(webUrl, webServiceType, password);
            }
        }

        // Resetting the counter restarts task ids from 1, and the preferences object created in
        // initialize is replaced with a new one.
        this.asyncTaskId = 0;
        this.preferences = new AppPreferences(this.activity);
    }
}
