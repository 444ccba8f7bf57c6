/*
 * Shows the stored visibility and sort-order list in a drag-and-drop list and writes the edited
 * list back whenever the fragment pauses. The host activity must implement HostCallback, which
 * receives the screen title on resume. Preferences is created in onCreate, before onCreateView
 * builds the adapter from it.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.VisibilityAndSortOrderAdapter;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.view.DragAndDropListView;

import java.util.List;

import unnamed.DynamicTitles;
import unnamed.HostCallback;
import unnamed.Preferences;

public class VisibilityAndSortOrderFragment extends Fragment
{
    private Preferences mPreferences;
    private HostCallback callBackITitle;
    private VisibilityAndSortOrderAdapter adapter;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement HostCallback.
        callBackITitle = (HostCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPreferences = new Preferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        DragAndDropListView listView = (DragAndDropListView) inflater.inflate(R.layout.settings_drag_list, container, false);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        // The adapter is also the drop listener, so drops go to the same adapter whose items
        // onPause saves.
        listView.setDropListener(adapter);
        return listView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        callBackITitle.updateTitle(
                DynamicTitles
                        .getTitle(getActivity(),
                                220),
                callBackITitle.getFragmentId(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Saved on every pause, so leaving or backgrounding the screen stores the current order
        // and visibility.
        mPreferences.setVisibilityAndSortOrder(adapter.getItems());
    }

    protected VisibilityAndSortOrderAdapter createAdapter()
    {
        final List<VisibilityAndSortOrder> orderList =
                mPreferences.getVisibilityAndSortOrder();

        return new VisibilityAndSortOrderAdapter(getActivity(),
                orderList);
    }
}
