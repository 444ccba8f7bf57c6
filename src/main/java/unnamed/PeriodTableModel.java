/*
 * Turns a list of Period objects into display rows for an expandable list. Each period becomes a
 * map from column key to display string; periods that ended before now go into a completed group,
 * all others into a first group, and each non-empty group gets a titled header, so headers and
 * sections line up by index. The constructor fills rows, headers and sections before it builds the
 * adapter from them and from the key and view-id arrays. updatePeriods later swaps the period
 * list, clears and refills the same header and section lists given to the adapter, and notifies
 * it.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.timesheet.entity.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps track of time sheet periods and updates the UI.
 */
public class PeriodTableModel {

    private final Context context;

    /**
     * Both lists are final and handed to the adapter once; rebuilds clear and refill them instead
     * of replacing them.
     */
    private final List headerRows;
    private final List sectionRows;

    private String[] titleKeys;

    private int[] titleViewIds;

    private String[] columnKeys;

    private int[] columnViewIds;

    public List periods;

    public ArrayList rows;

    public int currentPeriodIndex;

    public MenuExpandableAdapter adapter;

    public PeriodTableModel(final Context context, final List periods) {
        this.context = context;
        this.periods = periods;
        this.currentPeriodIndex = 0;

        this.rows = new ArrayList();
        buildAllRows();

        initTitleKeys();

        initTitleViewIds();

        headerRows = new ArrayList();
        buildHeaders();

        initColumnKeys();

        initColumnViewIds();

        sectionRows = new ArrayList();
        buildSections();

        adapter = new MenuExpandableAdapter(
                this.context,
                headerRows,
                LayoutIds.periodGroupRow,
                this.titleKeys,
                this.titleViewIds,
                sectionRows,
                LayoutIds.periodChildRow,
                this.columnKeys,
                this.columnViewIds);
    }

    private void initColumnKeys() {
        // Keys are listed in the same order as columnViewIds and match the keys buildRow puts into
        // each map, so changing one means changing all three.
        this.columnKeys = new String[]{
                "ICON",
                "PERIOD",
                "DATES_FROM_TO",
                "HOURS",
                "HOURS_FULL",
                "FLEXI_HOURS",
                "ICON_DISBURSEMENT"};
    }

    private void initTitleKeys() {
        this.titleKeys = new String[]{
                "TITLE"};
    }

    private void buildSections() {
        sectionRows.clear();
        // Reset here so a rebuild with no current period does not keep the index from an earlier
        // list.
        this.currentPeriodIndex = 0;
        HashMap row;

        // Periods containing now or lying in the future go to listIncomplete, past ones to
        // listComplete; each list keeps the order of periods.
        ArrayList listIncomplete = new ArrayList();
        ArrayList listComplete = new ArrayList();

        int i = 0;
        while (periods != null && i < periods.size()) {
            final String icon = String.valueOf(((Period) periods.get(i)).getStatusIcon());
            final String periodText = TimesheetColumnUtils.formatPeriodId(((Period) periods.get(i)));
            final String dateRangeText = TimesheetColumnUtils.formatPeriodRange((Period) periods.get(i));
            final double flexiHoursWorked = ((Period) periods.get(i)).getFlexiWorkedHours(context);
            // The hours column excludes flexi hours, e.g. 40 hours worked with 2.5 flexi passes
            // 37.5 to formatUnits; flexi shows in its own column.
            final String hours =
                    String.valueOf(FormatUtils.formatUnits(
                            ((Period) periods.get(i)).getHoursWorked() - flexiHoursWorked));
            final String hoursF = TimesheetColumnUtils.formatTotalHours(((Period) periods.get(i)).getTotalhours());
            final String flexiHours = TimesheetColumnUtils.formatNegativeDiff(flexiHoursWorked);
            // Either the disbursement icon value as a string, or "0" when the period has none.
            final String iconD =
                    ((Period) periods.get(i)).hasDisbursements() ? String.valueOf(ColumnConstants.disbursementIcon) : "0";

            final int complete = classifyPeriod(((Period) periods.get(i)).dateFrom, ((Period) periods.get(i)).dateTo);
            if (complete == 1) {
                row = buildRow(icon, periodText, dateRangeText, hours, hoursF, flexiHours, iconD);
                listIncomplete.add(row);
                // Index into periods, not into the section. If several periods contain now, the
                // last one wins. If none contains now it stays 0.
                this.currentPeriodIndex = i;
            } else if (complete == 0) {
                row = buildRow(icon, periodText, dateRangeText, hours, hoursF, flexiHours, iconD);
                listComplete.add(row);
            } else {
                row = buildRow(icon, periodText, dateRangeText, hours, hoursF, flexiHours, iconD);
                listIncomplete.add(row);
            }

            i++;
        }

        // Empty groups are left out, so section 0 is the completed group when no period is current
        // or future; buildHeaders skips the matching header the same way.
        if (listIncomplete.size() != 0)
            sectionRows.add(listIncomplete);

        if (listComplete.size() != 0)
            sectionRows.add(listComplete);
    }

    private void buildHeaders() {
        headerRows.clear();
        HashMap row = new HashMap();

        // Header 0 is added only when the first group has periods and header 1 only when the
        // completed group does, mirroring buildSections.
        if (countPeriodsInGroup(0) != 0) {
            row.put("TITLE", DynamicTitles.getTitle(context, 240));
            headerRows.add(row);
        }

        // A fresh map so the two headers are separate objects.
        row = new HashMap();
        if (countPeriodsInGroup(1) != 0) {
            row.put("TITLE", DynamicTitles.getTitle(context, 241));
            headerRows.add(row);
        }
    }

    private void initColumnViewIds() {
        this.columnViewIds = new int[]{
                ViewIds.columnIcon,
                ViewIds.columnPeriod,
                ViewIds.columnDatesFromTo,
                ViewIds.columnHours,
                ViewIds.columnHoursFull,
                ViewIds.columnFlexiHours,
                ViewIds.columnIconDisbursement};
    }

    private void initTitleViewIds() {
        this.titleViewIds = new int[]{
                ViewIds.titleTitle};
    }

    protected int countPeriodsInGroup(int group) {
        // Counts with the same rule as buildSections: results 1 and 2 count as incomplete, 0 as
        // complete.
        int countIncompletePeriods = 0;
        int countCompletePeriods = 0;
        // Check category of each period
        for (Iterator iter = periods.iterator(); iter.hasNext(); ) {
            Period period = (Period) iter.next();
            final int complete = classifyPeriod(period.dateFrom, period.dateTo);
            if (complete == 1)
                countIncompletePeriods++;
            else
                if (complete == 0)
                    countCompletePeriods++;
                else
                    countIncompletePeriods++;
        }

        if (group == 0) {
            return countIncompletePeriods;
        } else
            return countCompletePeriods;
    }

    /**
     * Turns a section and row into one running position: section 0 rows keep their number, later
     * rows are offset by the size of the first section, e.g. 3 rows in section 0 and row 2 of
     * section 1 give 5.
     */
    public int getItemPosition(int section, int row) {
        if (section == 0) {
            return row;
        } else {
            // With no sections there is no first section to measure, so 0 is returned.
            if (sectionRows.isEmpty()) {
                return 0;
            }
            return ((ArrayList) sectionRows.get(0)).size() + row;
        }
    }

    // 0: the period lies in the past, 2: in the future, 1: it contains the current date
    int classifyPeriod(final Date dateFrom, final Date dateTo) {
        // before and after are strict, so a period with a boundary equal to now is classed 1; e.g.
        // days 1 to 7 checked on day 3 gives 1, on day 9 gives 0.
        if (dateFrom.before(DateUtil.now()) && dateTo
                .before(DateUtil.now()))
            return 0;
        if (dateFrom.after(DateUtil
                .now()) && dateTo.after(DateUtil.now()))
            return 2;
        return 1;
    }

    HashMap buildRow(String icon,
                     String periodText,
                     String dateRangeText,
                     String hours,
                     String hoursF,
                     String flexiHours,
                     String iconD
    ) {
        HashMap row = new HashMap();

        row.put("ICON", icon);
        row.put("PERIOD", periodText);
        row.put("DATES_FROM_TO", dateRangeText);
        row.put("HOURS", hours);
        row.put("HOURS_FULL", hoursF);
        row.put("FLEXI_HOURS", flexiHours);
        row.put("ICON_DISBURSEMENT", iconD);

        return row;
    }

    /**
     * Builds one row per period in list order into the shared rows list and returns that same
     * list; unlike buildSections it does not group by date.
     */
    List buildAllRows() {
        rows.clear();
        HashMap row;

        int i = 0;
        while (periods != null && i < periods.size()) {
            final String icon = String.valueOf(((Period) periods.get(i)).getStatusIcon());
            final String periodText = TimesheetColumnUtils.formatPeriodId(((Period) periods.get(i)));
            final String dateRangeText = TimesheetColumnUtils.formatPeriodRange((Period) periods.get(i));
            final double flexiHoursWorked = ((Period) periods.get(i)).getFlexiWorkedHours(context);
            final String hours =
                    String.valueOf(FormatUtils.formatUnits(
                            ((Period) periods.get(i)).getHoursWorked() - flexiHoursWorked));
            final String hoursF = TimesheetColumnUtils.formatTotalHours(((Period) periods.get(i)).getTotalhours());
            final String flexiHours = TimesheetColumnUtils.formatNegativeDiff(flexiHoursWorked);
            final String iconD =
                    ((Period) periods.get(i)).hasDisbursements() ? String.valueOf(ColumnConstants.disbursementIcon) : "0";

            row = buildRow(icon, periodText, dateRangeText, hours, hoursF, flexiHours, iconD);
            rows.add(row);

            i++;
        }
        return rows;
    }

    public void updatePeriods(final List periods) {
        // Only headers and sections are rebuilt here; rows keeps the rows built from the earlier
        // list.
        this.periods = periods;
        buildHeaders();
        buildSections();
        adapter.notifyDataSetChanged();
    }
}
