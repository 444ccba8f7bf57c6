package com.pelbefen.timesheet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.PreferenceStore;
import unnamed.SoapService;
import unnamed.UserAccountAuthenticator;
import unnamed.ViewIds;

/** Signs the stand-in server's user anna in as the login screen leaves her, or through the login screens. */
public final class TestUser {

    private TestUser() {
    }

    public static void signIn(TimesheetServer server) {
        Context context = RuntimeEnvironment.getApplication();
        UserAccountAuthenticator accounts = new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
        accounts.addUserAccount(accounts.getAppName(), server.url(), "anna", "EN", "secret1", "userTypeStandard");
        // The account's update task first reads the current account: let it end before that is set.
        BackgroundTasks.finish();
        AppPreferences preferences = new AppPreferences(context);
        preferences.setStepStatus(0, 0);
        preferences.setStepStatus(1, 0);
        preferences.setCurrentAccount(accounts.getAppName());
        PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
    }

    /** The login's URL step: the server's URL typed, then Next. */
    public static void submitUrl(TimesheetLoginActivity login, String url) {
        ((EditText) login.findViewById(R.id.urlInput)).setText(url);
        login.findViewById(ViewIds.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The URL step passed: the credentials step opens, is filled in and answers the login. */
    public static TimesheetLoginActivity enterCredentials(TimesheetLoginActivity login, String user, String client, String password) {
        BackgroundTasks.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

        Intent credentialsIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        TimesheetLoginActivity credentials = Robolectric.buildActivity(TimesheetLoginActivity.class, credentialsIntent).setup().get();
        ((EditText) credentials.findViewById(ViewIds.emailInput)).setText(user);
        ((EditText) credentials.findViewById(ViewIds.codeInput)).setText(client);
        ((EditText) credentials.findViewById(ViewIds.passwordInput)).setText(password);
        credentials.findViewById(ViewIds.submitButton).performClick();
        assertTrue(credentials.isFinishing());

        shadowOf(login).receiveResult(credentialsIntent, shadowOf(credentials).getResultCode(), null);
        return login;
    }
}
