/*
 * Builds the two-level list shown for a timesheet period: each TimesheetEntry of the Period
 * becomes a group row, and each of its WorkDay records becomes a child row with a formatted day
 * and hours. Group and child rows are string maps whose keys are listed in the "from" arrays, and
 * each key is bound to the view id at the same index in the matching "to" array. updatePeriod
 * rebuilds both lists in place, then either notifies the existing SimpleExpandableListAdapter or
 * creates it on the first call. The adapter's group view is then adjusted by updateParentView,
 * which hides empty text, realigns the status icon and attaches click and long-click listeners
 * that reach the hosting fragment or open a detail dialog.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.GeneralFunctionality;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodGroupSimpleAdapterHelper {

    /**
     * These keys are shared by the row maps and the "from" arrays, so a value is only shown when
     * its key appears in both.
     */
    private final static String sKEY_COMBINATION = "Combination";
    private final static String sKEY_DESCRIPTION = "Description";
    private final static String sKEY_ENTRY_HOURS = "Entry hours";
    private final static String sKEY_DAY = "Day";
    private final static String sKEY_DAY_HOURS = "Day Hours";

    private List<Map<String, String>> mListParent;
    private String[] mFromParent;
    private int[] mToParent;

    private List<List<HashMap<String, String>>> mListChild;
    private String[] mFromChild;
    private int[] mToChild;

    /**
     * Created once, on the first updateAdapter call; later updates keep this instance and only
     * notify it, so callers can hold on to it.
     */
    public SimpleExpandableListAdapter simpleAdapter;

    private boolean mIsEditable;
    private Period mPeriod;
    private Context mContext;
    private IPeriodFragment mFragmentCallBack;

    /**
     * Formats each work day as weekday plus day and month, without the year.
     */
    private static final int sDATE_STYLE = DateUtils.FORMAT_SHOW_WEEKDAY
            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;

    /**
     * mContext must be set before setFromParent runs, because it reads the child-name order from
     * the context. The from and to arrays must exist before updatePeriod, because the first update
     * creates the adapter from them.
     */
    public PeriodGroupSimpleAdapterHelper(Context context,
                                          IPeriodFragment fragmentCallBack, Period period, boolean isEditable) {
        mContext = context;

        mFragmentCallBack = fragmentCallBack;

        mFromParent = setFromParent();
        mToParent = setToParent();
        mListParent = new ArrayList<Map<String, String>>();

        mFromChild = setFromChild();
        mToChild = setToChild();
        mListChild = new ArrayList<List<HashMap<String, String>>>();

        for (int i = 0; i < mListParent.size(); i++) {
            mListChild.add(new ArrayList<HashMap<String, String>>());
        }

        updatePeriod(period, isEditable);
    }

    /**
     * The editable flag is read when group views are bound, so a change only takes effect on views
     * bound after this call.
     */
    public void updatePeriod(Period period, boolean isEditable) {

        mIsEditable = isEditable;
        mPeriod = period;

        updateAdapter();

    }

    /**
     * Both lists are cleared and refilled rather than replaced, so the adapter, which was given
     * these same list objects, sees the new data after notifyDataSetChanged. The parent list must
     * be rebuilt first, because setListChild sizes itself from it.
     */
    private void updateAdapter() {

        setListParent();
        setListChild();

        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        } else {
            setSimpleAdapter();
        }

    }

    /**
     * Runs after the superclass has bound the text values, so the emptiness checks below read the
     * data just bound for this group.
     */
    private void updateParentView(View newView, int groupPosition) {

        // Only editable periods get a click handler; the long-click preview is attached in both
        // cases.
        if (mIsEditable) {
            newView.setOnClickListener(createParentListener(groupPosition));
        }

        newView.setOnLongClickListener(createParentLongClickListener(groupPosition));

        // correct separator
        View separator = newView.findViewById(R.id.period_separator);

        // The first group has nothing above it, so its separator is hidden but keeps its space
        // (INVISIBLE, not GONE).
        if (groupPosition == 0) {
            separator.setVisibility(View.INVISIBLE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        // hide description and combination textviews if they are empty
        TextView tv_description = (TextView) newView
                .findViewById(R.id.period_entry_description);
        boolean description_empty = tv_description.getText().toString()
                .isEmpty();
        tv_description.setVisibility(description_empty ? View.GONE
                : View.VISIBLE);

        TextView tv_combination = (TextView) newView
                .findViewById(R.id.period_entry_combination);
        boolean combination_empty = tv_combination.getText().toString()
                .isEmpty();
        tv_combination.setVisibility(combination_empty ? View.GONE
                : View.VISIBLE);

        GeneralAdapterHelper.updateNamesView(mContext, newView, R.color.black,
                R.dimen.timesheet_entry_text_size_subheader);

        ImageView ivDisbursementIcon = (ImageView) newView.findViewById(R.id.period_entry_disbursement_icon);
        ivDisbursementIcon.setVisibility(mPeriod.getEntryList().get(groupPosition).isDisbursement() ? View.VISIBLE : View.GONE);

        ImageView statusIcon = (ImageView) newView
                .findViewById(R.id.period_entry_status_icon);

        statusIcon.setImageResource(GeneralAdapterHelper.getStatusIcon(
                mPeriod.getEntryList().get(groupPosition), mContext));

        // Remove the top margin when only 1 TextView is displayed instead
        // of 2
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) statusIcon
                .getLayoutParams();

        // Recycled views may already carry a zero top margin from an earlier row. The first margin
        // seen is stored in the view's tag and reused, so the original value can be restored when
        // a description appears again.
        Integer topMargin = (Integer) statusIcon.getTag(R.id.period_entry_status_icon);
        if (topMargin == null) {
            topMargin = lp.topMargin;
            statusIcon.setTag(R.id.period_entry_status_icon, topMargin);
        }
        lp.setMargins(lp.leftMargin, description_empty ? 0 : topMargin,
                lp.rightMargin, lp.bottomMargin);

        statusIcon.setLayoutParams(lp);

        // If there is no description present, change the layout rule for
        // vertical position of the status icon
        if (description_empty) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusIcon
                    .getLayoutParams();

            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);

            statusIcon.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusIcon
                    .getLayoutParams();

            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);

            statusIcon.setLayoutParams(params);
        }
    }

    // for the parent part of the cell
    private View.OnClickListener createParentListener(final int position) {
        // The entry is looked up by position when the click happens, not when the listener is
        // made. Non-editable entries ignore the click, disbursements open the general entry detail
        // and other entries open the hours detail for this period.
        View.OnClickListener parentListener = new View.OnClickListener() {
            public void onClick(final View v) {

                if (mFragmentCallBack != null) {
                    TimesheetEntry entry = mPeriod.getEntryList().get(position);
                    if (entry.isEditable()) {
                        if (!entry.isDisbursement()) {
                            mFragmentCallBack.launchEntryHoursDetail(
                                    mPeriod.periodId, entry.internalID);
                        } else {
                            mFragmentCallBack.launchEntryDetail(entry);
                        }
                    }
                }
            }
        };
        return parentListener;
    }

    // for the parent part of the cell to preview entry details
    private View.OnLongClickListener createParentLongClickListener(final int position) {
        View.OnLongClickListener createParentLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                TimesheetEntry timesheetEntry = mPeriod.getEntryList().get(position);
                QuickEntry quickEntry = new QuickEntry(mContext, timesheetEntry);
                new EntryDetailDialog(mContext, quickEntry).show();
                // returning true consumes the event
                return true;
            }
        };
        return createParentLongClickListener;
    }

    // maps to style for parent part of the each cell in listview
    private void setSimpleAdapter() {

        simpleAdapter = new SimpleExpandableListAdapter(mContext, mListParent,
                R.layout.period_group_parent_listview, mFromParent,
                getCorrectedToParentArray(), mListChild,
                R.layout.period_group_child_listview, mFromChild, mToChild) {

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded,
                                     View newView, ViewGroup parent) {

                // A view is inflated only when none is recycled, and the superclass then binds the
                // map values into it.
                View v = newView;
                if (newView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.period_group_parent_listview,
                            parent, false);
                }
                View groupView = null;
                try {
                    groupView = super.getGroupView(groupPosition, isExpanded, v, parent);
                    updateParentView(groupView, groupPosition);
                } catch (ArrayIndexOutOfBoundsException e) {
                    CommonLog.error("", e.getLocalizedMessage());
                }

                return groupView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View newView, ViewGroup parent) {

                View v = newView;
                if (newView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.period_group_child_listview,
                            parent, false);
                }

                return super.getChildView(groupPosition, childPosition,
                        isLastChild, v, parent);
            }
        };
    }

    /**
     * With three child names the array has length 6: indices 0 to 2 hold the names, and 3, 4 and 5
     * hold the combination, description and hours keys.
     */
    private String[] setFromParent() {

        List<String> fromParentFields = GeneralAdapterHelper
                .getChildNamesOrder(mContext);

        // Create a 'from' array with all the children names and the other
        // fields
        String[] newFunc = new String[fromParentFields.size() + 3];
        for (int i = 0; i < fromParentFields.size(); i++) {
            newFunc[i] = fromParentFields.get(i);
        }

        newFunc[fromParentFields.size()] = sKEY_COMBINATION;
        newFunc[fromParentFields.size() + 1] = sKEY_DESCRIPTION;
        newFunc[fromParentFields.size() + 2] = sKEY_ENTRY_HOURS;

        return newFunc;
    }

    /**
     * Sixteen ids: thirteen name slots, then the combination, description and hours views as the
     * last three.
     */
    private int[] setToParent() {

        // Only support up to 13 children now
        return new int[]{R.id.entry_name_1, R.id.entry_name_2,
                R.id.entry_name_3, R.id.entry_name_4, R.id.entry_name_5,
                R.id.entry_name_6, R.id.entry_name_7, R.id.entry_name_8,
                R.id.entry_name_9, R.id.entry_name_10, R.id.entry_name_11,
                R.id.entry_name_12, R.id.entry_name_13,

                R.id.period_entry_combination, R.id.period_entry_description,
                R.id.period_entry_hours};
    }

    /**
     * Adds one map per entry in getEntryList order, so group position i always refers to entry i
     * in the click, icon and child code. A null period leaves the list empty.
     */
    private List<? extends Map<String, String>> setListParent() {

        mListParent.clear();

        if (mPeriod != null) {
            for (TimesheetEntry entry : mPeriod.getEntryList()) {
                double hoursWorked = entry.getHoursWorked();
                QuickEntry quickEntry = new QuickEntry(mContext, entry);
                String description = GeneralAdapterHelper
                        .createTextForFirstLineChild(mContext, quickEntry, true);
                String combination = GeneralAdapterHelper
                        .createTextForSecondLineChild(quickEntry);
                // For disbursements the displayed amount is invValue instead of hours worked, and
                // formatHours is told whether it is a disbursement or a km disbursement.
                if (entry.isDisbursement()) {
                    hoursWorked = entry.invValue;
                }
                // creating map of strings (main info for the cell)
                HashMap<String, String> map = putDataParent(description, combination,
                        GeneralAdapterHelper.formatHours(
                                hoursWorked, entry.isDisbursement(),
                                entry.isKmDisbursement()));

                // When names are shown, the name values are merged into the row and the
                // combination key is set to an empty string, so updateParentView hides that text
                // view.
                if (GeneralAdapterHelper.shouldShowNames(mContext)) {
                    // creating map of strings (names)
                    Map<String, String> childMap = GeneralAdapterHelper.createMapForChildNames(
                            mContext, quickEntry, true);
                    map.putAll(childMap);
                    map.put(sKEY_COMBINATION, "");
                }
                mListParent.add(map);
            }
        }

        return mListParent;
    }

    /**
     * Builds one group row map, storing the hours string under sKEY_ENTRY_HOURS.
     */
    private HashMap<String, String> putDataParent(String description, String combination,
                                                  String hours) {

        HashMap<String, String> item = new HashMap<>();
        item.put(sKEY_COMBINATION, description);
        item.put(sKEY_DESCRIPTION, combination);
        item.put(sKEY_ENTRY_HOURS, hours);

        return item;
    }

    private String[] setFromChild() {

        return new String[]{sKEY_DAY, sKEY_DAY_HOURS};
    }

    private int[] setToChild() {

        return new int[]{R.id.period_entry_day, R.id.period_entry_day_hour};
    }

    /**
     * Adds one inner list per group row, so child lists stay index-aligned with mListParent. When
     * mPeriod is null, mListParent is empty, so neither loop runs and mPeriod is never read.
     */
    private List<? extends List<? extends Map<String, String>>> setListChild() {

        mListChild.clear();

        for (int i = 0; i < mListParent.size(); i++) {
            mListChild.add(new ArrayList<HashMap<String, String>>());
        }

        // looking f/ period entry and its work day - getting day and hours
        for (int i = 0; i < mListParent.size(); i++) {
            List<HashMap<String, String>> workDaysData = mListChild.get(i);
            TimesheetEntry entry = mPeriod.getEntryList().get(i);
            // Disbursement groups keep an empty child list, so expanding them shows no day rows.
            if (!entry.isDisbursement()) {
                for (WorkDay workDay : entry.getWorkDayList()) {
                    // A day string that fails to parse is logged and skipped, so that group shows
                    // fewer child rows instead of failing.
                    try {
                        Date dateToFormat = GeneralFunctionality.DATE_TIME_FORMATTER
                                .parse(workDay.day);
                        String date = DateUtils.formatDateTime(mContext,
                                dateToFormat.getTime(), sDATE_STYLE);

                        workDaysData
                                .add(putDataChild(
                                        date,
                                        GeneralAdapterHelper.formatHours(
                                                workDay.hoursWorked, false,
                                                false)));
                    } catch (ParseException e) {
                        CommonLog
                                .error(getClass().getName(), e.toString());
                    }
                }
            }
        }

        return mListChild;
    }

    // creating map of strings (day hours)
    private HashMap<String, String> putDataChild(String day, String hours) {

        HashMap<String, String> item = new HashMap<>();
        item.put(sKEY_DAY, day);
        item.put(sKEY_DAY_HOURS, hours);

        return item;
    }

    // taking into consideration child names feature (show/hide)
    private int[] getCorrectedToParentArray() {

        int[] names = Arrays.copyOfRange(mToParent, 0, mFromParent.length - 4);

        int[] other = Arrays.copyOfRange(mToParent, mToParent.length - 4,
                mToParent.length);

        return concat(names, other);
    }

    /**
     * Copies first into an array sized for both, then appends second after it, keeping the order
     * of both inputs.
     */
    private int[] concat(int[] first, int[] second) {
        int[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
