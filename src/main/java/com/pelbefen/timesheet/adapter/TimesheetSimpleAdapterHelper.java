/*
 * Builds the data behind the timesheet period list. Each period becomes a map of display strings,
 * and the maps are split by their dates against the current date into an upcoming group (current
 * and future periods) and a previous group. The constructor fills the column arrays, the parent
 * titles and the child groups, then hands those same list objects to
 * TimesheetSimpleExpandableListAdapter. update() refills the lists in place and notifies the
 * adapter, so the adapter must keep these references. Positions clicked in the view are turned
 * back into period indexes by getPeriodIndexFromParentAndChildPosition.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.GeneralFunctionality;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimesheetSimpleAdapterHelper {
    private Context mContext;
    public List<Period> periods;
    public TimesheetSimpleExpandableListAdapter simpleAdapter;
    public ArrayList<Map<String, String>> list;
    /**
     * Index in periods of the last period that spans the current date. setListChild resets it to
     * 0, so it stays 0 when no period is current.
     */
    public int currentPeriodPosition;
    /**
     * Parent titles and child groups are index-aligned. Both skip an empty group by the same
     * status rule, so entry k of each describes the same group.
     */
    private List<Map<String, String>> mListParent;
    private List<ArrayList<Map<String, String>>> mListChild;
    public String[] from;
    public int[] to;
    private String[] mFromParent;
    private int[] mToParent;
    private String[] mFromChild;
    private int[] mToChild;

    private static final String sPERIOD_STRING = "PERIOD";
    private static final String sTITLE_STRING = "TITLE";
    private static final String sICON_STRING = "ICON";
    private static final String sICON_DISBURSEMENT_STRING = "ICON_DISBURSEMENT";
    private static final String sDATES_FROM_TO_STRING = "DATES_FROM_TO";
    private static final String sHOURS_FULL_STRING = "HOURS_FULL";
    private static final String sFLEXI_HOURS = "FLEXI_HOURS";
    private static final String sHOURS_STRING = "HOURS";

    public TimesheetSimpleAdapterHelper(Context context, List<Period> values) {
        mContext = context;
        periods = values;
        this.currentPeriodPosition = 0;
        list = new ArrayList<Map<String, String>>();
        // Fills the flat list with one map per period and no grouping; update() does not rebuild
        // it.
        buildListData();

        setFromParent();
        setToParent();
        mListParent = new ArrayList<>();
        setListParent();

        setFromChild();
        setToChild();
        mListChild = new ArrayList<>();
        setListChild();

        // Comes last because the adapter is given the exact list and array objects built above.
        // Replacing them later would leave the adapter showing the old ones.
        simpleAdapter = new TimesheetSimpleExpandableListAdapter(context, mListParent, R.layout.timesheet_listview_parent, mFromParent, mToParent, mListChild, R.layout.timesheet_listview, mFromChild, mToChild);
    }

    //method prepares data and returns them in the structure: ArrayList[Map<key,value>]
    List<? extends Map<String, String>> buildListData() {
        list.clear();
        //set content for parent (list of all periods without division)
        for (int i = 0; periods != null && i < periods.size(); i++) {
            String icon = String.valueOf(periods.get(i).getStatusIcon());
            String title = GeneralAdapterHelper.createTextForFirstLine(periods.get(i));
            String details = GeneralAdapterHelper.createTextForSecondLine(periods.get(i));
            // Shown hours exclude flexi hours: 8 hours worked with 1.5 flexi gives 6.5, then
            // formatDecimalValue formats it.
            double flexiHours = periods.get(i).getFlexiWorkedHours(mContext);
            String hours = String.valueOf(DataFormatFunctionality.formatDecimalValue(periods.get(i).getHoursWorked() - flexiHours));
            String hoursFull = GeneralAdapterHelper.createTextForTotalHours(periods.get(i).getTotalhours());
            String flexiHoursString = GeneralAdapterHelper.createTextForFlexiHours(flexiHours);
            // The image column carries a drawable id as text; "0" marks a period without
            // disbursements.
            String iconDisbursement = periods.get(i).hasDisbursements() ? String.valueOf(R.drawable.ic_disbursement) : "0";
            list.add(createChildItem(icon, title, details, hours, hoursFull, flexiHoursString, iconDisbursement));
        }
        return list;
    }

    //convert period to List[Map<String, String>]
    HashMap<String, String> createChildItem(String icon, String title, String details, String hours, String hoursFull, String flexiHours, String iconDisbursement) {
        HashMap<String, String> hashItem = new HashMap<String, String>();
        hashItem.put(sICON_STRING, icon);
        hashItem.put(sPERIOD_STRING, title);
        hashItem.put(sDATES_FROM_TO_STRING, details);
        hashItem.put(sHOURS_STRING, hours);
        hashItem.put(sHOURS_FULL_STRING, hoursFull);
        hashItem.put(sFLEXI_HOURS, flexiHours);
        hashItem.put(sICON_DISBURSEMENT_STRING, iconDisbursement);
        return hashItem;
    }

    //method which packs the data again from the periods that were changed from the database or after synchronization
    public void update(List<Period> periods) {
        // Clearing and refilling keeps the objects the adapter holds, so notifyDataSetChanged
        // picks up the new rows.
        this.periods = periods;
        setListParent();
        setListChild();
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Methods for configuring display adapter
     */

    //method prepares data and returns them in the structure: List[Map<key,value>]
    private void setListParent() {
        mListParent.clear();

        HashMap<String, String> upcoming = new HashMap<String, String>();
        // A title is added only for a group that has periods. When nothing is upcoming, the
        // previous title becomes group 0.
        if (getListChildCount(0) != 0) {
            upcoming.put(sTITLE_STRING, TimesheetDynamicPreference.getTitle(mContext, 231));
            mListParent.add(upcoming);
        }
        HashMap<String, String> previous = new HashMap<String, String>();
        if (getListChildCount(1) != 0) {
            previous.put(sTITLE_STRING, TimesheetDynamicPreference.getTitle(mContext, 232));
            mListParent.add(previous);
        }
    }

    //set which columns are shown on parent level
    private void setFromParent() {
        mFromParent = new String[]{
                sTITLE_STRING
        };
    }

    //set which views show the columns on parent level
    private void setToParent() {
        mToParent = new int[]{
                R.id.parentTitle
        };
    }

    //set which columns are shown on child level
    private void setFromChild() {
        mFromChild = new String[]{
                sICON_STRING,
                sPERIOD_STRING,
                sDATES_FROM_TO_STRING,
                sHOURS_STRING,
                sHOURS_FULL_STRING,
                sFLEXI_HOURS,
                sICON_DISBURSEMENT_STRING
        };
    }

    //set which views show the columns on child level
    private void setToChild() {
        mToChild = new int[] {
                R.id.list_icon,
                R.id.list_two_lines_value,
                R.id.list_two_lines_description,
                R.id.hoursBig,
                R.id.hoursSmall,
                R.id.flexiHours,
                R.id.list_icon_disbursement
        };
    }

    //counts periods of the upcoming (0) or previous (other) group
    protected int getListChildCount(int groupPosition) {
        int grouUpcoming = 0;
        int groupPrevious = 0;

        // Current (1) and future (2) periods both count as upcoming, which matches how
        // setListChild sorts them. This loop needs a non-null periods list.
        for (Period period : periods) {
            int status = getPeriodStatus(period.dateFrom, period.dateTo);
            if (status == 1) {
                grouUpcoming++;
            } else if (status == 0) {
                groupPrevious++;
            } else {
                grouUpcoming++;
            }
        }
        return (groupPosition == 0) ? grouUpcoming : groupPrevious;
    }

    //create child list which gathers in groups upcoming and past periods
    private void setListChild() {
        mListChild.clear();
        currentPeriodPosition = 0;

        ArrayList<Map<String, String>> groupUpcoming = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> groupPrevious = new ArrayList<Map<String, String>>();

        //set content for children (periods split into upcoming and previous)
        for (int i = 0; periods != null && i < periods.size(); i++) {
            String icon = String.valueOf(periods.get(i).getStatusIcon());
            String title = GeneralAdapterHelper.createTextForFirstLine(periods.get(i));
            String details = GeneralAdapterHelper.createTextForSecondLine(periods.get(i));
            double flexiHours = periods.get(i).getFlexiWorkedHours(mContext);
            String hours = String.valueOf(DataFormatFunctionality.formatDecimalValue(periods.get(i).getHoursWorked() - flexiHours));
            String hoursFull = GeneralAdapterHelper.createTextForTotalHours(periods.get(i).getTotalhours());
            String flexiHoursString = GeneralAdapterHelper.createTextForFlexiHours(flexiHours);
            String iconDisbursement = periods.get(i).hasDisbursements() ? String.valueOf(R.drawable.ic_disbursement) : "0";
            int status = getPeriodStatus(periods.get(i).dateFrom, periods.get(i).dateTo);
            if (status == 1) {
                groupUpcoming.add(createChildItem(icon, title, details, hours, hoursFull, flexiHoursString, iconDisbursement));
                // Records the index in periods, not the position in the group. With several
                // current periods, the last one wins.
                currentPeriodPosition = i;
            } else if (status == 0) {
                groupPrevious.add(createChildItem(icon, title, details, hours, hoursFull, flexiHoursString, iconDisbursement));
            } else {
                groupUpcoming.add(createChildItem(icon, title, details, hours, hoursFull, flexiHoursString, iconDisbursement));
            }
        }
        // Empty groups are dropped by the same rule as in setListParent, so the two lists stay
        // aligned.
        if (groupUpcoming.size() != 0) {
            mListChild.add(groupUpcoming);
        }
        if (groupPrevious.size() != 0) {
            mListChild.add(groupPrevious);
        }
    }



    int getPeriodStatus(Date dateFrom, Date dateTo) {
        // Both dates strictly before now gives 0, and both strictly after gives 2. Anything else
        // gives 1, e.g. a period from yesterday to tomorrow, or one ending exactly now.
        if (dateFrom.before(GeneralFunctionality.getCurrentDate()) && dateTo.before(GeneralFunctionality.getCurrentDate())) {
            return 0; //previous period
        } else if (dateFrom.after(GeneralFunctionality.getCurrentDate()) && dateTo.after(GeneralFunctionality.getCurrentDate())) {
            return 2; // future period
        } else {
            return 1; //current period
        }
    }

    //maps a group and child position to the index in the combined period list
    public int getPeriodIndexFromParentAndChildPosition(int groupPosition, int childPosition) {
        // Group 0 maps straight to its child position. A later group is offset by the first
        // group's size: with 3 upcoming periods, child 1 of group 1 gives 4. This equals the index
        // in periods only when periods lists every upcoming period before every previous one. With
        // no groups it returns 0.
        if (groupPosition != 0) {
            return  mListChild.isEmpty() ? 0 : mListChild.get(0).size() + childPosition;
        }
        return childPosition;
    }
}
