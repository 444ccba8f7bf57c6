package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SyncQueueListModel {
    /*
     * The data model is a list of sync queue days
     * A sync queue day is a structure with the day and the list of entries to be synchronized for the day
     */

    private final Context context;

    /*
     * The main list is the list of days to be synchronized
     */
    public List days;

    /*
     * The adapter showing the group and child data
     */
    public SimpleExpandableListAdapter adapter;

    /*
     * The group data model is also a list of maps
     * The group keys are the group titles to be included in the list views
     */
    public List groupData;
    public String[] groupKeys;
    public int[] groupIds;

    /*
     * The master child model is also a list of maps
     * The child keys are the child titles to be included in the list views
     */
    public List childData;
    public String[] childKeys;
    public int[] childIds;

    /*
     * Constructors that fills in the entries with a list of sync queue days
     */
    public SyncQueueListModel(Context context) {
        super();
        this.context = context;

        PeriodRepository repository = new PeriodRepository(context);

        // Each element of days is an ArrayList of VirtualEntryWorkDay for one day; a null result
        // leaves both group and child data empty.
        days = repository.getSyncQueueDays(); // get the sync queue as 2D list day/entries

        // Keys and ids are built before the data and the adapter, which binds key i to view id i,
        // so matching arrays must keep the same order.
        groupKeys = getGroupKeys();
        groupIds = getGroupIds();
        groupData = new ArrayList();
        buildGroupData();

        childKeys = getChildKeys();
        childIds = getChildIds();
        childData = new ArrayList();
        buildChildData();

        createAdapter();
    }

    private void createAdapter() {
        adapter = new SimpleExpandableListAdapter(context, groupData, LayoutIds.sync_queue_group, groupKeys, groupIds,
                childData, LayoutIds.sync_queue_child, childKeys, childIds) {

            private VirtualEntryWorkDay getDay(int groupPosition, int childPosition) {
                // Positions index days directly, so days must not change without rebuilding
                // groupData and childData.
                ArrayList list = (ArrayList) days.get(groupPosition);
                return (VirtualEntryWorkDay) list.get(childPosition);
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) SyncQueueListModel.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The child layout is inflated here only when no view is recycled; super then
                    // binds the text into it.
                    view = inflater.inflate(LayoutIds.sync_queue_child, viewGroup, false);
                }

                View childView = super.getChildView(groupPosition, childPosition, isLastChild, view, viewGroup);

                VirtualEntryWorkDay day = getDay(groupPosition, childPosition);
                // Only the last child of each group makes the error view visible.
                View errorView = view.findViewById(ViewIds.error_view);
                errorView.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

                return childView;
            }
        };
    }

    public String formatHours(VirtualEntryWorkDay day) {
        // A new repository is created on each call, so building the list does one period lookup
        // per entry.
        PeriodRepository repository = new PeriodRepository(context);
        return String.format("%s / %s h", FormatUtils.formatHours(day.hoursWorked),
                FormatUtils.formatHours(repository.getPeriod(day.periodId).totalHours));
    }

    public String formatTitle(VirtualEntryWorkDay day) {
        QuickEntry entry = new QuickEntry(context, day);
        return TimesheetColumnUtils.buildDescriptionText(context, entry, true);
    }

    public String formatDescription(VirtualEntryWorkDay day) {
        String description = day.description;

        // The literal "anyType{}" counts as no description; a null description throws
        // NullPointerException.
        if (description.compareTo("anyType{}") == 0)
            description = "";

        // A space is always appended, so an empty description becomes " ".
        description += " ";
        return description;
    }

    public String formatDate(String date) {
        return FormatUtils.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss", 0);
    }

    /*
     * Build a map of an child entry
     */
    public HashMap buildChildMap(String line1, String line2, String line2Bis) {
        HashMap map = new HashMap();
        map.put("Line1", line1);
        map.put("Line2", line2);
        map.put("Line2Bis", line2Bis);

        return map;
    }

    /*
     * Build a map of a group entry
     */
    public HashMap buildGroupMap(String groupTitle, String childTitle) {
        HashMap map = new HashMap();
        map.put("syncQueueNumber", groupTitle);
        map.put("syncQueueTitle", childTitle);

        return map;
    }

    /*
     * Build the group keys
     */
    public String[] getGroupKeys() {
        // These names must match the keys written in buildGroupMap.
        return new String[]{"syncQueueNumber", "syncQueueTitle"};
    }

    /*
     * Build the child keys
     */
    public String[] getChildKeys() {
        // These names must match the keys written in buildChildMap.
        return new String[]{"Line1", "Line2", "Line2Bis"};
    }

    /*
     * Build the child data entries
     */
    public List buildChildData() {
        childData.clear();

        if (days != null) {
            // Add the child data for each group first
            for (int i = 0; i < days.size(); ++i) {
                List listLine = new ArrayList();
                ArrayList list = (ArrayList) days.get(i);
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    VirtualEntryWorkDay day = (VirtualEntryWorkDay) iter.next();
                    listLine.add(buildChildMap(formatTitle(day), formatDescription(day), formatHours(day)));
                }

                childData.add(listLine);
            }
        }

        return childData;
    }

    /*
     * Build the group data entries
     */
    public List buildGroupData() {
        groupData.clear();

        if (days != null) {
            // Add the group data for each day
            for (int i = 0; i < days.size(); ++i) {
                ArrayList list = (ArrayList) days.get(i);
                // Each day list must hold at least one entry, or get(0) throws
                // IndexOutOfBoundsException; the first entry supplies the group's date.
                VirtualEntryWorkDay day = (VirtualEntryWorkDay) list.get(0);
                // Group numbers start at 1: the third day shows "#3".
                groupData.add(buildGroupMap(String.format(Locale.getDefault(), "#%d", i + 1), formatDate(day.day)));
            }
        }
        return groupData;
    }

    public int[] getChildIds() {
        // Order must match getChildKeys: Line1, Line2, Line2Bis.
        return new int[] {ViewIds.line1, ViewIds.line2, ViewIds.line2_bis};
    }

    public int[] getGroupIds() {
        // Order must match getGroupKeys: number, then title.
        return new int[]{ViewIds.sync_queue_number, ViewIds.sync_queue_title};
    }
}
