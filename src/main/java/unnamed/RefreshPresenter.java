/*
 * Connects a SwipeRefreshLayout to a readiness check. A swipe triggers onRefresh, which calls the
 * callback when the device is connected and the user is logged in, sends a login broadcast when
 * only the login is missing, and otherwise shows a message through the hosting context. Callers
 * drive the spinner through startRefreshing and stopRefreshing, and keep the login flag current
 * with setLoggedIn.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshPresenter implements RefreshView {
    protected static final int[] REFRESH_COLORS = {ColorRes.refreshSchemeFirst, ColorRes.refreshSchemeSecond, ColorRes.refreshSchemeThird, ColorRes.refreshSchemeFourth};
    private final RefreshCallback callback;
    private final Context context;
    private boolean loggedIn;
    private final SwipeRefreshLayout swipeLayout;

    public interface RefreshCallback {
        void onReady();
    }

    public RefreshPresenter(Context context, SwipeRefreshLayout swipeRefreshLayout, RefreshCallback refreshCallback, boolean loggedIn) {
        this.context = context;
        this.swipeLayout = swipeRefreshLayout;
        setupRefreshListener();
        this.callback = refreshCallback;
        setLoggedIn(loggedIn);
        applyColorScheme();
    }

    /**
     * Connectivity is checked first, so the result is 99 when offline even if the user is also
     * logged out. 100 means connected but logged out, and -1 means ready.
     */
    private int getRefreshState() {
        if (!DateFormats.isConnected(this.context)) {
            return 99;
        }
        if (!this.loggedIn) {
            return 100;
        }
        return -1;
    }

    private void showRefreshing() {
        this.swipeLayout.setRefreshing(true);
    }

    private void applyColorScheme() {
        this.swipeLayout.setColorSchemeResources(REFRESH_COLORS);
    }

    private void setupRefreshListener() {
        this.swipeLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void stopRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            this.swipeLayout.destroyDrawingCache();
            this.swipeLayout.clearAnimation();
        }
    }

    @Override
    public void startRefreshing() {
        View view = this.swipeLayout;
        if (view != null) {
            // Posting defers setRefreshing(true) to the view's message queue instead of calling it
            // at once.
            view.post(this::showRefreshing);
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void onRefresh() {
        int refreshState = getRefreshState();
        // Only the ready state with a callback set returns early. Every other path ends in
        // stopRefreshing, which clears the spinner the swipe started.
        if (refreshState == -1) {
            if (this.callback != null) {
                this.callback.onReady();
                return;
            }
        }
        if (refreshState == 100) {
            this.context.sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(this.context, "com.pelbefen.OPEN_LOGIN")));
        } else {
            if (this.context instanceof HostCallbacks) {
                ((HostCallbacks) this.context).showMessage(DynamicTitles.getTitle(this.context, refreshState));
            }
        }
        stopRefreshing();
    }
}
