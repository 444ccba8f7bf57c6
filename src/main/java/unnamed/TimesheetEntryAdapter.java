/*
 * Builds a SimpleAdapter listing work units as rows of a formatted date and an hours value, styled
 * against the entry's stored work days. Rows come from the units list and the parallel hours list
 * by index. getView lets SimpleAdapter bind the two texts, then updateRowView highlights hours
 * that differ from the stored work day or are new, disables zero-number units when allowZeroEdit
 * is set, and colours zero-number rows differently. updateUnits replaces the hours, rebuilds the
 * rows in place and notifies the list.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimesheetEntryAdapter {
    public SimpleAdapter adapter;
    /**
     * SimpleAdapter reads this same list object, so buildRows clears and refills it instead of
     * replacing it.
     */
    private final List rows;
    /**
     * Hours per unit, aligned by index with amounts. It may be shorter than amounts.
     */
    private final List hours;
    private final List amounts;
    private final Context context;
    private final TimesheetEntry entry;
    private String[] keys;
    private int[] viewIds;
    private final boolean allowZeroEdit;

    /**
     * keys, view ids and the rows list must all exist before createAdapter hands them to
     * SimpleAdapter.
     */
    public TimesheetEntryAdapter(Context context, TimesheetEntry entry, List units, boolean allowZeroEdit, List hoursValues) {
        this.context = context;
        this.entry = entry;
        this.amounts = units;
        this.hours = new ArrayList();
        // The values are copied into this object's own list, so later changes to hoursValues are
        // not seen until updateUnits.
        setHours(hoursValues);
        this.allowZeroEdit = allowZeroEdit;
        initKeys();
        initViewIds();
        this.rows = new ArrayList();
        buildRows();
        createAdapter();
    }

    static Context getContext(TimesheetEntryAdapter adapter) {
        return adapter.context;
    }

    static void bindRow(TimesheetEntryAdapter adapter, View v, int position) {
        adapter.updateRowView(v, position);
    }

    private void createAdapter() {
        this.adapter = new SimpleAdapter(this.context, this.rows, LayoutIds.entryRow, this.keys, this.viewIds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Falls back to inflating the row layout if the base adapter returns no view.
                if (view == null) {
                    view = ((LayoutInflater) TimesheetEntryAdapter.getContext(TimesheetEntryAdapter.this).getSystemService("layout_inflater")).inflate(LayoutIds.entryRow, parent, false);
                }
                // This runs on every getView, recycled views included, which is why each state
                // below is set both ways.
                TimesheetEntryAdapter.bindRow(TimesheetEntryAdapter.this, view, position);
                return view;
            }
        };
    }

    private HashMap createRow(String labelText, String hoursText) {
        HashMap hashMap = new HashMap();
        hashMap.put("com.pelbefen.timesheets.KEY_DAY", labelText);
        hashMap.put("com.pelbefen.timesheets.KEY_HOURS", hoursText);
        return hashMap;
    }

    private void initKeys() {
        this.keys = new String[]{"com.pelbefen.timesheets.KEY_DAY", "com.pelbefen.timesheets.KEY_HOURS"};
    }

    private void buildRows() {
        this.rows.clear();
        for (int i = 0; i < this.amounts.size(); i++) {
            String formatDateTime = DateUtils.formatDateTime(this.context, ((WorkUnit) this.amounts.get(i)).dateFrom.getTime(), 26);
            // Units with no hours value get no row. The list therefore has min(units, hours) rows,
            // and each row position equals its unit index.
            if (this.hours.size() > i) {
                String hoursText = FormatUtils.formatHours((Double) this.hours.get(i));
                this.rows.add(createRow(formatDateTime, hoursText));
            }
        }
    }

    private void initViewIds() {
        this.viewIds = new int[]{ResourceIds9.dayText, ResourceIds9.hoursText};
    }

    private void setHours(List list) {
        this.hours.clear();
        this.hours.addAll(list);
    }

    private void updateRowView(View view, int position) {
        // Null when the entry has no work day for this unit. A nonzero current value then counts
        // as newly added hours.
        WorkDay workDayAssociatedWithThisWorkUnit = this.entry.getWorkDayAssociatedWithThisWorkUnit((WorkUnit) this.amounts.get(position));
        TextView textView = view.findViewById(ResourceIds9.hoursText);
        TextView textView2 = view.findViewById(ResourceIds9.dayText);
        if (textView != null && textView2 != null) {
            boolean enabled = true;
            // Exact double comparison; e.g. stored 8.0 against 7.5 now marks the row changed.
            boolean hoursChanged = position < this.hours.size() && workDayAssociatedWithThisWorkUnit != null && workDayAssociatedWithThisWorkUnit.hoursWorked != ((Double) this.hours.get(position)).doubleValue();
            // hours is indexed without a bounds check, relying on positions coming from rows,
            // which never outnumber hours.
            boolean hoursAdded = workDayAssociatedWithThisWorkUnit == null && ((Double) this.hours.get(position)).doubleValue() != 0.0d;
            UiUtils.setTextAppearance(textView, (hoursChanged || hoursAdded) ? StringResources2.changedHours : StringResources2.normalHours);
            // With allowZeroEdit set, units whose number is 0 get disabled text; otherwise rows
            // stay enabled.
            if (this.allowZeroEdit && ((WorkUnit) this.amounts.get(position)).number == 0.0d) {
                enabled = false;
            }
            textView2.setEnabled(enabled);
            textView.setEnabled(enabled);
        }
        // The background depends only on the unit number and is set even when the text views are
        // missing.
        if (((WorkUnit) this.amounts.get(position)).number == 0.0d) {
            view.setBackgroundColor(UiUtils.getColor(this.context, ColorRes.zeroUnitBackground));
        } else {
            view.setBackgroundColor(UiUtils.getColor(this.context, ColorRes.unitBackground));
        }
    }

    /**
     * Only the hours are replaced; the units list stays the one given at construction.
     */
    public void updateUnits(List list) {
        setHours(list);
        buildRows();
        this.adapter.notifyDataSetChanged();
    }
}
