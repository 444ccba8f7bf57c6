/*
 * Builds an expandable list adapter for quick entries: one group per sub-section value, or a
 * single untitled group when no sub-sections are given, each holding the recent entries of the
 * list at the same index. Keys, view ids and the child layout all switch on the field-names mode
 * read from TimesheetColumnUtils, so the key array, id array and layout come from matching
 * methods. All row data is built once in the constructor. Each child row has a favourite checkbox
 * that saves the entry when checked and, after a confirmation dialog, deletes it when unchecked,
 * then asks the owning fragment to refresh.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.screens.QuickEntryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionDialog;
import unnamed.DynamicTitles;
import unnamed.PeriodRepository;
import unnamed.TimesheetColumnUtils;
import unnamed.UiUtils;

public class QuickEntrySimpleAdapterHelper {
    public SimpleExpandableListAdapter simpleAdapter;
    private Context mContext;
    private QuickEntryFragment mRefreshCallback;
    /**
     * Passed to TimesheetColumnUtils when building each entry's first line and name map.
     */
    private boolean showFirstValue;

    private static String sKEY_INFO = "Info";
    private static String sKEY_DETAILS = "Details";
    private List<Value> mSubSections;
    /**
     * The outer index is the group position used by getChildView to find the entry behind a row.
     */
    private List<List<QuickEntry>> mRecentEntryList;

    private static String sKEY_TITLE = "QuickEntryTitle";
    private String[] mFromParent;
    private int[] mToParent;
    private List<? extends Map<String, String>> mListParent;
    private String[] mFromChild;
    private int[] mToChild;
    private List<? extends List<? extends Map<String, String>>> mListChild;

    /**
     * The arrays and lists are computed here once, so they reflect the field-names mode at
     * construction time; the adapter is created last because it takes them as arguments.
     */
    public QuickEntrySimpleAdapterHelper(Context context, QuickEntryFragment refreshCallback, List<Value> subSections, List<List<QuickEntry>> recentEntryList, boolean showFirstValue){
        this.mContext = context;
        this.mRefreshCallback = refreshCallback;
        this.showFirstValue = showFirstValue;
        this.mSubSections = subSections;
        this.mRecentEntryList = recentEntryList;

        mFromParent = setFromParent();
        mToParent = setToParent();
        mListParent = setListParent();

        mFromChild = setFromChild();
        mToChild = setToChild();
        mListChild = setListChild();

        setSimpleAdapter();
    }

    private void setSimpleAdapter(){
        simpleAdapter = new SimpleExpandableListAdapter(mContext,
                mListParent,
                R.layout.subheader,
                mFromParent,
                mToParent,
                mListChild,
                getChildLayout(),
                mFromChild,
                mToChild){

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // A view is inflated only when none is reused; super.getGroupView then reuses it
                // and binds the title.
                if (convertView == null){
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
                    convertView = inflater.inflate(R.layout.subheader, parent, false);
                }

                // Replace  the parameter View convertView with your custom view
                convertView = super.getGroupView(groupPosition, isExpanded, convertView, parent);

                updateParent(convertView, mSubSections == null);

                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                if (convertView == null){
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
                    convertView = inflater.inflate(getChildLayout(), parent, false);
                }

                // The description is limited to one line before super binds this row's values.
                TextView textDescription = convertView.findViewById(R.id.list_two_lines_description);
                textDescription.setMaxLines(1);

                convertView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);

                // Uses the same indices that setListChild used to build the child maps, so the
                // entry matches the bound texts.
                updateChild(convertView,
                        mRecentEntryList.get(groupPosition).get(childPosition));

                return convertView;
            }
        };
    }

    /**
     * With no sub-sections the single group header is shrunk to the height of the list's top
     * margin, so it acts as spacing rather than as a title.
     */
    private void updateParent(View view, boolean isQuickEntryMode) {
        if (isQuickEntryMode){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) mContext.getResources().getDimension(R.dimen.list_view_margin_top);
            view.setLayoutParams(params);
        }
    }

    private void updateChild(View view, final QuickEntry quickEntry){
        //Description
        TextView descriptionView = view.findViewById(R.id.list_two_lines_description);
        // Runs after binding, so an empty description, for example when createChildList moved the
        // only text into the first line, hides the view.
        descriptionView.setVisibility(descriptionView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        if (TimesheetColumnUtils.isFieldNamesMode(mContext)){
            TimesheetColumnUtils.styleFields(mContext, view, R.color.black, R.dimen.timesheet_entry_text_size_subheader);
        }

        // The disbursement icon is set or cleared on every bind, since row views can be reused.
        descriptionView.setCompoundDrawablesWithIntrinsicBounds(quickEntry.isDisbursement() ? R.drawable.ic_disbursement : 0,
                0, 0, 0);
        descriptionView.setCompoundDrawablePadding(16);

        //Favourite checkbox
        final CheckBox favouriteCheckBox = view.findViewById(R.id.list_two_lines_checkbox);
        favouriteCheckBox.setButtonDrawable(R.drawable.selector_heart);
        favouriteCheckBox.setChecked(quickEntry.isFavourite());
        // The checkbox has already toggled when onClick runs, so checked means the user has just
        // marked the entry.
        favouriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favouriteCheckBox.isChecked()) {
                    quickEntry.save();
                    if (mRefreshCallback != null) {
                        mRefreshCallback.refreshData();
                    }
                } else {
                    // Unchecking is undone at once; only the dialog's primary button unchecks the
                    // box and deletes the entry.
                    favouriteCheckBox.setChecked(true);
                    createConfirmDialog(DynamicTitles.getTitle(mContext, 207),
                            quickEntry,
                            mContext,
                            mRefreshCallback,
                            favouriteCheckBox).show();
                }
            }
        });
        favouriteCheckBox.setBackground(UiUtils.getDrawable(mContext, R.drawable.selector_heart_background));
    }

    public String[] setFromParent(){
        return new String[]{
                sKEY_TITLE
        };
    }

    public int[] setToParent(){
        return new int[]{
                R.id.subheader
        };
    }

    public List<? extends Map<String, String>> setListParent(){
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        // Field-names mode uses each value's description as the group title, otherwise its value;
        // null sub-sections give one group with an empty title, matching updateParent's check.
        if (mSubSections != null){
            for (Value value : mSubSections){
                list.add(putDataParent(
                        TimesheetColumnUtils.isFieldNamesMode(mContext) ? value.description : value.value
                ));
            }
        } else {
            list.add(putDataParent(""));
        }
        return list;
    }

    public HashMap<String, String> putDataParent(String title) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(sKEY_TITLE, title);

        return map;
    }

    public String[] setFromChild(){
        // In field-names mode the array is as long as the 13-entry id array: up to 12 column names
        // in order, then the details key, bound to the description view.
        if (TimesheetColumnUtils.isFieldNamesMode(mContext)){
            List<String> listNamesOrder = TimesheetColumnUtils.getColumnNames(mContext);

            // One key per view of setToChild: name slots without a name stay empty, details last.
            int sizeWithoutCombinationDescriptionHours = setToChild().length;
            String[] array = new String[sizeWithoutCombinationDescriptionHours];

            for (int i = 0; i < listNamesOrder.size() && i < array.length - 1; i++ ) {
                array[i] = listNamesOrder.get(i);
            }
            array[array.length - 1] = sKEY_DETAILS;
            return array;
        }else {
            // Otherwise the info and details keys pair with the value and description views.
            return new String[]{
                    sKEY_INFO,
                    sKEY_DETAILS
            };
        }
    }

    public int[] setToChild(){
        if (TimesheetColumnUtils.isFieldNamesMode(mContext)){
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
                    R.id.list_two_lines_description
            };
        }else {
            return new int[]{
                    R.id.list_two_lines_value,
                    R.id.list_two_lines_description
            };
        }
    }

    /**
     * One child list per list in mRecentEntryList, in the same order.
     */
    public List<? extends List<? extends Map<String, String>>> setListChild(){
        List<List<Map<String, String>>> listChild = new ArrayList<List<Map<String, String>>>();

        for (List<QuickEntry> quickEntries : mRecentEntryList){
            listChild.add(createChildList(quickEntries));
        }

        return listChild;
    }

    public HashMap<String, String> putDataChild(String info, String details) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(sKEY_INFO, info);
        map.put(sKEY_DETAILS, details);
        return map;
    }

    ArrayList<Map<String, String>> createChildList(List<QuickEntry> quickEntries){
        ArrayList<Map<String, String>> childList = new ArrayList<Map<String, String>>();
        for (QuickEntry quickEntry : quickEntries){
            String firstLine = TimesheetColumnUtils.buildDescriptionText(mContext, quickEntry, showFirstValue);
            String secondLine = TimesheetColumnUtils.getEntryDescription(quickEntry);

            Map<String, String> map;
            // When the first line is empty the second line moves up into the info slot and details
            // stays empty, so the row shows a single line.
            if (firstLine.isEmpty()){
                map = putDataChild(secondLine, "");
            } else {
                map = putDataChild(firstLine, secondLine);
            }
            
            // In field-names mode the name values are added to the same map; the info key has no
            // view in that mode.
            if (TimesheetColumnUtils.isFieldNamesMode(mContext)){
                map.putAll(TimesheetColumnUtils.buildDescriptionMap(mContext, quickEntry, showFirstValue));
            }

            childList.add(map);
        }
        return childList;
    }

    /**
     * Only the primary button gets a listener here. Pressing it unchecks the box, deletes the
     * quick entry through a new PeriodRepository, refreshes the fragment if there is one and
     * closes the dialog.
     */
    private ActionDialog createConfirmDialog(String message, final QuickEntry quickEntry, final Context context, final QuickEntryFragment refreshCallback, final CheckBox checkBox){
        final ActionDialog dialog = UiUtils.showDialogWithText(context,
                DynamicTitles.getTitle(context, 104),
                message,
                null,
                DynamicTitles.getTitle(context, 79),
                DynamicTitles.getTitle(context, 80),
                null,
                null);

        View.OnClickListener onClickListenerPossitive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(false);
                new PeriodRepository(context).deleteQuickEntry(quickEntry);
                if (refreshCallback != null) {
                    refreshCallback.refreshData();
                }
                dialog.dismiss();
            }
        };

        dialog.getPrimaryButton().setOnClickListener(onClickListenerPossitive);

        return dialog;
    }

    private int getChildLayout(){
        // Must match setToChild: field-names mode uses the layout with name slots, otherwise the
        // two-line checkbox layout.
        return TimesheetColumnUtils.isFieldNamesMode(mContext) ? R.layout.quick_entry_child_listview : R.layout.list_two_lines_checkbox_child;
    }
}
