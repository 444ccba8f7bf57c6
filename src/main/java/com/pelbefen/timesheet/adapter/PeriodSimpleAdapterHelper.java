/*
 * Builds and refreshes an expandable list adapter with one group row per work unit and one child
 * row per virtual entry work day under it. Before rows are built, every disbursement entry is
 * moved out of its work unit into a new work unit appended at the end, so when any exist the last
 * group holds all of them. The group and child row maps live in two lists that the adapter keeps
 * referencing, so updateWorkUnitList clears and refills them in place and then only notifies the
 * adapter. Each rendered row is then adjusted for edit mode, for the disbursement group and for
 * empty text fields.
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
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.util.UIFunctionality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PeriodSimpleAdapterHelper {
    public SimpleExpandableListAdapter simpleAdapter;
    private Context mContext;
    private IPeriodFragment mFragmentCallBack;
    private List<WorkUnit> mWorkUnitList;
    private boolean mIsEditable;
    /**
     * True when the last disbursement pass moved at least one entry; together with the list size
     * it marks the last group as the disbursement group.
     */
    private boolean mHasDisbursement;

    /**
     * Keys shared by the parent row maps and mFromParent, so each value lands in the view at the
     * same index of mToParent.
     */
    private final static String sKEY_DATE = "Date";
    private final static String sKEY_CURRENT_HOURS = "Current Hours";
    private final static String sKEY_TOTAL_HOURS = "Total Hours";
    private final static int sDATE_STYLE = DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_NO_YEAR
            | DateUtils.FORMAT_SHOW_WEEKDAY;
    private String[] mFromParent;
    private int[] mToParent;
    /**
     * Same list object is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List mListParent;

    private final static String sKEY_COMBINATION = "Combination";
    private final static String sKEY_DESCRIPTION = "Description";
    private final static String sKEY_ENTRY_HOURS = "Entry hours";
    private String[] mFromChild;
    private int[] mToChild;
    /**
     * Holds one list of child maps per group, index for index with mListParent and mWorkUnitList.
     */
    private List mListChild;

    /**
     * The key and view arrays must exist before updateWorkUnitList, because the first update
     * creates the adapter from them.
     */
    public PeriodSimpleAdapterHelper(Context context, IPeriodFragment fragmentCallBack, List<WorkUnit> workUnitList, boolean isEditable){
        this.mContext = context;
        this.mFragmentCallBack = fragmentCallBack;

        mFromParent = setFromParent();
        mToParent = setToParent();
        mListParent = new ArrayList();

        mFromChild = setFromChild();
        mToChild = setToChild();
        mListChild = new ArrayList();
        for (int i = 0; i < mListParent.size(); i ++){
            mListChild.add(new ArrayList<Map<String,String>>());
        }

        updateWorkUnitList(workUnitList, isEditable);
    }

    /**
     * Keeps the caller's list itself: the disbursement pass below removes entries from the
     * caller's work units and appends to this list.
     */
    public void updateWorkUnitList(List<WorkUnit> workUnitList, boolean isEditable){
        this.mWorkUnitList = workUnitList;
        this.mIsEditable = isEditable;

        updateWorkUnitListWithDisbursements();

        updateAdapter();
    }

    /**
     * For example, unit A with entries [a1, d1] and unit B with [d2], where d marks a
     * disbursement, become A [a1], B [] and a new trailing unit [d1, d2].
     */
    private void updateWorkUnitListWithDisbursements() {
        List<VirtualEntryWorkDay> disbursementVEWDList = new ArrayList<VirtualEntryWorkDay>();
        mHasDisbursement = false;

        for (WorkUnit workUnit : mWorkUnitList){
            Iterator<VirtualEntryWorkDay> iterator = workUnit.getVirtualEntryWorkDayList().iterator();
            while (iterator.hasNext()){
                VirtualEntryWorkDay vewd = iterator.next();
                if (vewd.isDisbursement()){
                    mHasDisbursement = true;
                    disbursementVEWDList.add(vewd);
                    // Removing through the iterator allows editing the entry list during the walk;
                    // a remove inside a for-each would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }

        // The extra unit is added only when something was moved, so mHasDisbursement and the
        // trailing disbursement unit always go together.
        if (disbursementVEWDList.size() > 0){
            WorkUnit workUnitDisbursement = new WorkUnit();
            workUnitDisbursement.getVirtualEntryWorkDayList().addAll(disbursementVEWDList);
            mWorkUnitList.add(workUnitDisbursement);
        }
    }

    /**
     * Parents are rebuilt first because setListChild creates one child list per entry of
     * mListParent. The first call creates the adapter; later calls rely on it still holding
     * mListParent and mListChild.
     */
    private void updateAdapter() {
        setListParent();
        setListChild();

        if (simpleAdapter != null){
            simpleAdapter.notifyDataSetChanged();
        } else {
            setSimpleAdapter();
        }
    }

    /**
     * Gives the add-button area the same width that child rows use as right padding, so both
     * columns line up.
     */
    private void updateParentView(View view, int groupPosition) {
        View viewAdd = view.findViewById(R.id.period_add_layout);

        ViewGroup.LayoutParams params = viewAdd.getLayoutParams();
        params.width = getRightPadding();
        viewAdd.setLayoutParams(params);

        View separator = view.findViewById(R.id.period_separator);
        // The first group has no separator above it.
        separator.setVisibility(groupPosition == 0? View.INVISIBLE : View.VISIBLE);

        // With 3 units and disbursements present, group 2 is the disbursement group; without
        // disbursements no group is.
        boolean isDisbursement = mHasDisbursement && groupPosition == mWorkUnitList.size() - 1;

        View viewAddButton = view.findViewById(R.id.period_add);
        // Outside edit mode and on the disbursement group the button is hidden and its listener
        // cleared, so a reused row keeps no listener from another position.
        viewAddButton.setVisibility(!mIsEditable || isDisbursement ? View.INVISIBLE : View.VISIBLE);
        viewAddButton.setOnClickListener(mIsEditable && !isDisbursement ? createAddListener(groupPosition) : null);
    }

    /**
     * Runs after super.getChildView has bound the texts, so the empty checks below see this row's
     * values rather than those left in a reused view.
     */
    private void updateChildView(View view, int groupPosition, int childPosition){
        View layout = view.findViewById(R.id.period_entry_layout);
        layout.setPadding(0, 0, getRightPadding(), 0);

        TextView textDescription = (TextView) view.findViewById(R.id.period_entry_description);
        boolean isDescriptionEmpty = textDescription.getText().toString().isEmpty();
        textDescription.setVisibility(isDescriptionEmpty ? View.GONE : View.VISIBLE);

        TextView textCombination = (TextView) view.findViewById(R.id.period_entry_combination);
        boolean isCombinationEmpty = textCombination.getText().toString().isEmpty();
        textCombination.setVisibility(isCombinationEmpty ? View.GONE : View.VISIBLE);

        GeneralAdapterHelper.updateNamesView(mContext, view, R.color.black, R.dimen.timesheet_entry_text_size_body_1);

        // Indices match setListChild, which built one child map per entry of the same work unit in
        // the same order.
        VirtualEntryWorkDay virtualEntryWorkDay = mWorkUnitList.get(groupPosition).getVirtualEntryWorkDayList().get(childPosition);

        ImageView imageView = (ImageView) view.findViewById(R.id.period_entry_status_icon);
        imageView.setImageResource(GeneralAdapterHelper.getStatusIcon(virtualEntryWorkDay, mContext));

        ImageView imageDisbursement = (ImageView) view.findViewById(R.id.period_entry_disbursement_icon);
        imageDisbursement.setVisibility(virtualEntryWorkDay.isDisbursement() ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // With no description the status icon is centered vertically; passing 0 removes the rule
        // again when the view is reused for a row that has one.
        params.addRule(RelativeLayout.CENTER_VERTICAL, isDescriptionEmpty ? RelativeLayout.TRUE : 0);
        imageView.setLayoutParams(params);
    }

    private int getRightPadding(){
        // Edit mode reserves the width of the add icon on the right; otherwise the normal
        // horizontal list padding is used.
        return (int) mContext.getResources().getDimension(mIsEditable ? R.dimen.period_right_icon_width : R.dimen.list_row_padding_horizontal);
    }

    private void updateBackgroundColor(View view, int groupPosition) {
        boolean lastRow = groupPosition == mWorkUnitList.size() - 1;

        // The disbursement check comes first, so the trailing unit gets the same color as groups
        // with a nonzero number whatever its own number is; among other groups a number of 0 picks
        // the other shade.
        if (mHasDisbursement && lastRow){
            view.setBackgroundColor(UIFunctionality.getColor(mContext, R.color.grey8));
        } else if (mWorkUnitList.get(groupPosition).number == 0) {
            view.setBackgroundColor(UIFunctionality.getColor(mContext, R.color.grey18));
        } else {
            view.setBackgroundColor(UIFunctionality.getColor(mContext, R.color.grey8));
        }
    }

    /**
     * The position is fixed when the listener is made; updateParentView makes a new one on each
     * bind, so a reused row launches for its current group. Nothing happens when no callback was
     * given.
     */
    private View.OnClickListener createAddListener(final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragmentCallBack != null){
                    mFragmentCallBack.launchQuickEntry(mWorkUnitList.get(position));
                }
            }
        };
    }

    /**
     * Child ids come from getCorrectedToChildArray so the id array has exactly as many entries as
     * mFromChild.
     */
    private void setSimpleAdapter(){
        simpleAdapter = new SimpleExpandableListAdapter(mContext,
                mListParent,
                R.layout.period_parent_listview,
                mFromParent,
                mToParent,
                mListChild,
                R.layout.period_child_listview,
                mFromChild,
                getCorrectedToChildArray()){
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // A view is inflated only when none is reused; super.getGroupView then reuses it
                // and binds the three parent values.
                if (convertView == null){
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
                    convertView = inflater.inflate(R.layout.period_parent_listview, parent, false);
                }

                // Replace  the parameter View convertView with your custom view
                convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);

                // Row adjustments must follow the binding done by super, since they read and
                // override what it set.
                updateParentView(convertView, groupPosition);
                updateBackgroundColor(convertView, groupPosition);

                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                if (convertView == null){
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
                    convertView = inflater.inflate(R.layout.period_child_listview, parent, false);
                }

                // Binds the combination, description, hours and any name values before
                // updateChildView checks which texts are empty.
                convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

                updateChildView(convertView, groupPosition, childPosition);
                updateBackgroundColor(convertView, groupPosition);

                return convertView;
            }
        };
    }

    private String[] setFromParent(){
        return new String[]{
                sKEY_DATE,
                sKEY_CURRENT_HOURS,
                sKEY_TOTAL_HOURS
        };
    }

    private int[] setToParent(){
        return new int[]{
                R.id.period_date,
                R.id.period_current_hours,
                R.id.period_total_hours
        };
    }

    private List<? extends Map<String, String>> setListParent(){
        mListParent.clear();

        for (WorkUnit workUnit : mWorkUnitList){
            // Rows with a start date show the formatted weekday and date without year, the worked
            // hours and the total hours from the unit's number.
            if (workUnit.dateFrom != null){
                mListParent.add(putDataParent(
                        DateUtils.formatDateTime(mContext, workUnit.dateFrom.getTime(), sDATE_STYLE),
                        GeneralAdapterHelper.createTextForHoursWorked(workUnit.getWorkedHours(), 0d),
                        GeneralAdapterHelper.createTextForTotalHours(workUnit.number)
                ));
            } else {
                // A unit with no start date, such as the trailing disbursement unit, gets a
                // dynamic title and empty hour columns.
                mListParent.add(putDataParent(TimesheetDynamicPreference.getTitle(mContext, 244), "", ""));
            }
        }

        return mListParent;
    }

    private HashMap<String, String> putDataParent(String date,
                                                  String currentHours,
                                                  String totalHours) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(sKEY_DATE, date);
        map.put(sKEY_CURRENT_HOURS, currentHours);
        map.put(sKEY_TOTAL_HOURS, totalHours);

        return map;
    }

    /**
     * Puts the configured name keys first and the three fixed keys last; with 5 names the array
     * has 8 entries, with combination, description and hours at indices 5, 6 and 7.
     */
    private String[] setFromChild(){
        List<String> listNamesOrder = GeneralAdapterHelper.getChildNamesOrder(mContext);

        int sizeWithoutCombinationDescriptionHours = listNamesOrder.size() + 3;
        String[] array = new String[sizeWithoutCombinationDescriptionHours];

        for (int i = 0; i < listNamesOrder.size(); i++ ) {
            array[i] = listNamesOrder.get(i);
        }

        array[listNamesOrder.size()] = sKEY_COMBINATION;
        array[listNamesOrder.size() + 1] = sKEY_DESCRIPTION;
        array[listNamesOrder.size() + 2] = sKEY_ENTRY_HOURS;

        return array;
    }

    /**
     * Holds 13 name slots followed by the three fixed views; getCorrectedToChildArray trims it to
     * the length of mFromChild.
     */
    private int[] setToChild(){
        return new int[]{
                R.id.entry_name_1,
                R.id.entry_name_2,
                R.id.entry_name_3,
                R.id.entry_name_4,
                R.id.entry_name_5,
                R.id.entry_name_6,
                R.id.entry_name_7,
                R.id.entry_name_8,
                R.id.entry_name_9,
                R.id.entry_name_10,
                R.id.entry_name_11,
                R.id.entry_name_12,
                R.id.entry_name_13,
                R.id.period_entry_combination,
                R.id.period_entry_description,
                R.id.period_entry_hours
        };
    }

    private List<? extends List<? extends Map<String, String>>> setListChild(){
        mListChild.clear();

        // One child list per parent row, so group indices of both lists and mWorkUnitList stay
        // aligned.
        for (int i = 0; i < mListParent.size(); i ++){
            mListChild.add(new ArrayList<Map<String,String>>());
        }

        for (int i = 0; i < mListChild.size(); i ++){
            WorkUnit workUnit = mWorkUnitList.get(i);
            List<Map<String, String>> listChild = (List<Map<String, String>>) mListChild.get(i);

            listChild.clear();

            for (VirtualEntryWorkDay virtualEntryWorkDay : workUnit.getVirtualEntryWorkDayList()){
                QuickEntry quickEntry = new QuickEntry(mContext, virtualEntryWorkDay);

                String combinationText = GeneralAdapterHelper.createTextForFirstLineChild(mContext, quickEntry, true);
                String descriptionText = GeneralAdapterHelper.createTextForSecondLineChild(quickEntry);
                // Disbursements show their invValue amount, other entries their worked hours.
                double value = virtualEntryWorkDay.isDisbursement() ? virtualEntryWorkDay.invValue : virtualEntryWorkDay.hoursWorked;
                String hoursText = GeneralAdapterHelper.createTextForEntryHours(value, virtualEntryWorkDay.isDisbursement(), virtualEntryWorkDay.isKmDisbursement());

                HashMap<String, String> thisMap = putDataChild(combinationText, descriptionText, hoursText);
                // When names are shown the name keys are added and the combination text is
                // blanked, which makes updateChildView hide the combination view.
                if (GeneralAdapterHelper.shouldShowNames(mContext)){
                    thisMap.putAll(GeneralAdapterHelper.createMapForChildNames(mContext, quickEntry, true));
                    thisMap.put(sKEY_COMBINATION,"");
                }
                listChild.add(thisMap);
            }
        }


        return (List<? extends List<? extends Map<String, String>>>) mListChild;
    }

    private HashMap<String, String> putDataChild(String combination,
                                                 String description,
                                                 String hours) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(sKEY_COMBINATION, combination);
        map.put(sKEY_DESCRIPTION, description);
        map.put(sKEY_ENTRY_HOURS, hours);

        return map;
    }

    /**
     * Keeps the first mFromChild.length - 4 name ids and the last four ids, giving an array as
     * long as mFromChild. With 5 names, mFromChild has 8 keys and the result is entry_name_1 to
     * entry_name_4, then entry_name_13, combination, description and hours, so the fifth name is
     * shown in slot 13.
     */
    private int[] getCorrectedToChildArray(){
        final int CORRECT_LENGTH = 4;

        return concat(Arrays.copyOfRange(mToChild, 0, mFromChild.length - CORRECT_LENGTH),
                Arrays.copyOfRange(mToChild, mToChild.length - CORRECT_LENGTH, mToChild.length));
    }

    /**
     * Returns a new array holding A's elements followed by B's.
     */
    private int[] concat(int[] A, int[] B) {
        int aLen = A.length;
        int bLen = B.length;
        int[] C= new int[aLen+bLen];

        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);

        return C;
    }
}
