package unnamed;

/**
 * Shows that a refresh is running. RefreshPresenter implements it, and the web-service tasks
 * start and stop it around their call.
 */
public interface RefreshView {
    void startRefreshing();

    void stopRefreshing();
}
