/*
 * Thin fragment that hands its view, lifecycle and options menu to a TimesheetEntriesPanel created
 * in onCreateView. The fragment forwards each callback without extra logic.
 */
package com.pelbefen.timesheet.preference.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import unnamed.TimesheetEntriesPanel;

/**
 * A {@link Fragment} that shows the sync queue.
 */

public class SyncQueueFragment extends Fragment {
    /**
     * Only assigned in onCreateView; onResume, onPause and the menu callbacks dereference it
     * without a null check.
     */
    private TimesheetEntriesPanel mManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mManager = new TimesheetEntriesPanel(getActivity(), this);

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
        // The fragment's pause is forwarded as the panel's onStop.
        mManager.onStop();
    }

    // region ACTION BAR

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mManager.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean answeredAction = super.onOptionsItemSelected(item);

        // The superclass result is passed in, and the panel decides the final handled flag.
        return mManager.onOptionsItemSelected(answeredAction, item);
    }

    // endregion
}
