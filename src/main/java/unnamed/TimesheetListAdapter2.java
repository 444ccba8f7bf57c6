/*
 * Turns a list of WorkUnit objects into data for the SimpleExpandableListAdapter kept in the
 * adapter field: one group row per unit (date, worked hours, total) and one child row per
 * VirtualEntryWorkDay. setData is the entry point. It stores the list, moves every disbursement
 * entry out of its unit into one extra trailing WorkUnit, and calls refresh. refresh rebuilds both
 * map lists in place and then either notifies the existing adapter or creates it on the first
 * call. The row overrides add indentation, visibility, icons, backgrounds and the edit click
 * handler on top of the map binding.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An Adapter that wraps a list of work units and is capable of showing them in an expandable
 * list.
 */
public class TimesheetListAdapter2 {

    private final Context context;
    private final IPeriodFragment listener;
    private final String[] groupFrom;
    private final int[] groupTo;
    private final String[] childFrom;
    private final int[] childTo;
    public SimpleExpandableListAdapter adapter;
    /**
     * Same list object that was passed to setData; it is modified in place by
     * moveDisbursementsToEnd.
     */
    private List workUnits;
    /**
     * groupData and childData are created once and then cleared and refilled on each refresh. The
     * adapter holds these exact list objects, so replacing them would leave it showing stale data.
     */
    private List groupData;
    private List childData;
    private boolean editable;
    /**
     * True when the last work unit is the one built from the moved disbursements.
     */
    private boolean hasDisbursements;

    /**
     * @param context  the context used to build and style the rows
     * @param listener the listener to be notified of item selection events
     */
    public TimesheetListAdapter2(Context context, IPeriodFragment listener, List workUnits,
                                 boolean editable) {

        this.context = context;
        this.listener = listener;
        groupFrom = defaultGroupFrom();
        groupTo = groupToIds();

        groupData = new ArrayList();
        childFrom = buildChildFrom();
        childTo = childToIds();
        childData = new ArrayList();

        for (int i = 0; i < groupData.size(); i++) {
            childData.add(new ArrayList());
        }
        // The first build happens here, after the key and id arrays are set, because refresh
        // creates the adapter from those arrays.
        setData(workUnits, editable);
    }

    private int[] concatArrays(int[] a, int[] b) {
        int aLen = a.length;
        int bLen = b.length;
        int[] c = new int[aLen + bLen];
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Captures the group position, so a click opens quick entry for that unit.
     */
    private View.OnClickListener clickListenerAt(int position) {
        return v -> onWorkUnitClicked(position, v);
    }

    /**
     * Yields exactly as many ids as childFrom has keys. With 5 column names, childFrom has 8 keys
     * and this yields column1 to column4, then column13, entryCombination, entryDescription and
     * entryHours. The last column name therefore always binds to column13. With no column names,
     * the range end becomes -1 and copyOfRange throws.
     */
    private int[] childFromKeys() {
        // View ids matching childFrom: the leading column ids followed by the last four ids
        return concatArrays(Arrays.copyOfRange(this.childTo, 0, childFrom.length - 4),
                Arrays.copyOfRange(this.childTo, this.childTo.length - 4, this.childTo.length));
    }

    /**
     * Editable lists use Dimens.editableUnitIndent and read-only lists use
     * BaseDimens.readOnlyUnitIndent. getDimension returns pixels as a float, which is truncated
     * here.
     */
    private int groupIndentWidth() {
        return (int) context.getResources().getDimension(editable ? Dimens.editableUnitIndent : BaseDimens.readOnlyUnitIndent);
    }

    /**
     * position is a group index, and it equals the unit's index in workUnits because
     * buildGroupData adds one group per unit, in order.
     */
    private void onWorkUnitClicked(int position, View view) {
        if (listener != null) {
            listener.launchQuickEntry((WorkUnit) workUnits.get(position));
        }
    }

    /**
     * Keys match the last three entries of childFrom, so the values land in the entryCombination,
     * entryDescription and entryHours views.
     */
    private HashMap buildEntryMap(String nameLabel, String text, String valueLabel) {
        HashMap map = new HashMap();
        map.put("Combination", nameLabel);
        map.put("Description", text);
        map.put("Entry hours", valueLabel);
        return map;
    }

    /**
     * Keys match groupFrom and bind, in order, to the unit's date, current-hours and total-hours
     * views.
     */
    private HashMap buildDateMap(String dateText, String minText, String maxText) {
        HashMap map = new HashMap();
        map.put("Date", dateText);
        map.put("Current Hours", minText);
        map.put("Total Hours", maxText);
        return map;
    }

    /**
     * The configured column names come first, followed by the three fixed entry keys; for example,
     * 5 column names give 8 keys.
     */
    private String[] buildChildFrom() {
        List defs = TimesheetColumnUtils.getColumnNames(context);
        String[] result = new String[defs.size() + 3];
        for (int i = 0; i < defs.size(); i++) {
            result[i] = (String) defs.get(i);
        }
        result[defs.size()] = "Combination";
        result[defs.size() + 1] = "Description";
        result[defs.size() + 2] = "Entry hours";
        return result;
    }

    private String[] defaultGroupFrom() {
        return new String[]{"Date", "Current Hours", "Total Hours"};
    }

    /**
     * Builds one list of row maps per group, and reads workUnits by group index. It relies on
     * buildGroupData having run first, so that the group count equals the unit count.
     */
    private List buildChildData() {
        childData.clear();

        for (int i = 0; i < groupData.size(); i++) {
            childData.add(new ArrayList());
        }

        for (int i = 0; i < childData.size(); i++) {
            WorkUnit workUnit = (WorkUnit) workUnits.get(i);
            List workUnitList = (List) childData.get(i);
            workUnitList.clear();
            for (VirtualEntryWorkDay workDay : workUnit.getVirtualEntryWorkDayList()) {
                QuickEntry entry = new QuickEntry(context, workDay);
                String combinationText = TimesheetColumnUtils.buildDescriptionText(context,
                        entry, true);
                String entryInfo = TimesheetColumnUtils.getEntryDescription(entry);
                // Disbursement days show invValue and other days show hoursWorked; the two flags
                // choose how the units are formatted.
                String ackMsg = TimesheetColumnUtils.formatUnits(workDay.isDisbursement() ?
                        workDay.invValue : workDay.hoursWorked, workDay.isDisbursement(),
                        workDay.isKmDisbursement());
                HashMap map = buildEntryMap(combinationText, entryInfo, ackMsg);
                // In field-names mode the per-column values are added and the combination text is
                // blanked, which makes bindChildRow hide the entryCombination view.
                if (TimesheetColumnUtils.isFieldNamesMode(context)) {
                    map.putAll(TimesheetColumnUtils.buildDescriptionMap(context, entry, true));
                    map.put("Combination", "");
                }
                workUnitList.add(map);

            }
        }
        return childData;
    }

    /**
     * Adds one map per unit, in list order.
     */
    private List buildGroupData() {
        groupData.clear();
        for (WorkUnit workUnit : (List<WorkUnit>) workUnits) {
            Date date = workUnit.dateFrom;
            // A dated unit shows its weekday and date without the year, its worked hours, and its
            // number as the total. A unit without a dateFrom gets a title from DynamicTitles and
            // blank hour texts.
            if (date != null) {
                String formattedDate = DateUtils.formatDateTime(context, date.getTime(),
                        DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
                String formattedValue = TimesheetColumnUtils.formatDifference(
                        workUnit.getWorkedHours(), 0d);
                String totalText = TimesheetColumnUtils.formatTotalHours(workUnit.number);

                groupData.add(buildDateMap(formattedDate, formattedValue, totalText));

            } else {
                String titleDefault = DynamicTitles.getTitle(context, 253);
                groupData.add(buildDateMap(titleDefault, "", ""));
            }
        }
        return groupData;
    }

    /**
     * Called only from the first refresh. The adapter is built on the shared groupData and
     * childData lists, so later refreshes only need notifyDataSetChanged.
     */
    private void createAdapter() {
        adapter = new SimpleExpandableListAdapter(context, groupData, LayoutIds.unitGroupRow,
                groupFrom, groupTo, childData, LayoutIds.unitChildRow, childFrom, childFromKeys()) {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View contentView, ViewGroup parent) {

                // A null contentView is replaced by an inflated unitChildRow before the superclass
                // binds the map. The extra binding and the background are then applied on top.
                View root = super.getChildView(groupPosition, childPosition, isLastChild,
                        contentView == null ? ((LayoutInflater) TimesheetListAdapter2.this.context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(LayoutIds.unitChildRow, parent, false) : contentView,
                        parent);

                bindChildRow(root, groupPosition, childPosition);
                applyBackground(root, groupPosition);

                return root;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View contentView,
                                     ViewGroup parent) {

                View root = super.getGroupView(groupPosition, isExpanded,
                        contentView == null ? ((LayoutInflater) TimesheetListAdapter2.this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(LayoutIds.unitGroupRow, parent, false) : contentView,
                        parent);

                bindGroupRow(root, groupPosition);
                applyBackground(root, groupPosition);

                return root;
            }

        };

    }

    /**
     * Sixteen ids: thirteen column slots followed by the three entry views. childFromKeys picks
     * ids from this array in childFrom order.
     */
    private int[] childToIds() {
        return new int[]{ResourceIds9.column1, ResourceIds9.column2, ResourceIds9.column3, ResourceIds9.column4,
                ResourceIds9.column5, ResourceIds9.column6, ResourceIds9.column7, ResourceIds9.column8, ResourceIds9.column9, ResourceIds9.column10,
                ResourceIds9.column11, ResourceIds9.column12, ResourceIds9.column13,
                ResourceIds9.entryCombination, ResourceIds9.entryDescription, ResourceIds9.entryHours};
    }

    private int[] groupToIds() {
        return new int[]{ResourceIds9.unitGroupDate, ResourceIds9.unitGroupCurrentHours, ResourceIds9.unitGroupTotalHours};
    }

    /**
     * Util method called when data has been updated
     */
    private void refresh() {
        // Groups are rebuilt before children because buildChildData sizes childData from
        // groupData.
        buildGroupData();
        buildChildData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            createAdapter();
        }
    }

    /**
     * Util method to consistently and uniformly put background depending on work datas being
     * filled
     */
    private void applyBackground(View root, int position) {
        // When there are disbursements, the last unit is the disbursement unit and always gets the
        // normal row colour. Any other unit whose number is 0 gets the zero-unit colour. Child
        // rows pass their group's position, so they match their header.
        boolean isDisbursement = position == workUnits.size() - 1;

        if (hasDisbursements && isDisbursement) {
            root.setBackgroundColor(UiUtils.getColor(context, ColorRes.unitRow));
        } else if (((WorkUnit) workUnits.get(position)).number == 0) {
            root.setBackgroundColor(UiUtils.getColor(context, ColorRes.zeroUnitRow));
        } else {
            root.setBackgroundColor(UiUtils.getColor(context, ColorRes.unitRow));
        }
    }

    private void bindChildRow(View root, int groupPosition, int childPosition) {
        // The indent is applied as right padding on the child indent view, and its width depends
        // on editable.
        root.findViewById(ResourceIds9.unitChildIndent).setPadding(0, 0, groupIndentWidth(), 0);
        TextView combinationView = root.findViewById(ResourceIds9.entryDescription);

        // The superclass has already bound the text, so empty text here means the map value was
        // empty.
        boolean isCombinationEmpty = combinationView.getText().toString().isEmpty();
        combinationView.setVisibility(isCombinationEmpty ? View.GONE : View.VISIBLE);

        TextView keyView = root.findViewById(ResourceIds9.entryCombination);
        boolean isKeyEmpty = keyView.getText().toString().isEmpty();
        keyView.setVisibility(isKeyEmpty ? View.GONE : View.VISIBLE);

        TimesheetColumnUtils.styleFields(context, root, ColorRes.unitFieldText, Dimens.unitFieldTextSize);

        // childPosition indexes the unit's entry list directly, which matches the order in which
        // buildChildData built the maps.
        VirtualEntryWorkDay series =
                (VirtualEntryWorkDay) ((WorkUnit) workUnits.get(groupPosition))
                        .getVirtualEntryWorkDayList().get(childPosition);
        ImageView statusIndicator = root.findViewById(ResourceIds9.unitChildStatusIcon);
        statusIndicator.setImageResource(TimesheetColumnUtils.resolveDayType(series, context));

        ImageView kmIndicator = root.findViewById(ResourceIds9.unitChildDisbursementIcon);
        kmIndicator.setVisibility(series.isDisbursement() ? View.VISIBLE : View.GONE);

        // Passing 0 removes the CENTER_VERTICAL rule. Both branches set the rule explicitly
        // because recycled rows keep the LayoutParams object of the row they showed before; the
        // same reason applies to every visibility set in this method.
        if (!isCombinationEmpty) {
            RelativeLayout.LayoutParams topLayoutParams =
                    (RelativeLayout.LayoutParams) statusIndicator.getLayoutParams();
            topLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            statusIndicator.setLayoutParams(topLayoutParams);
            return;
        }

        // Without combination text, center the status icon vertically
        RelativeLayout.LayoutParams iconLayoutParams =
                (RelativeLayout.LayoutParams) statusIndicator.getLayoutParams();
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        statusIndicator.setLayoutParams(iconLayoutParams);
    }

    private void bindGroupRow(View root, int groupPosition) {
        View lineSeparator = root.findViewById(ResourceIds9.unitGroupIndent);
        ViewGroup.LayoutParams layoutParams = lineSeparator.getLayoutParams();
        // The group indent is set through the indent view's width, not through padding.
        layoutParams.width = groupIndentWidth();
        lineSeparator.setLayoutParams(layoutParams);

        View separatorLine = root.findViewById(ResourceIds9.unitGroupDivider);
        // Above the first group the divider is invisible but still takes up space.
        separatorLine.setVisibility(groupPosition == 0 ? View.INVISIBLE : View.VISIBLE);

        // The trailing disbursement unit is never editable: its action area is hidden and has no
        // click listener, just like every group in a read-only list.
        boolean isDisburseUnit = hasDisbursements && groupPosition == workUnits.size() - 1;

        View container = root.findViewById(ResourceIds9.unitGroupAction);
        container.setVisibility(editable && !isDisburseUnit ? View.VISIBLE :
                View.INVISIBLE);

        // Clearing the listener stops a recycled row from keeping another group's click handler.
        container.setOnClickListener(editable && !isDisburseUnit ? clickListenerAt(groupPosition) :
                null);
    }

    /**
     * The list must be mutable: disbursement entries are removed from their units and a new unit
     * may be appended to the list itself.
     */
    public void setData(List workUnits, boolean editable) {
        this.workUnits = workUnits;
        this.editable = editable;
        moveDisbursementsToEnd();
        refresh();
    }

    /**
     * Moves all the disbursements to the end of the list of work units.
     */
    private void moveDisbursementsToEnd() {
        // Reset first, so a list without disbursements clears the flag left by an earlier call.
        hasDisbursements = false;
        List disbursements = new ArrayList();
        for (WorkUnit workUnit : (List<WorkUnit>) workUnits) {
            // Removing through the iterator lets entries be taken out of the list during the loop;
            // each unit keeps only its non-disbursement days.
            Iterator it = workUnit.getVirtualEntryWorkDayList().iterator();
            while (it.hasNext()) {
                VirtualEntryWorkDay entry = (VirtualEntryWorkDay) it.next();
                if (entry.isDisbursement()) {
                    hasDisbursements = true;
                    disbursements.add(entry);
                    it.remove();
                }
            }
        }
        // A single extra unit holding all moved entries, in their original order, is appended only
        // when at least one entry was moved. For example, three units with one disbursement each
        // become those three units without them, plus a fourth unit holding all three.
        if (disbursements.size() > 0) {
            WorkUnit manualDisbursements = new WorkUnit();
            manualDisbursements.getVirtualEntryWorkDayList().addAll(disbursements);
            workUnits.add(manualDisbursements);
        }
    }

}
