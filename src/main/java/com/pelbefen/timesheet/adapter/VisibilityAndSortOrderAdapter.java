/*
 * Backs a draggable settings list in which each row is a VisibilityAndSortOrder field with a
 * visibility check box. The adapter edits the caller's list itself: check box clicks flip
 * isVisible and drops reorder the list, so getItems returns the edited order and visibility. Each
 * change calls notifyDataSetChanged to redraw the rows.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;

import java.util.List;

import unnamed.DropListener;
import unnamed.SettingsUtils;

public final class VisibilityAndSortOrderAdapter extends BaseAdapter implements DropListener {
    private final Context context;
    private final List<VisibilityAndSortOrder> items;

    public VisibilityAndSortOrderAdapter(Context context, List<VisibilityAndSortOrder> items) {
        this.context = context;
        this.items = items;
    }

    public List<VisibilityAndSortOrder> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public VisibilityAndSortOrder getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when a row is dragged.
        return position;
    }

    /**
     * A row shows the visibility check box, the field name and the drag handle. Touches right of
     * the check box drag the row (DragAndDropListView), so the check box stays tappable.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.settings_drag_row, parent, false);
        }
        final VisibilityAndSortOrder item = getItem(position);
        ((TextView) view.findViewById(R.id.dragRowText)).setText(getText(item));
        CheckBox checkBox = view.findViewById(R.id.dragRowCheckBox);
        checkBox.setChecked(isChecked(item));
        // The listener is set on every bind because a recycled row still carries the previous
        // item's listener.
        checkBox.setOnClickListener(v -> {
            updateChecked(item);
            notifyDataSetChanged();
        });
        return view;
    }

    /**
     * Moves the dropped field to the row it was dropped on.
     */
    @Override
    public void onDrop(int from, int to) {
        // Removes the row, then inserts it at to: for [A, B, C], onDrop(0, 2) gives [B, C, A].
        // Both indexes must be valid positions in the list.
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    private String getText(VisibilityAndSortOrder item) {
        String text = "";
        int dimNumber = item.getDimNumber();
        // Dimension fields 1 to 4 show the configured dimension description. A missing or empty
        // one falls back to the item's own text.
        if (dimNumber >= 1 && dimNumber <= 4) {
            TimesheetValue value = SettingsUtils.getDim(context, dimNumber);
            if (value != null)
                text = value.description;
        }
        if (text.isEmpty())
            text = item.getText(context);
        return text;
    }

    private boolean isChecked(VisibilityAndSortOrder item) {
        return item.isVisible;
    }

    private void updateChecked(VisibilityAndSortOrder item) {
        item.isVisible = !item.isVisible;
    }
}
