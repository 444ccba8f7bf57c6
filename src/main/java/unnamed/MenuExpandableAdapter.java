/*
 * Expandable-list adapter whose group and child rows are bound from maps of strings. A text view
 * gets the string itself, and an AppCompat image view gets the string parsed as a drawable
 * resource id. It keeps references to the data lists and the key/id arrays so that it can do this
 * binding itself. Group 0 is always drawn as an empty FrameLayout. Every group with a non-empty
 * map is expanded each time it is drawn, so its children show without any user action.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Extends a {@link SimpleExpandableListAdapter} so that image views are bound from resource ids.
 */
public class MenuExpandableAdapter extends SimpleExpandableListAdapter {
    private final List groupData;
    private final String[] groupFrom;
    private final int[] groupTo;
    private final List childData;
    private final String[] childFrom;
    private final int[] childTo;
    private final Context context;

    public MenuExpandableAdapter(Context context, List groupData, int groupLayout, String[] groupFrom,
                                 int[] groupTo, List childData, int childLayout, String[] childFrom, int[] childTo) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        this.context = context;
        this.groupData = groupData;
        this.groupFrom = groupFrom;
        this.groupTo = groupTo;
        this.childData = childData;
        this.childFrom = childFrom;
        this.childTo = childTo;
    }

    /**
     * Walks the parallel arrays: to[i] is a view id and from[i] is the map key for that view's
     * value. Missing views, and views that are neither a TextView nor an AppCompatImageView, are
     * skipped. An image value must be a non-null numeric string such as "42". A null value throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    protected void bindViews(View view, Map data, String[] from, int[] to) {
        for (int i = 0, n = to.length; i < n; i++) {
            View v = view.findViewById(to[i]);
            if (v != null) {
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setText((String) data.get(from[i]));
                } else if (v instanceof androidx.appcompat.widget.AppCompatImageView) {
                    androidx.appcompat.widget.AppCompatImageView iv = (androidx.appcompat.widget.AppCompatImageView) v;
                    Object value = data.get(from[i]);
                    Objects.requireNonNull(value);
                    iv.setImageResource(Integer.parseInt((String) value));
                }
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A recycled row is reused, but binding always runs, so the row's old values are
        // overwritten with this child's data.
        if (convertView == null) {
            convertView = newChildView(isLastChild, parent);
        }
        // childData must hold one ArrayList of Maps per group; any other list type throws
        // ClassCastException here.
        bindViews(convertView, (Map) ((ArrayList) childData.get(groupPosition)).get(childPosition), childFrom,
                childTo);
        return convertView;
    }

    // Total number of sub-items per group
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for every group when there are no child lists at all. Otherwise childData
        // needs an entry at each group position.
        if (childData.isEmpty()) {
            return 0;
        }
        return ((ArrayList) childData.get(groupPosition)).size();
    }

    // Total number of top-level items
    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view;
        // Group 0 is never bound: it gets a new empty FrameLayout, shows nothing, and ignores
        // convertView.
        if (groupPosition == 0) {
            view = new FrameLayout(context);
        } else {
            // A recycled empty FrameLayout is the group-0 placeholder, so it is replaced by a real
            // group row instead of being bound. The exact-class test leaves FrameLayout subclasses
            // untouched.
            if (convertView == null || (convertView.getClass() == FrameLayout.class
                    && ((ViewGroup) convertView).getChildCount() == 0)) {
                convertView = newGroupView(isExpanded, parent);
            }
            bindViews(convertView, (Map) groupData.get(groupPosition), groupFrom, groupTo);
            view = convertView;
        }
        // parent is cast to ExpandableListView, so this adapter only works when attached to one.
        ExpandableListView elView = (ExpandableListView) parent;
        // Any group whose map has entries, group 0 included, is expanded again on every draw; a
        // group with an empty map keeps its current state.
        if (((Map) groupData.get(groupPosition)).size() > 0) {
            elView.expandGroup(groupPosition);
        }
        // The list's dividers are cleared every time a group row is drawn.
        elView.setDivider(null);
        return view;
    }

    // Whether sub-items (parameter childPosition) under each top-level item (parameter
    // groupPosition) are selectable
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
