/*
 * Supports screens built around an expandable list whose adapter may be set before or after the
 * view exists. setListAdapter remembers the adapter and applies it at once if the list is present.
 * onViewCreated finds the list, makes the fragment its child-click listener and applies any
 * adapter set earlier. onDestroyView drops only the list reference, so a recreated view gets the
 * same adapter. Attachment is passed on to onHostAttached.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

/**
 * Fragment around an expandable list (the view with id android.R.id.list in the subclass's
 * layout): it binds the adapter and child clicks to it once the view exists, and hands the
 * attached host to onHostAttached.
 */
public abstract class BaseFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    private ExpandableListView listView;
    private ExpandableListAdapter listAdapter;

    protected void onHostAttached(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onHostAttached(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the layout has no view with this id, listView stays null, the adapter and click
        // binding are skipped, and getListView returns null.
        listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setOnChildClickListener(this);
            if (listAdapter != null) {
                listView.setAdapter(listAdapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the destroyed view, so setListAdapter only stores the adapter
        // until the next onViewCreated.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unhandled; subclasses override this to react to it.
        return false;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        listAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ExpandableListAdapter getExpandableListAdapter() {
        return listAdapter;
    }

    public ExpandableListView getExpandableListView() {
        return listView;
    }

    public ExpandableListView getListView() {
        return listView;
    }

    public BaseActivity getBaseActivity() {
        // Returns null before attach, and throws ClassCastException when the host is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getThemeContext() {
        return getContext();
    }
}
