/*
 * Drives the launch, login and passcode screens as a user would, against a TimesheetServer started
 * fresh for each test. Tests build activities, type into fields, click buttons and hand results
 * from one activity to the other by hand, because Robolectric only records the activities an
 * activity starts. Started screens are read from the shadow's queue after polling, since the
 * splash timer and the login tasks finish on other threads. TestUser signs a user in directly or
 * walks the URL and credential steps, and the helpers here wait for started screens, find the
 * Snackbar text and type passcode digits. Each test drains background tasks before the server
 * stops.
 */
package com.pelbefen.timesheet.preference.screen;

import static com.pelbefen.timesheet.TestUser.enterCredentials;
import static com.pelbefen.timesheet.TestUser.submitUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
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
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.CertificateRequester;
import unnamed.KeyChainShadow;
import unnamed.PreferenceStore;
import unnamed.Preferences;
import unnamed.SettingsUtils;
import unnamed.SoapService;
import unnamed.SslConfigurator;
import unnamed.TimesheetColumnUtils;
import unnamed.TimesheetActivityConfig;
import unnamed.UserAccountAuthenticator;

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
        // Tasks still running would otherwise reach a stopped server or end in the next test's
        // application.
        BackgroundTasks.finish();
        server.stop();
    }

    @Test
    public void withoutAccountTheLauncherOpensLogin() {
        // With an empty intent and no stored account, the splash is expected to open the login.
        assertEquals(TimesheetLoginActivity.class.getName(), launchFromLogo(new Intent()).getComponent().getClassName());
    }

    @Test
    public void goodCredentialsStoreTheAccountAndOpenTheMainScreen() throws Exception {
        TimesheetLoginActivity login = submitCredentials("anna", "EN", "secret1");
        Intent next = waitForStart(login);

        assertEquals(OneFragmentTimesheetActivity.class.getName(), next.getComponent().getClassName());
        UserAccountAuthenticator accounts = accounts();
        // The stored account keeps the URL of the server that accepted the login, and the user
        // name typed.
        assertEquals(server.url(), accounts.getWebserviceUrl(accounts.getAppName()));
        assertEquals("anna", accounts.getUsername(accounts.getAppName()));
        assertTrue(new AppPreferences(login).isLoggedIn(false));
        // This value is saved later by a background load, so the test polls for it instead of
        // reading it once.
        waitFor(() -> "1001".equals(SettingsUtils.getResourceId(login)));
        // Later calls are pinned to the key of the server that passed the login.
        assertEquals(server.publicKeyHex(), PreferenceStore.getPublicKeyServerCertificate(login));
        assertTrue(SslConfigurator.checkKeyPin);
        SoapService service = new TimesheetActivityConfig().createWebservice(login, server.url(), "", "");
        service.setNamespace(TimesheetWebserviceVersion.WEBSERVICE_NAMESPACES[0]);
        // A fresh webservice with empty credential strings calls about() under the pin; the test
        // treats a String result as a failed call.
        assertFalse(service.about() instanceof String);
    }

    @Test
    public void anOlderServerSettlesTheLoginOnItsVersionWithTheNoticeAndTheFieldOrderInSettings() throws Exception {
        // The server reports a lower newest version, so the login is expected to settle on the
        // version at index 3 and show the legacy notice.
        server.newestVersion = 201205;
        Intent next = waitForStart(submitCredentials("anna", "EN", "secret1"));
        Activity main = Robolectric.buildActivity(OneFragmentTimesheetActivity.class, next).setup().get();
        assertEquals(TimesheetWebserviceVersion.WEBSERVICE_VERSIONS[3], PreferenceStore.getWebserviceVersion(main));
        ArrayList<View> notice = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // notice, ignoring case.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(notice, main.getString(R.string.legacy_message), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, notice.size());

        FragmentActivity settings = Robolectric.buildActivity(TimesheetPhonePreferenceActivity.class).setup().get();
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Idling opens the fragment that the item click asked for.
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("ApplicationPreferencesFragment"))
                .findPreference("visibilityAndSortOrder").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Time code hidden; project, the third field, dragged onto the fourth.
        ListView fields = settings.findViewById(R.id.dragAndDropList);
        // Row 1's checkbox hides the field in the second place.
        fields.getChildAt(1).findViewById(R.id.dragRowCheckBox).performClick();
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 2}, {MotionEvent.ACTION_UP, 3}}) {
            // Down on row 2 and up on row 3, both at the list's right edge and one pixel below the
            // row's top, with the same timestamp.
            fields.onTouchEvent(MotionEvent.obtain(now, now, touch[0], fields.getWidth() - 1, fields.getChildAt(touch[1]).getTop() + 1, 0));
        }
        // Back leaves the settings screen before the saved order is read.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The order the entry screen shows its fields in.
        List<VisibilityAndSortOrder> order = TimesheetColumnUtils.getVisibleOrder(main, new Preferences(main));
        assertFalse(order.get(1).isVisible);
        assertEquals(2, order.get(2).type);
        // Types 2 and 3 now sit at positions 2 and 3, and position 1 stays hidden.
        assertEquals(3, order.get(3).type);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        TimesheetLoginActivity login = submitCredentials("anna", "EN", "wrong");
        // The Snackbar appears only after the login task answers, so the test polls for it.
        waitFor(() -> snackbarText(login) != null);

        assertFalse(snackbarText(login).isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new AppPreferences(login).isLoggedIn(false));
    }

    @Test
    public void backOnTheCredentialsStepDoesNotSignInWithTheStoredAccount() {
        // An account is stored first, so the test can show that Back does not fall back to it.
        TestUser.signIn(server);
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, server.url());
        BackgroundTasks.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent credentialsIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        TimesheetLoginActivity credentials = Robolectric.buildActivity(TimesheetLoginActivity.class, credentialsIntent).setup().get();
        credentials.onBackPressed();
        assertTrue(credentials.isFinishing());

        // The credentials screen's result code from Back is handed to the first login screen, as
        // Android would hand it on.
        shadowOf(login).receiveResult(credentialsIntent, shadowOf(credentials).getResultCode(), null);
        // Draining lets any task this result started finish before the test checks that no screen
        // opened.
        BackgroundTasks.finish();
        assertNull("the main screen opened", shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withAnIdentityServerAnEmptyPasswordShowsTheMessageAndTheLoginStaysUsable() {
        server.idsEnabled = true;
        // With the identity server on, an empty password must bring a message while the same login
        // activity still works for a second, full try.
        TimesheetLoginActivity login = submitCredentials("anna", "EN", "");
        waitFor(() -> snackbarText(login) != null);
        assertFalse(snackbarText(login).isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());

        submitUrl(login, server.url());
        enterCredentials(login, "anna", "EN", "secret1");
        assertEquals(OneFragmentTimesheetActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    @Config(shadows = KeyChainShadow.class)
    public void aRefusedClientCertificateShowsTheErrorAndTheNextTryLetsTheUserChooseAgain() throws Exception {
        KeyPair refusedKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The server accepts only the second key pair's certificate; the first is offered under
        // the alias "other".
        server.requiredClientCertificate = TimesheetServer.selfSignedCertificate(keys);
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, server.url());
        chooseCertificate(login, "other", refusedKeys, TimesheetServer.selfSignedCertificate(refusedKeys));
        // The login tries again with it a second later, and the server refuses it.
        BackgroundTasks.waitFor(() -> new AppPreferences(login).getClientCertificate().isEmpty());
        // Once the refused alias is cleared, a Snackbar with the error is expected.
        assertFalse(snackbarText(login).isEmpty());

        submitUrl(login, server.url());
        // The second try picks the accepted certificate and then has to reach the credentials
        // step.
        chooseCertificate(login, "anna", keys, server.requiredClientCertificate);
        BackgroundTasks.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        enterCredentials(login, "anna", "EN", "secret1");
        assertEquals(OneFragmentTimesheetActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void androidsAddAccountHearsOfTheStoredAccountOrThatTheUserLeft() {
        AddAccountCaller caller = new AddAccountCaller();
        // addAccount returns a Bundle carrying the login intent under KEY_INTENT, and the response
        // wraps the caller that records the outcome.
        Bundle started = accounts().addAccount(new AccountAuthenticatorResponse(caller), null, null, null, null);
        Intent loginIntent = started.getParcelable(AccountManager.KEY_INTENT);
        // The user leaves (Back finishes it; Robolectric's Back skips the activity's own finish).
        Robolectric.buildActivity(TimesheetLoginActivity.class, loginIntent).setup().get().finish();
        // Leaving the login is expected to report the cancel code to the caller.
        assertEquals(AccountManager.ERROR_CODE_CANCELED, caller.errorCode);

        // The same intent is built again, so the same response receives the success.
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class, loginIntent).setup().get();
        submitUrl(login, server.url());
        enterCredentials(login, "anna", "EN", "secret1");
        waitForStart(login);
        assertEquals(accounts().getAppName(), caller.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        // On success the caller gets the app's account name and the package name as the account
        // type.
        assertEquals(login.getPackageName(), caller.result.getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void anEmptyServerUrlIsRefused() {
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, "");

        // An empty URL is expected to bring a Snackbar and no credentials step, with step 0 left
        // at status 2.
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
        // One wrong code lowers attempts left to 4 and opens nothing.
        type(lock, 1, 1, 1, 1);
        assertEquals(4, PreferenceStore.getAttemptsLeft(lock, 0));
        assertNull(shadowOf(lock).getNextStartedActivity());

        type(lock, 1, 2, 3, 4);
        assertEquals(OneFragmentTimesheetActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The right code opens the main screen and restores attempts to 5.
        assertEquals(5, PreferenceStore.getAttemptsLeft(lock, 0));
    }

    @Test
    public void afterTheScreenWentOffTheMainScreenAsksForThePasscodeAgain() {
        loggedInWithPasscode("1234");
        ActivityController<OneFragmentTimesheetActivity> main = Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup();
        // Screens started by setup itself are cleared, so later checks see only what pause and
        // resume start.
        shadowOf(main.get()).clearNextStartedActivities();
        // A short pause with the screen on must not ask for the passcode.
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
        // Five wrong codes use up all 5 attempts.
        for (int attempt = 0; attempt < 5; attempt++) {
            type(lock, 9, 9, 9, 9);
        }

        assertEquals(TimesheetLoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new AppPreferences(lock).isLoggedIn(false));
        // The end of the session also clears the passcode, leaving it empty.
        assertEquals("", AppPreferences.getPassCode());
    }

    private void loggedInWithPasscode(String passCode) {
        TestUser.signIn(server);
        // The passcode is set through a static setter after the sign-in.
        AppPreferences.setPassCode(passCode);
    }

    /** The splash starts the next screen from its timer thread after 1250 ms. */
    private Intent launchFromLogo(Intent intent) {
        TimesheetLogoActivity logo = Robolectric.buildActivity(TimesheetLogoActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // Waits in real time, up to 30 s, without idling, because the timer thread starts the
        // screen itself; returns null if nothing starts in that time.
        while (shadowOf(logo).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            sleep();
        }
        // One idle runs whatever the start posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(logo).getNextStartedActivity();
    }

    private TimesheetLoginActivity submitCredentials(String user, String client, String password) {
        TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
        submitUrl(login, server.url());
        return enterCredentials(login, user, client, password);
    }

    /** The certificate chooser opens, and the user picks the key chain's one key. */
    private static void chooseCertificate(TimesheetLoginActivity login, String alias, KeyPair keys, X509Certificate certificate) {
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        assertEquals(CertificateRequester.class.getName(), chooser.getComponent().getClassName());
        // KeyChainShadow's static fields are set before the requester is built, so it offers
        // exactly this alias, key and certificate.
        KeyChainShadow.alias = alias;
        KeyChainShadow.key = keys.getPrivate();
        KeyChainShadow.certificate = certificate;
        CertificateRequester requester = Robolectric.buildActivity(CertificateRequester.class, chooser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The requester's result intent is passed back as RESULT_OK, as the chooser would pass it,
        // and the login is expected to store the alias.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, shadowOf(requester).getResultIntent());
        assertEquals(alias, new AppPreferences(login).getClientCertificate());
    }

    /** Android's side of "Add account": what the login answers it. */
    private static class AddAccountCaller extends IAccountAuthenticatorResponse.Default {
        /**
         * Stays null until onResult is called.
         */
        Bundle result;
        /**
         * Stays 0 until onError is called.
         */
        int errorCode;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }

    private static void type(TimesheetPasslockInputActivity lock, int... digits) {
        for (int digit : digits) {
            // Buttons are found by resource name, e.g. digit 4 looks up "passCodeButton4"; the
            // looper is idled once after all the digits.
            lock.findViewById(lock.getResources().getIdentifier("passCodeButton" + digit, "id", lock.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserAccountAuthenticator accounts() {
        return new UserAccountAuthenticator(RuntimeEnvironment.getApplication(), SoapService.getAccountSelector(RuntimeEnvironment.getApplication()));
    }

    private static Intent waitForStart(Activity activity) {
        // Peek polls without consuming, and get then takes the entry off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String snackbarText(Activity activity) {
        // Returns null when no Snackbar is in the window's view tree.
        TextView text = findSnackbarText(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findSnackbarText(View view) {
        // Depth-first search that returns the first Snackbar text view it finds.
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
        // Unlike BackgroundTasks.waitFor, this runs only tasks already due and does not move the
        // looper clock forward 100 ms each round.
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
            // An interrupt becomes an AssertionError, so the test fails instead of going on early.
            throw new AssertionError(e);
        }
    }
}
