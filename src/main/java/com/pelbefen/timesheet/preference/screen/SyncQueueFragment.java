package com.pelbefen.timesheet.preference.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelbefen.screen.CommonFragment;
import com.pelbefen.timesheet.preference.SyncQueueFragmentManager;

/**
 * A {@link CommonFragment} that shows the sync queue.
 */

public class SyncQueueFragment extends CommonFragment {
    /**
     * Created in onCreateView. onResume, onPause and the menu callbacks assume the view was
     * created first.
     */
    private SyncQueueFragmentManager mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mManager = new SyncQueueFragmentManager(getActivity(), this);

        return mManager.onCreateView(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        mManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mManager.onPause();
    }

    // region ACTION BAR

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Building the menu is left entirely to the manager.
        mManager.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is passed on so the manager can combine it with its own handling of the
        // item.
        boolean answeredAction = super.onOptionsItemSelected(item);

        return mManager.onOptionsItemSelected(answeredAction, item);
    }

    // endregion
}
