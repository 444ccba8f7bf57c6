package com.pelbefen.timesheet.adapter;

import android.content.Context;

import com.pelbefen.adapter.DragAndDropAdapterBase;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;

import java.util.List;

/**
 * Drag-and-drop list of VisibilityAndSortOrder items whose check state is isVisible.
 */
public final class VisibilityAndSortOrderAdapter extends DragAndDropAdapterBase<VisibilityAndSortOrder> {
    public VisibilityAndSortOrderAdapter(Context context, List<VisibilityAndSortOrder> items) {
        super(context, items);
    }

    @Override
    protected String getText(VisibilityAndSortOrder item) {
        String text = "";
        int dimNumber = item.getDimNumber();
        // Dims 1 to 4 take their label from the dynamic preference. Other numbers, a missing dim
        // or an empty description fall back to the item's own text.
        if (dimNumber >= 1 && dimNumber <= 4) {
            TimesheetValue value = TimesheetDynamicPreference.getDim(context, dimNumber);
            if (value != null)
                text = value.description;
        }
        if (text.isEmpty())
            text = item.getText(context);
        return text;
    }

    @Override
    protected boolean isChecked(VisibilityAndSortOrder item) {
        return item.isVisible;
    }

    @Override
    protected void updateChecked(VisibilityAndSortOrder item) {
        // Each call flips visibility, so two calls restore the original state.
        item.isVisible = !item.isVisible;
    }
}
