/*
 * Expandable list adapter for timesheet periods that reads its group and child maps straight from
 * the caller's lists, so counts follow in-place refills after notifyDataSetChanged. The first
 * group is drawn as an empty frame with no title, and later groups show their title. Each drawn
 * group whose map has entries is expanded at once. Rows are filled by bindView, which sets text
 * views and image views from string values.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimesheetSimpleExpandableListAdapter extends SimpleExpandableListAdapter {
    private Context mContext;
    /**
     * References to the caller's lists, read on every call so that changes made in place show up.
     */
    private List<Map<String, String>> mListParent;
    private List<ArrayList<Map<String, String>>> mListChild;
    private String[] mFromParent;
    private String[] mFromChild;
    private int[] mToParent;
    private int[] mToChild;

    public TimesheetSimpleExpandableListAdapter(Context context, List<Map<String, String>> listParent, int resourceParent, String[] fromParent, int[] toParent, List<ArrayList<Map<String, String>>> listChild, int resourceChild, String[] fromChild, int[] toChild) {
        super(context, listParent, resourceParent, fromParent, toParent, listChild, resourceChild, fromChild, toChild);
        mContext = context;
        mListParent = listParent;
        mFromParent = fromParent;
        mToParent = toParent;
        mListChild = listChild;
        mFromChild = fromChild;
        mToChild = toChild;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return mListParent.size();
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of distinct values that getGroupType returns.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The blank frame of the first group is recycled apart from the title views.
        return (groupPosition == 0) ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty child list gives 0 for any group; otherwise groupPosition must be within
        // mListChild.
        return (mListChild.isEmpty()) ? 0 : mListChild.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // newChildView inflates the child layout passed to the constructor.
            v = newChildView(isLastChild, parent);
        }
        final Map<String, ?> data = mListChild.get(groupPosition).get(childPosition);
        bindView(v, data, mFromChild, mToChild);
        return v;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        //the first group gets an empty view instead of a title
        if (groupPosition == 0) {
            // A new frame on each call, with no title views, so nothing is bound for group 0.
            v = new FrameLayout(mContext);
        } else {
            v = convertView;
            if (v == null) {
                v = newGroupView(isExpanded, parent);
            }
            Map<String, ?> data = mListParent.get(groupPosition);
            bindView(v, data, mFromParent, mToParent);
        }

        // Assumes the adapter belongs to an ExpandableListView. Groups are expanded every time
        // they are drawn, and the dividers are removed.
        ExpandableListView parentList = (ExpandableListView) parent;
        int listCount = mListParent.get(groupPosition).size();
        if (listCount > 0) {
            parentList.expandGroup(groupPosition);
        }
        parentList.setDivider(null);

        return v;
    }

    protected void bindView(View view, Map<String, ?> data, String[] from, int[] to) {
        // Walks the view ids in step with the keys and skips ids missing from the row. Image
        // values must be numeric strings; a null or non-number throws NumberFormatException.
        int len = to.length;
        for (int i=0; i<len; i++) {
            View v = view.findViewById(to[i]);
            if (v != null) {
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    Object value = data.get(from[i]);
                    String text = (String) value;
                    tv.setText(text);
                } else if (v instanceof AppCompatImageView) {
                    ((AppCompatImageView) v).setImageResource(Integer.parseInt((String) data.get(from[i])));
                }
            }
        }
    }

}
