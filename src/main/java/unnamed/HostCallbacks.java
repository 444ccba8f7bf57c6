package unnamed;

/**
 * Implemented by the host activity: shows a message to the user (snackbar, or toast without a
 * coordinator layout).
 */
public interface HostCallbacks {
    void showMessage(String message);
}
