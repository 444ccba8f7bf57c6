/*
 * End-to-end test of the identity-server sign-in. A local TimesheetServer with idsEnabled answers
 * the login, and the main screen then starts AppAuth's authorization. signIn posts the sign-in
 * form over HTTPS and returns the redirect, which AppAuth's activity receives and passes back so a
 * main screen stores the tokens. The final checks compare the stored access token with the
 * server's user record and make a webservice call with it.
 */
package com.pelbefen.account;

import static com.pelbefen.account.AccountsTest.accounts;
import static com.pelbefen.timesheet.BackgroundTasks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.EditText;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.WebserviceHelper;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.PreferenceStore;
import unnamed.SoapObject;
import unnamed.ViewIds;

/**
 * A server whose GetIDsParameters turn the identity server on: the login stores them, the main
 * screen signs in there through AppAuth (the test plays the browser on the stand-in's sign-in
 * page), and the tokens land on the account; calls then pass with the token and no password.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthSignInTest {

    @Test
    public void signInAtTheIdentityServerGivesTokensTheServerAccepts() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        // Must be set before the login screen asks the server for its parameters.
        server.idsEnabled = true;
        try {
            Context context = RuntimeEnvironment.getApplication();
            TimesheetLoginActivity login = Robolectric.buildActivity(TimesheetLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.urlInput)).setText(server.url());
            // Submitting the url fetches the server's settings; the wait ends once the app asks
            // for a password and the login has started an activity for a result, and the stored
            // hybrid-flow client secret must then equal the server's.
            login.findViewById(ViewIds.submitButton).performClick();
            waitFor(() -> new AppPreferences(context).isRequestPassword() && shadowOf(login).peekNextStartedActivityForResult() != null);
            assertEquals(server.nativeClientSecret, PreferenceStore.getHybridFlowSettings(context).clientSecret);

            // The credentials step passed for a user without a password of its own.
            accounts().saveCredentials(accounts().getAppName(), server.url(), "anna", "EN", "", "userTypeStandard");
            // Finishes the tasks started by the login and the credential save before the main
            // screen is built.
            BackgroundTasks.finish();
            AppPreferences preferences = new AppPreferences(context);
            preferences.setStepStatus(1, 0);
            preferences.setCurrentAccount(accounts().getAppName());
            // Must run before the main screen starts AppAuth, which needs an activity that handles
            // browsable http and https views.
            installBrowser(context);

            OneFragmentTimesheetActivity main = Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();
            // AppAuth's screen opens once the identity server's configuration is read.
            Intent[] authorization = new Intent[1];
            // Each poll takes the next started activity; only an intent with the authIntent extra
            // is kept, and a poll without one keeps the earlier match. The one-element array lets
            // the lambda store its result.
            waitFor(() -> {
                Intent started = shadowOf(main).getNextStartedActivity();
                authorization[0] = started != null && started.hasExtra("authIntent") ? started : authorization[0];
                return authorization[0] != null;
            });
            // The authIntent's data is the sign-in page at the identity server; signIn posts to it
            // directly in place of a browser.
            Uri page = ((Intent) authorization[0].getParcelableExtra("authIntent")).getData();
            Uri redirect = signIn(page, "anna", "EN", "secret1");

            ActivityController<AuthorizationManagementActivity> appAuth =
                    Robolectric.buildActivity(AuthorizationManagementActivity.class, authorization[0]).setup();
            // AppAuth's activity, built from the authorization intent, must open that same page in
            // the browser.
            assertEquals(page, shadowOf(appAuth.get()).getNextStartedActivity().getData());
            // Pausing and stopping before the new intent follows the lifecycle of returning from a
            // browser; the response-handling intent carries the redirect with the authorization
            // code.
            appAuth.pause().stop().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(context, redirect))
                    .start().resume();
            // AppAuth's answer may be started from its own activity, from the main screen or from
            // the application, so each is checked in turn.
            Intent answer = shadowOf(appAuth.get()).getNextStartedActivity();
            if (answer == null) {
                answer = shadowOf(main).getNextStartedActivity();
            }
            if (answer == null) {
                answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(OneFragmentTimesheetActivity.class.getName(), answer.getComponent().getClassName());
            // A new main screen built from the answer exchanges the code; the wait ends once the
            // access token is no longer empty.
            Robolectric.buildActivity(OneFragmentTimesheetActivity.class, answer).setup();
            waitFor(() -> !accounts().getAccessToken(accounts().getAppName()).isEmpty());

            // The stored token must be the one the server recorded for the user, and a refresh
            // token must be stored too.
            assertEquals(server.data.users.get("anna").accessToken, accounts().getAccessToken(accounts().getAppName()));
            assertFalse(accounts().getRefreshToken(accounts().getAppName()).isEmpty());
            // A webservice built from the stored account, whose password is empty, must get a
            // SoapObject back from getAppSetup.
            TimesheetWebservice service = WebserviceHelper.initializeTimesheetWebservice(context);
            assertNotNull(service.getAppSetup());
            assertEquals(SoapObject.class, service.getAppSetup().getClass());
        } finally {
            // Both steps run even when an assertion fails, so neither tasks nor the server outlive
            // the test.
            BackgroundTasks.finish();
            server.stop();
        }
    }

    /** Robolectric's device has no browser; AppAuth opens its sign-in page in one. */
    private static void installBrowser(Context context) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "test.browser";
        browser.signatures = new Signature[]{new Signature("00")};
        shadowOf(context.getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName("test.browser", "test.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        // The filter matches a browsable, default VIEW intent for http or https, the kind of
        // intent that opens a web page.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Posts the sign-in form of the page (its query plus the user's entries) and returns the redirect. */
    private static Uri signIn(Uri page, String user, String client, String password) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) { }
            public void checkServerTrusted(X509Certificate[] chain, String type) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        HttpsURLConnection connection = (HttpsURLConnection) new URL(page.toString()).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        connection.setHostnameVerifier((host, session) -> true);
        // Redirects are not followed, so the 302 and its Location header, the app's redirect URI,
        // stay readable here.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The fields are joined without URL encoding, so the values used must not contain
            // characters such as & or = that would need escaping.
            out.write(("username=" + user + "&client=" + client + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 302 fails the test here, before the Location header is read.
        assertEquals(302, connection.getResponseCode());
        return Uri.parse(connection.getHeaderField("Location"));
    }
}
