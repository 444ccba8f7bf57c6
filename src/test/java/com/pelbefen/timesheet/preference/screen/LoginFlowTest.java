package com.pelbefen.timesheet.preference.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TimesheetLogoActivity;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.function.BooleanSupplier;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.CertificateRequester;
import unnamed.KeyChainShadow;
import unnamed.PreferenceStore;
import unnamed.SettingsUtils;
import unnamed.SoapService;
import unnamed.SslConfigurator;
import unnamed.TimesheetActivityConfig;
import unnamed.UserAccountAuthenticator;
import unnamed.ViewIds;

/** Start routing, log in and unlock, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private TimesheetServer server;

    @Before
    public void startServer() throws Exception {
        server = TimesheetServer.start(ServerData.seed(), 0);
    }

    @After
    public void stopServer() {
        BackgroundTasks.finish();
        server.stop();
    }

    @Test
    public void withoutAccountTheLauncherOpensLogin() {
        assertEquals(TimesheetLoginActivity.class.getName(), launchFromLogo(new Intent()).getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreTheAccountAndOpenTheMainScreen() throws Exception {
        TimesheetLoginActivity login = submitCredentials("anna", "EN", "secret1");
        Intent next = waitForStart(login);

        assertEquals(OneFragmentTimesheetActivity.class.getName(), next.getComponent().getClassName());
        UserAccountAuthenticator accounts = accounts();
        assertEquals(server.url(), accounts.getWebserviceUrl(accounts.getAppName()));
        assertEquals("anna", accounts.getUsername(accounts.getAppName()));
        assertTrue(new AppPreferences(login).isLoggedIn(false));
        waitFor(() -> "1001".equals(SettingsUtils.getResourceId(login)));
        // Later calls are pinned to the key of the server that passed the login.
        assertEquals(server.publicKeyHex(), PreferenceStore.getPublicKeyServerCertificate(login));
        assertTrue(SslConfigurator.checkKeyPin);
        SoapService service = new TimesheetActivityConfig().createWebservice(login, server.url(), "", "");
        service.setNamespace(TimesheetWebserviceVersion.WEBSERVICE_NAMESPACES[0]);
        assertFalse(service.about() instanceof String);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        TimesheetLoginActivity login = submitCredentials("anna", "EN", "wrong");
        waitFor(() -> snackbarText(login) != null);

        assertFalse(snackbarText(login).isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new AppPreferences(login).isLoggedIn(false));
    }

    @Test
    @Config(shadows = KeyChainShadow.class)
    public void aServerThatAsksForAClientCertificateLetsTheLoginChooseOne() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyChainShadow.alias = "anna";
        KeyChainShadow.key = keys.getPrivate();
        KeyChainShadow.certificate = TimesheetServer.selfSignedCertificate(keys);
        server.requiredClientCertificate = KeyChainShadow.certificate;
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, server.url());
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CertificateRequester.class.getName(), chooser.getComponent().getClassName());
        CertificateRequester requester = Robolectric.buildActivity(CertificateRequester.class, chooser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, shadowOf(requester).getResultIntent());
        assertEquals("anna", new AppPreferences(login).getClientCertificate());
    }

    @Test
    public void anEmptyServerUrlIsRefused() {
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, "");

        assertNotNull(snackbarText(login));
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertEquals(2, new AppPreferences(login).getStepStatus(0));
    }

    @Test
    public void withAPasscodeTheLockComesFirstAndCountsWrongCodes() {
        loggedInWithPasscode("1234");
        Intent next = launchFromLogo(new Intent());
        assertEquals(TimesheetPasslockInputActivity.class.getName(), next.getComponent().getClassName());

        TimesheetPasslockInputActivity lock = Robolectric.buildActivity(TimesheetPasslockInputActivity.class, next).setup().get();
        type(lock, 1, 1, 1, 1);
        assertEquals(4, PreferenceStore.getAttemptsLeft(lock, 0));
        assertNull(shadowOf(lock).getNextStartedActivity());

        type(lock, 1, 2, 3, 4);
        assertEquals(OneFragmentTimesheetActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, PreferenceStore.getAttemptsLeft(lock, 0));
    }

    @Test
    public void afterTheScreenWentOffTheMainScreenAsksForThePasscodeAgain() {
        loggedInWithPasscode("1234");
        ActivityController<OneFragmentTimesheetActivity> main = Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup();
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // With the screen off the pause counts as longer than the timeout.
        shadowOf(main.get().getSystemService(PowerManager.class)).setIsScreenOn(false);
        main.pause().resume();
        assertEquals(TimesheetPasslockInputActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenTheAttemptsRunOutTheSessionEndsAndTheLoginOpens() {
        loggedInWithPasscode("1234");
        TimesheetPasslockInputActivity lock = Robolectric.buildActivity(TimesheetPasslockInputActivity.class).setup().get();
        for (int attempt = 0; attempt < 5; attempt++) {
            type(lock, 9, 9, 9, 9);
        }

        assertEquals(TimesheetLoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppPreferences(lock).isLoggedIn(false));
        assertEquals("", AppPreferences.getPassCode());
    }

    private void loggedInWithPasscode(String passCode) {
        TestUser.signIn(server);
        AppPreferences.setPassCode(passCode);
    }

    /** The splash starts the next screen from its timer thread after 1250 ms. */
    private Intent launchFromLogo(Intent intent) {
        TimesheetLogoActivity logo = Robolectric.buildActivity(TimesheetLogoActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(logo).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(logo).getNextStartedActivity();
    }

    private TimesheetLoginActivity submitCredentials(String user, String client, String password) {
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, server.url());
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

        Intent credentialsIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        TimesheetLoginActivity credentials = Robolectric.buildActivity(TimesheetLoginActivity.class, credentialsIntent).setup().get();
        ((EditText) credentials.findViewById(ViewIds.emailInput)).setText(user);
        ((EditText) credentials.findViewById(ViewIds.codeInput)).setText(client);
        ((EditText) credentials.findViewById(ViewIds.passwordInput)).setText(password);
        credentials.findViewById(ViewIds.submitButton).performClick();
        assertTrue(credentials.isFinishing());

        shadowOf(login).receiveResult(credentialsIntent, Activity.RESULT_CANCELED, null);
        return login;
    }

    private static void submitUrl(TimesheetLoginActivity login, String url) {
        ((EditText) login.findViewById(R.id.urlInput)).setText(url);
        login.findViewById(ViewIds.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(TimesheetPasslockInputActivity lock, int... digits) {
        for (int digit : digits) {
            lock.findViewById(lock.getResources().getIdentifier("passCodeButton" + digit, "id", lock.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserAccountAuthenticator accounts() {
        return new UserAccountAuthenticator(RuntimeEnvironment.getApplication(), SoapService.getAccountSelector(RuntimeEnvironment.getApplication()));
    }

    private static Intent waitForStart(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String snackbarText(Activity activity) {
        TextView text = findSnackbarText(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findSnackbarText(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findSnackbarText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (tasks and timers run on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
