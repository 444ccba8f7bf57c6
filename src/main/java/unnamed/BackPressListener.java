package unnamed;

/**
 * Host of the server URL step; asked to go on when the server needs a client certificate.
 */
public interface BackPressListener {
    void onBack();
}
