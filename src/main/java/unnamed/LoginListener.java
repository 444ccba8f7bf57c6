package unnamed;

/**
 * Told by the login steps when the server is accepted and when the login is complete.
 */
public interface LoginListener {
    void onServerAccepted();

    void onLoginFinished();
}
