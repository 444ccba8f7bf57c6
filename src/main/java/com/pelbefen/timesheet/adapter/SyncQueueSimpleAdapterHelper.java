package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.util.DataFormatFunctionality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Configuration of sync queue items adapter
 * With numbered parents and expandable children
 */
public class SyncQueueSimpleAdapterHelper {

    /**
     * Outer list holds one group per parent row and inner list holds that group's entries. Every
     * inner list needs at least one entry, because the parent title reads element 0.
     */
    public List<ArrayList<VirtualEntryWorkDay>> syncQueue;
    private Context context;

    public SimpleExpandableListAdapter simpleAdapter;
    public List listParent;
    public String[] fromParent;
    public int[] toParent;
    public List listChild;
    public String[] fromChild;
    public int[] toChild;

    private static String
            sSYNC_QUEUE_NUMBER = "syncQueueNumber",
            sSYNC_QUEUE_TITLE = "syncQueueTitle",
            sLINE_ONE = "Line1",
            sLINE_TWO = "Line2",
            sLINE_TWO_BIS = "Line2Bis";

    private static final String
            sNUMBER_TAG_FORMAT = "#%d";

    /**
     * Order matters here. The from/to arrays and both lists must exist before setSimpleAdapter
     * hands them to the adapter. The lists are created before their set methods because those
     * methods clear them first.
     */
    public SyncQueueSimpleAdapterHelper(Context context) {
        this.context = context;
        this.syncQueue = new TimesheetDataManager(context).getSyncQueue();

        fromParent = setFromParent();
        toParent = setToParent();
        listParent = new ArrayList();
        setListParent();
        fromChild = setFromChild();
        toChild = setToChild();
        listChild = new ArrayList();
        setListChild();
        setSimpleAdapter();
    }

    //method sets an adapter with layout created for sync queue items with numbered parent
    private void setSimpleAdapter() {
        // The adapter keeps the listParent and listChild objects built above, so group i always
        // shows syncQueue.get(i).
        simpleAdapter = new SimpleExpandableListAdapter(
                context,
                listParent,
                R.layout.subheader_numeration,
                fromParent,
                toParent,
                listChild,
                R.layout.list_two_lines_texview_child,
                fromChild,
                toChild
        ) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // A new row is inflated only when no recycled row is passed in. super.getChildView
                // then binds the map values into it.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.list_two_lines_texview_child, parent, false);
                }
                View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                VirtualEntryWorkDay virtualEntryWorkDay = getActualVirtualEntryWorkDay(groupPosition, childPosition);
                if (isLastChild) {
                    convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                }
                return view;
            }

            private VirtualEntryWorkDay getActualVirtualEntryWorkDay(int groupPosition, int childPosition) {
                VirtualEntryWorkDay virtualEntryWorkDay = syncQueue.get(groupPosition).get(childPosition);
                return virtualEntryWorkDay;
            }
        };
    }

    ///////////////
    // PARENTS
    ///////////////

    //method defines names from the parentMap used to create adapter (new Map<String, String>())
    public String[] setFromParent() {
        return new String[]{
                sSYNC_QUEUE_NUMBER,
                sSYNC_QUEUE_TITLE
        };
    }

    //method defines ids from the layout to be used in the fromParent array
    public int[] setToParent() {
        return new int[]{
                R.id.subheader_numeration,
                R.id.subheader
        };
    }

    //method prepares data and returns them in the structure: List[Map<key,value>]
    public List<? extends Map<String, String>> setListParent() {
        // Clearing first lets the method be called again without duplicating rows.
        listParent.clear();

        if (this.syncQueue != null) {
            //set content for parent (one numbered entry per sync queue group)
            for (int i = 0; i < this.syncQueue.size(); i++) {
                // Groups are numbered from 1, so the third group gets "#3". The default locale
                // decides how the digits are written.
                String key = String.format(Locale.getDefault(), sNUMBER_TAG_FORMAT, i + 1);
                // Only the first entry's day is used for the group title.
                String value = createTitleForParent(this.syncQueue.get(i).get(0).day);
                listParent.add(putDataParent(key, value));
            }
        }

        return listParent;
    }

    //packs number and title of a sync queue group into a Map<String, String>
    public HashMap<String, String> putDataParent(String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(sSYNC_QUEUE_NUMBER, key);
        map.put(sSYNC_QUEUE_TITLE, value);
        return map;
    }

    //create title for list parent structure
    public String createTitleForParent(String value) {
        // The day text must follow the pattern yyyy-MM-dd'T'HH:mm:ss to be formatted.
        String date = DataFormatFunctionality.formatDateValue(value, "yyyy-MM-dd'T'HH:mm:ss", 0);
        return date;
    }

    ///////////////
    // CHILDREN
    ///////////////

    //method defines names from the childMap used to create adapter (new Map<String, String>())
    public String[] setFromChild() {
        return new String[]{
                sLINE_ONE,
                sLINE_TWO,
                sLINE_TWO_BIS
        };
    }

    //method defines ids from the layout to be used in the fromChild array
    public int[] setToChild() {
        return new int[]{
                R.id.list_two_lines_value,
                R.id.list_two_lines_description,
                R.id.list_two_lines_textview
        };
    }

    //method prepares data and returns them in the structure: List[List[Map<key,value>]]
    public List<? extends List<? extends Map<String, String>>> setListChild() {
        listChild.clear();

        if (this.syncQueue != null) {

            //goes through the virtualEntries type VirtualEntryWorkDay converted to the QuickEntry for the purpose of using them by the GeneralAdapterHelper
            for (int i = 0; i < this.syncQueue.size(); i++) {
                // One child list per group, added in the same order as the parent rows so both
                // lists stay aligned.
                List<Map<String, String>> child = new ArrayList<Map<String, String>>();
                for (VirtualEntryWorkDay virtualEntry : syncQueue.get(i)) {
                    String s1 = createTextForFirstLineChild(virtualEntry);
                    String s2 = createTextForSecondLineChild(virtualEntry);
                    String s3 = createAdditionalTextForSecondLineChild(virtualEntry);
                    child.add(putDataChild(s1, s2, s3));
                }
                listChild.add(child);
            }
        }
        return listChild;
    }

    //method packs the child texts into a Map<String, String>
    public HashMap<String, String> putDataChild(String s1, String s2, String s3) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(sLINE_ONE, s1);
        map.put(sLINE_TWO, s2);
        map.put(sLINE_TWO_BIS, s3);
        return map;
    }

    //create first line for child structure
    public String createTextForFirstLineChild(VirtualEntryWorkDay vEntry) {
        // Each entry is wrapped in a QuickEntry so the shared first-line formatting in
        // GeneralAdapterHelper can be reused.
        return GeneralAdapterHelper.createTextForFirstLineChild(context, new QuickEntry(context, vEntry), true);
    }

    //create second line for child structure
    public String createTextForSecondLineChild(VirtualEntryWorkDay vEntry) {
        String details = vEntry.description;
        // A description equal to the literal "anyType{}" is shown as empty. The description must
        // not be null, since compareTo is called on it.
        if (details.compareTo("anyType{}") == 0) {
            details = "";
        }
        // The result always ends in a space, so an empty description gives " ".
        return details + " ";
    }

    //create additional text (worked / total hours) for second line of child structure
    public String createAdditionalTextForSecondLineChild(VirtualEntryWorkDay vEntry) {
        String worked = DataFormatFunctionality.formatDecimalValue(vEntry.hoursWorked);
        // The entry's period is read from the database once per child, and getPeriod must return a
        // period for periodId. If worked formats to "6" and total to "40", the text is "6 / 40 h".
        String total = DataFormatFunctionality.formatDecimalValue(new TimesheetDataManager(context).getPeriod(vEntry.periodId).totalHours);
        return String.format("%s / %s h", worked, total);
    }

}
