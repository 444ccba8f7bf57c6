/*
 * Forwards each user lookup and credential write to one shared UserAccountAuthenticator, passing
 * the arguments through unchanged. The add and update pairs differ only in the authenticator
 * method they call. The two token variants pass the access token, code and refresh token after the
 * six account values.
 */
package unnamed;

/**
 * Static access to the app's account through UserAccountAuthenticator; the user id is the
 * account name. The login controller sets the authenticator when it is created.
 */
public abstract class UserStore {
    /**
     * Package-private so code in this package can assign it; until then it is null and every
     * method below throws NullPointerException.
     */
    static UserAccountAuthenticator authenticator;

    public static String currentUserId() {
        // The current id is whatever getAppName returns, not a separately stored selection.
        return authenticator.getAppName();
    }

    public static Object findUser(String userId) {
        return authenticator.getAccount(userId);
    }

    public static void addUser(String userId, String url, String userName, String client, String password, String userType) {
        authenticator.addUserAccount(userId, url, userName, client, password, userType);
    }

    public static void updateUser(String userId, String url, String userName, String client, String password, String userType) {
        authenticator.saveCredentials(userId, url, userName, client, password, userType);
    }

    /**
     * Takes three token values on top of the six account values; createAccount receives all nine
     * in the same order.
     */
    public static void addUserCredentials(String userId, String url, String userName, String client, String password, String userType,
                                          String accessToken, String code, String refreshToken) {
        authenticator.createAccount(userId, url, userName, client, password, userType, accessToken, code, refreshToken);
    }

    public static void updateUserCredentials(String userId, String url, String userName, String client, String password, String userType,
                                             String accessToken, String code, String refreshToken) {
        authenticator.storeCredentials(userId, url, userName, client, password, userType, accessToken, code, refreshToken);
    }

    public static String getUserName(String userId) {
        return authenticator.getUsername(userId);
    }

    public static String getClientName(String userId) {
        return authenticator.getClient(userId);
    }

    public static String getPassword(String userId) {
        return authenticator.getPassword(userId);
    }
}
