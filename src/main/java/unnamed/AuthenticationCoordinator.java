package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelbefen.entity.IdsParameters;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

/**
 * Decides whether an account signs in through the login screen or through the identity server
 * (hybrid flow), for the screen configured last.
 */
public class AuthenticationCoordinator {
    private static AuthenticationCoordinator instance;

    private Activity activity;
    private Class authenticationActivity;
    private Class intentReceiverActivity;
    private String screenTag;
    private UserAccountAuthenticator authenticator;

    public static synchronized AuthenticationCoordinator getInstance() {
        if (instance == null) {
            instance = new AuthenticationCoordinator();
        }
        return instance;
    }

    public void configure(Activity activity, Class authenticationActivity, Class intentReceiverActivity, String screenTag,
                          UserAccountAuthenticator authenticator, boolean unused) {
        this.activity = activity;
        this.authenticationActivity = authenticationActivity;
        this.intentReceiverActivity = intentReceiverActivity;
        this.screenTag = screenTag;
        this.authenticator = authenticator;
    }

    /** The login screen is needed unless the server gave a hybrid-flow client secret and the account has a server and a user. */
    public boolean requiresLogin(String server, String clientSecret, String user) {
        return isEmpty(clientSecret) || isEmpty(server) || isEmpty(user);
    }

    /**
     * Signs the user in at the identity server of the server's IDS parameters: its configuration
     * is read from the server, then its sign-in page opens; the answer comes back to the screen
     * configured last, through its tag as the redirect scheme.
     */
    public void startAuthentication(Activity activity, String server, String user) {
        IdsParameters ids = PreferenceStore.getIdsParameters(activity);
        String redirectUri = screenTag + ":/oauth2redirect";
        Class authentication = authenticationActivity;
        Class receiver = intentReceiverActivity;
        AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(ids.baseURL), (configuration, exception) -> {
            if (configuration == null) {
                Logger.logWarning(getClass().getName(), String.valueOf(exception));
                return;
            }
            AuthorizationLauncher launcher = new AuthorizationLauncher();
            launcher.request = new AuthorizationRequest.Builder(configuration, ids.clientId, ResponseTypeValues.CODE, Uri.parse(redirectUri))
                    .setScope(ids.scopeName)
                    .setLoginHint(user)
                    .build();
            launcher.launchAuthorization(activity, authentication, receiver, ids.clientId, redirectUri, ids.scopeName, null);
        });
    }

    /**
     * The identity server's answer reached the screen (the intent it was started with): its code
     * is traded for tokens, which are stored on the app's account and sent with the later calls.
     */
    public void completeAuthentication(Activity activity, Intent intent) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        if (response == null) {
            return;
        }
        UserAccountAuthenticator accounts = new UserAccountAuthenticator(activity, new AccountSelector(activity.getPackageName()));
        AuthorizationService service = new AuthorizationService(activity);
        service.performTokenRequest(response.createTokenExchangeRequest(), AuthParameters.INSTANCE, (tokens, exception) -> {
            service.dispose();
            if (tokens == null) {
                Logger.logWarning(getClass().getName(), String.valueOf(exception));
                return;
            }
            accounts.updateTokens(accounts.getAppName(), tokens.refreshToken, tokens.accessToken);
        });
    }

    /** Lets go of the screen configured last. */
    public void release() {
        activity = null;
        authenticationActivity = null;
        intentReceiverActivity = null;
        screenTag = null;
        authenticator = null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
