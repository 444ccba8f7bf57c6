/*
 * Drives a credential form with email, code and password inputs. It finds the views, fills them
 * from the stored account, keeps emailValue, codeValue and passwordValue in step with the typed
 * text, and on submit stores those values through UserAccountAuthenticator before finishing the
 * activity with RESULT_OK. Before initialize runs, every view field is null. Afterwards the submit
 * button, the keyboard actions and the snackbar action all lead to submit, which captures the
 * fields and calls saveAndFinish. View setup skips any view the layout lacks.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public abstract class AccountFormBase extends BaseFormPresenter {
    private TextView codeLabel;
    protected EditText codeField;
    private TextView emailLabel;
    protected EditText emailField;
    private TextView passwordLabel;
    protected EditText passwordField;
    protected AccountSelector presenter;
    protected ImageView headerImage;
    protected ImageView rightIcon;
    private Snackbar snackbar;
    protected ImageView leftIcon;
    private CoordinatorLayout coordinatorLayout;
    private TextView optionalPanelOne;
    private TextView optionalPanelTwo;
    private TextView optionalPanelThree;
    private TextView titleLabel;
    protected Button submitButton;
    protected int headerImageRes;
    protected int leftIconRes, rightIconRes;
    protected String emailValue;
    protected String codeValue;
    protected String passwordValue;
    protected String extraValue;
    protected String accountKey;

    /**
     * The authenticator is created before loadAccountKey is called, because that method reads it.
     * A subclass override of loadAccountKey runs here, before the subclass's own field
     * initializers.
     */
    public AccountFormBase(Activity activity, View view, AccountSelector presenter, int headerImageRes, int rightIcon, int leftIcon) {
        this.activity = activity;
        this.presenter = presenter;
        this.view = view;
        this.headerImageRes = headerImageRes;
        this.rightIconRes = rightIcon;
        this.leftIconRes = leftIcon;
        authenticator = new UserAccountAuthenticator(activity, presenter);
        accountKey = loadAccountKey();
    }

    /**
     * The key is the webservice URL the authenticator reports for the current app name. It is
     * passed as the key argument whenever credentials are stored or created.
     */
    protected String loadAccountKey() {
        return authenticator.getWebserviceUrl(authenticator.getAppName());
    }

    @Override
    public void initialize() {
        // Resets the preferences, step index and snackbar before any view is bound.
        prefs = new AppPreferences(activity);
        stepIndex = 0;
        snackbar = null;
        // Views must be found before labels are set and listeners attached. populateFields comes
        // last so that its setText calls already fire the watchers, which recapture the values and
        // refresh the submit button.
        initViews();
        refreshViews();
        initListeners();
        populateFields();
    }

    /**
     * Window-level views (coordinator, scroll view, icons, optional panels, submit button) are
     * looked up in the activity, while the inputs, labels and header image come from the form
     * view.
     */
    public void initViews() {
        coordinatorLayout = activity.findViewById(ViewIds.coordinatorLayout);
        ScrollView scroll = activity.findViewById(ViewIds.scrollView);
        if (scroll != null) scroll.setSmoothScrollingEnabled(true);
        bindEmailField();
        bindCodeField();
        bindPasswordField();
        bindLabels();
        hideOptionalPanels();
        setupHeaderImage();
        setupRightIcon();
        setupLeftIcon();
        submitButton = activity.findViewById(ViewIds.submitButton);
    }

    private void bindEmailField() {
        emailField = view.findViewById(ViewIds.emailInput);
        // Keyboard actions go to the handlers below, which step from email to code to password and
        // submit on Done.
        if (emailField != null) emailField.setOnEditorActionListener((tv,a,e)->onEmailEditorAction(tv,a,e));
    }

    private void bindCodeField() {
        codeField = view.findViewById(ViewIds.codeInput);
        if (codeField != null) codeField.setOnEditorActionListener((tv,a,e)->onCodeEditorAction(tv,a,e));
    }

    private void bindPasswordField() {
        passwordField = view.findViewById(ViewIds.passwordInput);
        if (passwordField != null) passwordField.setOnEditorActionListener((tv,a,e)->onPasswordEditorAction(tv,a,e));
    }

    private void setupHeaderImage() {
        headerImage = view.findViewById(ViewIds.headerImage);
        if (headerImage != null) headerImage.setImageResource(headerImageRes);
    }

    private void setupRightIcon() {
        rightIcon = activity.findViewById(ViewIds.rightIcon);
        if (rightIcon != null) rightIcon.setImageResource(rightIconRes);
    }

    private void setupLeftIcon() {
        leftIcon = activity.findViewById(ViewIds.leftIcon);
        if (leftIcon != null) leftIcon.setImageResource(leftIconRes);
    }

    private void bindLabels() {
        emailLabel = view.findViewById(ViewIds.emailLabel);
        codeLabel = view.findViewById(ViewIds.codeLabel);
        passwordLabel = view.findViewById(ViewIds.passwordLabel);
        titleLabel = view.findViewById(ViewIds.titleLabel);
        optionalPanelOne = activity.findViewById(ViewIds.optionalPanelOne);
        optionalPanelTwo = activity.findViewById(ViewIds.optionalPanelTwo);
        optionalPanelThree = activity.findViewById(ViewIds.optionalPanelThree);
    }

    private void hideOptionalPanels() {
        if (optionalPanelOne != null) optionalPanelOne.setVisibility(View.GONE);
        if (optionalPanelTwo != null) optionalPanelTwo.setVisibility(View.GONE);
        if (optionalPanelThree != null) optionalPanelThree.setVisibility(View.GONE);
    }

    public void setupSubmitButton() {
        if (submitButton != null) submitButton.setOnClickListener((v)->onSubmitClicked(v));
    }

    public void addTextWatchers() {
        // Each field gets its own watcher instance with its own re-entry flag. Every watcher reads
        // both emailField and codeField, so those two must exist whenever any watcher is attached.
        if (emailField != null) emailField.addTextChangedListener(createTextWatcher());
        if (codeField != null) codeField.addTextChangedListener(createTextWatcher());
        if (passwordField != null) passwordField.addTextChangedListener(createTextWatcher());
    }

    public TextWatcher createTextWatcher() {
        return new TextWatcher() {
            private boolean updating = false;
            private String previousEmail;

            @Override
            public void beforeTextChanged(CharSequence c, int s, int count, int after) {
                previousEmail = emailField.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int b, int c, int a) {
                // Forces the code to upper case whichever field changed, so typing ab1 becomes
                // AB1. setText resets the cursor, so the selection is moved back to the end. The
                // nested change this causes finds the text already upper case and stops.
                String val = codeField.getText().toString();
                if (!val.toUpperCase().equals(val)) {
                    codeField.setText(val.toUpperCase());
                    codeField.setSelection(codeField.getText().toString().length());
                }
                String cur = emailField.getText().toString();
                if (!cur.equals(previousEmail)) {
                    previousEmail = cur;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag stops a nested afterTextChanged on this same watcher from starting
                // another capture while one is in progress.
                if (updating) return;
                updating = true;
                captureFields();
                updateSubmitEnabled();
                updating = false;
            }
        };
    }

    private void initListeners() {
        setupSubmitButton();
        addTextWatchers();
    }

    /**
     * The button is enabled only while emailValue and passwordValue are both non-null. Once
     * captured from present fields they are strings, so empty text still enables it.
     */
    public void updateSubmitEnabled() {
        if (submitButton != null)
            submitButton.setEnabled(emailValue != null && passwordValue != null);
    }

    public void setSubmitLabel() {
        if (submitButton != null)
            submitButton.setText(DynamicTitles.getTitle(activity, 61));
    }

    /**
     * Every text comes from DynamicTitles by numeric id, and any label missing from the layout is
     * skipped.
     */
    public void setLabels() {
        setSubmitLabel();
        setTextIfPresent(titleLabel, DynamicTitles.getTitle(activity, 154));
        setTextIfPresent(emailLabel, DynamicTitles.getTitle(activity, 72));
        setTextIfPresent(codeLabel, DynamicTitles.getTitle(activity, 73));
        setTextIfPresent(passwordLabel, DynamicTitles.getTitle(activity, 74));
    }

    private void refreshViews() {
        setSubmitLabel();
        // Until a capture or a subclass sets emailValue and passwordValue, both are null, so the
        // button is left disabled here.
        updateSubmitEnabled();
        setLabels();
        hideOptionalPanels();
    }

    @Override
    public void captureFields() {
        // Only a present field overwrites its value. A missing field keeps what it had, such as a
        // value loaded by populateFields.
        if (emailField != null) emailValue = emailField.getText().toString();
        if (codeField != null) codeValue = codeField.getText().toString();
        if (passwordField != null) passwordValue = passwordField.getText().toString();
    }

    public void populateFields() {
        // Saved values are read only when an account exists for the app name; otherwise each field
        // gets whatever value is already held. Setting the email text fires the watchers, which
        // capture all three fields before the code and password lines reassign them.
        Account account = authenticator.getAccount(authenticator.getAppName());
        if (account != null) emailValue = authenticator.getUsername(authenticator.getAppName());
        if (emailField != null) emailField.setText(emailValue);
        if (account != null) codeValue = authenticator.getClient(authenticator.getAppName());
        if (codeField != null) codeField.setText(codeValue);
        if (account != null) passwordValue = authenticator.getPassword(authenticator.getAppName());
        if (passwordField != null) passwordField.setText(passwordValue);
    }

    @Override
    public void showSnackbar(String message, SnackbarUtils.ActionStyle style) {
        // Dismisses any earlier snackbar so only the latest one is kept. A null message is shown
        // as empty text, and the action button, labelled through DynamicTitles, resubmits the
        // form.
        dismissSnackbar();
        snackbar = SnackbarUtils.makeSnackbarWithAction(coordinatorLayout, message == null ? "" : message, false, style, getActionLabel(), v->onSnackbarAction(v));
        snackbar.show();
    }

    public void dismissSnackbar() {
        if (snackbar != null) snackbar.dismiss();
    }

    @Override
    public void saveAndFinish() {
        // Updates the stored credentials if the account exists, otherwise creates it. The activity
        // then finishes in both cases, answering its caller that the credentials were entered.
        if (authenticator.getAccount(authenticator.getAppName()) != null)
            authenticator.storeCredentials(authenticator.getAppName(), accountKey, emailValue, codeValue, passwordValue, "userTypeStandard", clientId, webserviceUrl, extraValue);
        else
            authenticator.createAccount(authenticator.getAppName(), accountKey, emailValue, codeValue, passwordValue, "userTypeStandard", clientId, webserviceUrl, extraValue);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void submit() {
        // Hides the keyboard for each present field, then captures the current text. That way
        // saveAndFinish stores exactly what is on screen, even if no watcher has run.
        if (emailField != null) hideKeyboard(emailField);
        if (codeField != null) hideKeyboard(codeField);
        if (passwordField != null) hideKeyboard(passwordField);
        captureFields();
        saveAndFinish();
    }

    private void onSubmitClicked(View v) {
        submit();
    }

    private boolean onCodeEditorAction(TextView codeField, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // When the password field takes focus, the soft keyboard is forced to stay visible.
            // Returning true consumes the Next action so it is not handled again.
            if (passwordField.requestFocus()) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return true;
        }
        return false;
    }

    private boolean onPasswordEditorAction(TextView passwordField, int actionId, KeyEvent event) {
        // Done on the password field submits at once; any other action returns false and is left
        // to the framework.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(this.passwordField);
            submit();
            return true;
        }
        return false;
    }

    private boolean onEmailEditorAction(TextView emailField, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Next on the email field moves focus to the code field and keeps the keyboard
            // showing.
            if (codeField.requestFocus()) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return true;
        }
        return false;
    }

    private void onSnackbarAction(View v) {
        submit();
    }

    private String getActionLabel() {
        return DynamicTitles.getTitle(activity, 152);
    }

    private void setTextIfPresent(TextView view, String value) {
        if (view != null) view.setText(value);
    }
}
