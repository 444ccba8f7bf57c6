/*
 * Fragment base that inflates a layout containing a SwipeRefreshLayout and hands it to a
 * RefreshPresenter, together with the subclass's onRefresh as the refresh callback. The logged-in
 * state is read from a new AppPreferences when the view is created, and again on every resume.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeRefreshFragment extends BaseFragment  {
    protected RefreshPresenter refreshHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RefreshPresenter.RefreshCallback callback = this::onRefresh;

        View view = inflater.inflate(getLayoutId(), container, false);
        // The inflated layout must contain a SwipeRefreshLayout with the id
        // ViewIds.swipeRefreshLayout; otherwise findViewById returns null and the presenter
        // receives null.
        refreshHelper = new RefreshPresenter(getActivity(), (SwipeRefreshLayout) view.findViewById(ViewIds.swipeRefreshLayout),
                callback, createPreferences().isLoggedIn(isRefreshEnabled()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshHelper != null) {
            // Stops any running refresh indicator once the view is gone.
            refreshHelper.stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.refreshHelper != null) {
            // The state is re-read here so that login changes made elsewhere apply when the
            // fragment returns.
            refreshHelper.setLoggedIn(createPreferences().isLoggedIn(isRefreshEnabled()));
        }
    }

    protected int getLayoutId() {
        return LayoutRes.swipeRefreshFragment;
    }

    protected abstract boolean isRefreshEnabled();

    public RefreshPresenter getRefreshHelper() {
        return refreshHelper;
    }

    protected AppPreferences createPreferences() {
        return new AppPreferences(getActivity());
    }

    public abstract void onRefresh();
}
