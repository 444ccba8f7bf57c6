package unnamed;

import android.app.Activity;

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
