/*
 * Provides an expandable-list fragment whose layout holds a pull-to-refresh view, which it hands
 * to a SwipeRefreshManager created in onCreateView. The manager's callback calls the subclass's
 * refresh(), and its readiness flag comes from the preference manager, asked with the subclass's
 * isUsingExtraStep(). onResume re-initialises the manager with a freshly read flag, and onPause
 * calls setRefreshComplete on it.
 */
package com.pelbefen.swiperefresh;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbefen.R;
import com.pelbefen.preference.CommonPreferenceManager;
import com.pelbefen.screen.ExpandableListFragment;

public abstract class SwipeRefreshExpandableListFragmentBase extends ExpandableListFragment {
    protected SwipeRefreshManager swipeRefreshManager;

    public CommonPreferenceManager getPreferenceManager() {
        return new CommonPreferenceManager(getActivity());
    }

    public abstract void refresh();

    public abstract boolean isUsingExtraStep();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Forwards the manager's refresh request to the abstract refresh(), so each subclass
        // decides what a refresh loads.
        SwipeRefreshManager.RefreshCallback callback = new SwipeRefreshManager.RefreshCallback() {
            public void performRefresh() {
                refresh();
            }
        };

        final View swipeRefreshExpandableListFragmentBase = inflater.inflate(getLayoutResource(), container, false);
        swipeRefreshManager = new SwipeRefreshManager(getActivity(),
                (SwipeRefreshLayout) swipeRefreshExpandableListFragmentBase.findViewById(R.id.swipe), callback,
                getPreferenceManager().isAppReadyToBeUsed(isUsingExtraStep()));
        return swipeRefreshExpandableListFragmentBase;
    }

    /**
     * Subclasses may override this, but the layout must still hold a SwipeRefreshLayout with id
     * swipe for onCreateView to find.
     */
    protected int getLayoutResource() {
        return R.layout.swipe_refresh_expandable_list_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager stays null until onCreateView has run.
        if (swipeRefreshManager != null) {
            swipeRefreshManager.initValues(getPreferenceManager().isAppReadyToBeUsed(isUsingExtraStep()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeRefreshManager != null) {
            swipeRefreshManager.setRefreshComplete();
        }
    }

    public SwipeRefreshManager getManager() {
        return swipeRefreshManager;
    }

}
