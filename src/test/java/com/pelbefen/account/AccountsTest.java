/*
 * Robolectric tests of the app's account through UserAccountAuthenticator. They cover the system
 * add-account entry point and the accept and skip choices of a setup link's dialog. They also
 * cover the period reload after a credential change and token storage across partial updates.
 * Tests fetch the authenticator through accounts() each time they need it.
 */
package com.pelbefen.account;

import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TimesheetLogoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import com.pelbefen.timesheet.entity.Period;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.PeriodRepository;
import unnamed.SoapService;
import unnamed.UserAccountAuthenticator;

/** The app's account: added from Android's accounts, from a provisioning link, and a change of it. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs after every test so that tasks a test started are finished before the next test begins.
     */
    @After
    public void finishTasks() {
        BackgroundTasks.finish();
    }

    @Test
    public void addingAnAccountFromAndroidsAccountsOpensTheLogin() {
        // The built service is both the authenticator's context and the source of its provider;
        // addAccount gets only the account type as the package name and nulls for the rest.
        Account service = Robolectric.buildService(Account.class).create().get();
        Bundle result = new UserAccountAuthenticator(service, service.createProvider())
                .addAccount(null, service.getPackageName(), null, null, null);

        // The result must hold an intent for the login screen, not a finished account, and that
        // intent must carry the authenticator response for the system flow.
        Intent login = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(TimesheetLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
    }

    @Test
    public void continueOnAProvisioningLinkStoresTheAccountAndTheLoginShowsIt() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.pelbefen.timesheet://setup?url=https//127.0.0.1:8443/timesheet;username=anna;client=EN"));
        TimesheetLogoActivity logo = Robolectric.buildActivity(TimesheetLogoActivity.class, link).setup().get();
        Dialog onboarding = ShadowDialog.getLatestDialog();
        // Accepting must store url, user and client for the app's account, start the login screen
        // next, and that screen must show the stored url in its input.
        onboarding.findViewById(R.id.actionDialogPrimary).performClick();

        UserAccountAuthenticator accounts = accounts();
        assertEquals("https://127.0.0.1:8443/timesheet", accounts.getWebserviceUrl(accounts.getAppName()));
        assertEquals("anna", accounts.getUsername(accounts.getAppName()));
        assertEquals("EN", accounts.getClient(accounts.getAppName()));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(TimesheetLoginActivity.class.getName(), next.getComponent().getClassName());
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class, next).setup().get();
        assertEquals("https://127.0.0.1:8443/timesheet", ((EditText) login.findViewById(R.id.urlInput)).getText().toString());
    }

    @Test
    public void skipOnAProvisioningLinkStoresNothing() {
        // This link has no client field; the secondary button skips it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.pelbefen.timesheet://setup?url=https//127.0.0.1:8443/timesheet;username=anna"));
        TimesheetLogoActivity logo = Robolectric.buildActivity(TimesheetLogoActivity.class, link).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionDialogSecondary).performClick();

        // Skipping must leave no account under the app name, while the logo screen still starts
        // some next activity.
        assertNull(accounts().getAccount(accounts().getAppName()));
        assertNotNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void anAccountChangeEmptiesAndReloadsThePeriods() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            TestUser.signIn(server);
            Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup();
            PeriodRepository periods = new PeriodRepository(context);
            // Waits for the first load from the server, remembers one server period id, and adds a
            // local period 999999 that the reload is expected to drop.
            waitFor(() -> !periods.getPeriods().isEmpty());
            int serverPeriod = periods.getPeriods().get(0).periodId;
            periods.insertPeriod(new Period(context, 999999, "Open", new Date(), new Date()));

            // Saving credentials for the current account counts as an account change: the periods
            // must be emptied, so 999999 disappears, and then reloaded, so the server's period
            // comes back.
            accounts().saveCredentials(accounts().getAppName(), server.url(), "anna", "EN", "secret1", "userTypeStandard");

            waitFor(() -> !periods.periodExists(999999) && periods.periodExists(serverPeriod));
        } finally {
            // Stopped in finally so a failed wait still shuts the server down.
            server.stop();
        }
    }

    @Test
    public void theTokensStayReadableWhenOneTokenOrThePasswordChanges() {
        UserAccountAuthenticator accounts = accounts();
        String app = accounts.getAppName();
        // The account starts with an empty password and all three tokens set.
        accounts.createAccount(app, "https://127.0.0.1:8443/timesheet", "anna", "EN", "", "userTypeStandard", "access1", "code1", "refresh1");

        // A null and a new access token replace only the access token; the refresh token must read
        // back unchanged.
        accounts.updateTokens(app, null, "access2");
        assertEquals("refresh1", accounts.getRefreshToken(app));

        // Saving the plain credentials with a password must keep both tokens readable beside the
        // new password.
        accounts.saveCredentials(app, "https://127.0.0.1:8443/timesheet", "anna", "EN", "secret1", "userTypeStandard");
        assertEquals("access2", accounts.getAccessToken(app));
        assertEquals("refresh1", accounts.getRefreshToken(app));
        assertEquals("secret1", accounts.getPassword(app));
    }

    /**
     * Each call returns a new authenticator over the application context with SoapService's
     * account selector; OAuthSignInTest imports it statically too.
     */
    static UserAccountAuthenticator accounts() {
        Context context = RuntimeEnvironment.getApplication();
        return new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
    }
}
