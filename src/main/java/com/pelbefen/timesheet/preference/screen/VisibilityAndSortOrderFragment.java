package com.pelbefen.timesheet.preference.screen;

import android.os.Bundle;

import com.pelbefen.adapter.DragAndDropAdapterBase;
import com.pelbefen.screen.DragAndDropFragmentBase;
import com.pelbefen.timesheet.adapter.VisibilityAndSortOrderAdapter;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;

import java.util.List;

/**
 * Drag-and-drop screen for the visibility and order of items. Changes are saved when the screen
 * pauses.
 */
public class VisibilityAndSortOrderFragment extends DragAndDropFragmentBase
{
    private TimesheetPreferenceManager mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // createAdapter reads from mPreferences, so it must be set before the adapter is built.
        mPreferences = new TimesheetPreferenceManager(getActivity());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Title 211 is the same title as the menu entry that opens this screen.
        callBackITitle.setTitleFromFragment(
                TimesheetDynamicPreference
                        .getTitle(getActivity(),
                                211),
                callBackITitle.getTitlePathLevel(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Saving on every pause persists reordering without a save button, including when the
        // screen is left.
        mPreferences.setVisibilityAndSortOrder(adapter.getItems());
    }

    @Override
    protected DragAndDropAdapterBase createAdapter()
    {
        final List<VisibilityAndSortOrder> orderList =
                mPreferences.getVisibilityAndSortOrder();

        return new VisibilityAndSortOrderAdapter(getActivity(),
                orderList);
    }
}
