package com.pelbefen.timesheet.preference.screen;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;

import unnamed.AccountSelector;
import unnamed.AppPreferences;
import unnamed.CertificateLoginController;
import unnamed.ColumnConstants;
import unnamed.DateFormats;
import unnamed.ItemFragment;
import unnamed.LoginListener;
import unnamed.LoginPresenter;
import unnamed.ModuleConfig;
import unnamed.PreferenceStore;
import unnamed.ScreenFragment;
import unnamed.SoapService;
import unnamed.TimesheetActivityConfig;
import unnamed.UserAccountAuthenticator;
import unnamed.ViewIds;

/**
 * The login: the server URL step (ScreenFragment), the credentials step (ItemFragment, shown by
 * this activity started again with {@link #EXTRA_CREDENTIALS_STEP}), the check of the stored
 * credentials and, for servers that need it, the extra step (LoginPresenter). Then the main
 * screen opens.
 */
public class TimesheetLoginActivity extends AppCompatActivity implements LoginListener {

    public static final String EXTRA_CREDENTIALS_STEP = "credentialsStep";

    private static final int REQUEST_CREDENTIALS = 1;

    private final ModuleConfig config = new TimesheetActivityConfig();

    private ScreenFragment serverStep;

    /** The account that the login stored, for Android's "Add account" that started it. */
    private Bundle accountResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        Fragment step;
        if (getIntent().getBooleanExtra(EXTRA_CREDENTIALS_STEP, false)) {
            findViewById(ViewIds.submitButton).setVisibility(View.VISIBLE);
            step = new ItemFragment();
        } else {
            serverStep = new ScreenFragment();
            serverStep.layoutId = R.layout.login_url_step;
            serverStep.screenArguments = getAccountSelector();
            serverStep.screenListener = config;
            serverStep.screenTitle = new AppPreferences(this);
            step = serverStep;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.loginContainer, step).commitNow();
    }

    /** The screen capture setting holds here as on the other screens. */
    @Override
    protected void onResume() {
        super.onResume();
        DateFormats.applyScreenCapturePolicy(this);
    }

    private AccountSelector getAccountSelector() {
        return SoapService.getAccountSelector(this);
    }

    /** The server passed its check: the credentials are asked for next. */
    @Override
    public void onServerAccepted() {
        Intent intent = new Intent(this, TimesheetLoginActivity.class);
        intent.putExtra(EXTRA_CREDENTIALS_STEP, true);
        startActivityForResult(intent, REQUEST_CREDENTIALS);
    }

    /** The credentials are stored in the account; they are checked against the server. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREDENTIALS && resultCode == RESULT_OK && serverStep != null) {
            CertificateLoginController controller = (CertificateLoginController) serverStep.presenter;
            UserAccountAuthenticator accounts = new UserAccountAuthenticator(this, getAccountSelector());
            String account = accounts.getAppName();
            controller.webservice.setCredentials(accounts.getUsername(account), accounts.getClient(account), accounts.getPassword(account));
            controller.resetAndStartTask(1, false);
        }
    }

    /** The main screen opens, after the extra step for the servers that need one. */
    @Override
    public void onLoginFinished() {
        AppPreferences preferences = new AppPreferences(this);
        if (PreferenceStore.getWebserviceVersion(this) == config.getWebserviceVersion() && preferences.getStepStatus(2) != 0) {
            showExtraStep();
            return;
        }
        accountResult = new Bundle();
        accountResult.putString(AccountManager.KEY_ACCOUNT_NAME, new UserAccountAuthenticator(this, getAccountSelector()).getAppName());
        accountResult.putString(AccountManager.KEY_ACCOUNT_TYPE, getAccountSelector().getAccountType());
        startActivity(new Intent(this, config.getActivityClass(this)));
        finish();
    }

    /** Android's "Add account" hears of the stored account, or that the user left the login. */
    @Override
    public void finish() {
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null && accountResult != null) {
            response.onResult(accountResult);
        } else if (response != null) {
            response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
        }
        super.finish();
    }

    private void showExtraStep() {
        getSupportFragmentManager().beginTransaction().remove(serverStep).commitNow();
        ViewGroup container = findViewById(R.id.loginContainer);
        View view = getLayoutInflater().inflate(R.layout.login_extra_step, container, true);
        UserAccountAuthenticator accounts = new UserAccountAuthenticator(this, getAccountSelector());
        LoginPresenter presenter = new LoginPresenter(this, view, getAccountSelector(), config, this,
                accounts.getAppName(), ColumnConstants.LOGO_IMAGE, 0, 0);
        presenter.bind();
    }
}
