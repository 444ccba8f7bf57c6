/*
 * Builds the landscape timesheet grid: one header group with a day name and date per work unit,
 * and one child row per timesheet entry followed by a totals row. All rows are handed to a
 * SimpleExpandableListAdapter as string maps. Hours come from a grid of entries by work units
 * matched on calendar date; row sums become each entry's total and column sums fill the totals
 * row. The view overrides fill each row by hand and register every horizontal scroll view, so
 * scrolling one keeps the header and all rows aligned. A click opens entry or hours detail, and a
 * long click opens a detail dialog.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.HorizontalScrollViewListener;
import com.pelbefen.timesheet.widget.ObservableHorizontalScrollView;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class TimesheetLandscapeAdapter implements HorizontalScrollViewListener {
   public SimpleExpandableListAdapter adapter;
   private final Context context;
   public List<WorkUnit> workUnits;
   public Period period;
   private final TimesheetEntryListFragment actions;
   /**
    * True only while onHorizontalScrollChanged is moving the other views, so the callbacks those
    * moves trigger are ignored.
    */
   private boolean syncingScroll;
   /**
    * Counter behind nextId(); header ids are generated before child ids, so the two sets continue
    * one count and do not reuse an index.
    */
   private int nextId;
   /**
    * Two keys per work unit, day name then date; headerIds pairs with it by position.
    */
   private final String[] headerKeys;
   private final int[] headerIds;
   private final List<HashMap<String, String>> headerRows;
   /**
    * Header scroll view first, then row scroll views. It stays null when there is no period, and
    * then nothing is registered or synchronised.
    */
   private List<ObservableHorizontalScrollView> scrollViews;
   private String[] childKeys;
   private int[] childIds;
   /**
    * After buildChildData this holds one group list: the entry rows in entry order, then the
    * totals row.
    */
   private List<List<HashMap<String, String>>> childRows;

   public TimesheetLandscapeAdapter(Context context, TimesheetEntryListFragment actions, List<WorkUnit> workUnits, Period period) {
      this.context = context;
      this.workUnits = workUnits;
      this.period = period;
      this.actions = actions;
      this.syncingScroll = false;
      this.nextId = 0;

      for (WorkUnit unit : workUnits) {
         // Each work unit reloads its data from the database before any labels or values are built
         // from it.
         unit.loadVirtualEntryWorkDayListFromDatabase();
      }

      // Header ids must be built before child ids so nextId keeps counting upward across both
      // arrays.
      this.headerKeys = this.buildHeaderKeys();
      this.headerIds = this.buildHeaderIds();
      this.headerRows = new ArrayList<>();
      this.buildHeaderData();
      // Without a period, the child keys, ids, rows and scroll list all stay null.
      if (period != null) {
         this.scrollViews = new ArrayList<>(period.getEntryList().size() + 2);
         this.childKeys = this.buildChildKeys();
         this.childIds = this.buildChildIds();
         this.childRows = new ArrayList<>();

         for (int i = 0; i < this.headerRows.size(); ++i) {
            // These placeholder lists are dropped again, because buildChildData clears childRows
            // and adds a single list of its own.
            this.childRows.add(new ArrayList<>());
         }

         this.buildChildData();
      }

      this.createAdapter();
   }

   private void createAdapter() {
      // The base adapter binds map values to views by pairing keys and ids by position; the
      // overridden views below then fill most cells by hand.
      this.adapter = new SimpleExpandableListAdapter(this.context, this.headerRows, LayoutIds.landscapeHeader, this.headerKeys, this.headerIds, this.childRows, LayoutIds.landscapeEntry, this.childKeys, this.childIds) {
         @Override
         public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated here when there is nothing to reuse, so the base adapter
            // always binds into an entry layout.
            View childView = super.getChildView(groupPosition, childPosition, isLastChild,
                  convertView == null
                  ? ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.landscapeEntry, parent, false)
                  : convertView, parent);
            // Only group 0 exists, so the child position alone selects the row map.
            HashMap<String, String> currentItem = childRows.get(0).get(childPosition);
            // Entry rows get click handlers and per-entry hours. The last child goes to
            // fillEmptyEntryRow, which clears any handlers a reused view still carries.
            if (!isLastChild) {
               fillEntryRow(childPosition, childView, currentItem);
               return childView;
            }
            // The last child row holds the column totals
            fillEmptyEntryRow(childPosition, childView, currentItem);
            return childView;
         }

         @Override
         public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View rootView = convertView;
            if (rootView == null) {
               rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.landscapeHeader, null);
            }
            // Visibility follows the fragment's period rather than this adapter's own period
            // field.
            if (actions.period == null) {
               rootView.setVisibility(View.INVISIBLE);
            }
            HashMap<String, String> currentItem = headerRows.get(0);
            fillHeaderRow(rootView, currentItem);
            return rootView;
         }
      };
   }

   private int[] buildChildIds() {
      // The first 13 ids are fixed column views; the rest are generated.
      int[] prefix = new int[]{ResourceIds9.column1, ResourceIds9.column2, ResourceIds9.column3, ResourceIds9.column4, ResourceIds9.column5, ResourceIds9.column6, ResourceIds9.column7, ResourceIds9.column8, ResourceIds9.column9, ResourceIds9.column10, ResourceIds9.column11, ResourceIds9.column12, ResourceIds9.column13};
      // 13 fixed ids plus workUnits.size() + 3 generated ones, e.g. 5 work units give 21 ids. Ids
      // pair by position with buildChildKeys.
      int total = this.workUnits.size() + 16;
      int[] ids = new int[total];
      System.arraycopy(prefix, 0, ids, 0, 13);

      for (int index = 13; index < total; ++index) {
         ids[index] = this.nextId();
      }

      return ids;
   }

   private int[] buildHeaderIds() {
      int[] ids = new int[this.workUnits.size() * 2];

      // Ids are made in day, date order per unit, the same order as buildHeaderKeys. fillHeaderRow
      // assigns index*2 to the day label and index*2+1 to the date label.
      for (int index = 0; index < this.workUnits.size(); ++index) {
         int base = index * 2;
         ids[base] = this.nextId();
         ids[base + 1] = this.nextId();
      }

      return ids;
   }

   /**
    * Adds one work-unit column across all entry rows. Every grid row has the same width, so any
    * column below workUnits.size() is valid.
    */
   private double sumColumn(double[][] grid, int column) {
      double sum = 0.0;

      for (double[] row : grid) {
         sum += row[column];
      }

      return sum;
   }

   /**
    * Adds one entry's hours across all work units; the result is that entry's total.
    */
   private double sumRow(double[][] grid, int row) {
      double sum = 0.0;

      for (int index = 0; index < grid[row].length; ++index) {
         sum += grid[row][index];
      }

      return sum;
   }

   private View.OnClickListener clickListenerFor(int childPosition) {
      // The listener captures the child position, which buildChildData makes equal to the entry's
      // index in the period's entry list.
      return v -> this.onEntryClicked(childPosition, v);
   }

   private List<String> buildDateLabels(List<WorkUnit> workUnitList) {
      List<String> labels = new ArrayList<>();

      for (WorkUnit unit : workUnitList) {
         // One label per work unit, in list order, so index i matches work unit i everywhere else.
         labels.add(FormatUtils.formatDate(unit.dateFrom, "MM/dd"));
      }

      return labels;
   }

   private List<String> buildDayLabels(List<WorkUnit> workUnitList) {
      List<String> labels = new ArrayList<>();

      for (WorkUnit unit : workUnitList) {
         labels.add(FormatUtils.formatDate(unit.dateFrom, "EEE"));
      }

      return labels;
   }

   private View.OnLongClickListener longClickListenerFor(int childPosition) {
      // Uses the same child-position-to-entry-index mapping as the click listener.
      return v -> this.onEntryLongClicked(childPosition, v);
   }

   private double[][] buildValueGrid() {
      // Rows are entries and columns are work units. Cells with no matching work day stay 0.0.
      double[][] valueGrid = new double[this.period.getEntryList().size()][this.workUnits.size()];

      for (int entryIndex = 0; entryIndex < this.period.getEntryList().size(); ++entryIndex) {
         for (WorkDay workDay : ((TimesheetEntry) this.period.getEntryList().get(entryIndex)).getWorkDayList()) {
            Date workDayDate;
            try {
               // Each work day's date string is parsed once and then compared with every work
               // unit's start date.
               workDayDate = DateUtil.dateFormat.parse(workDay.day);
            } catch (ParseException e) {
               Logger.logWarning(this.getClass().getName(), e.toString());
               workDayDate = null;
            }

            for (int wu = 0; wu < this.workUnits.size(); ++wu) {
               WorkUnit unit = this.workUnits.get(wu);
               Calendar workUnitCal = Calendar.getInstance();
               workUnitCal.setTime(unit.dateFrom);
               Calendar workDayCal = Calendar.getInstance();
               Objects.requireNonNull(workDayDate);
               workDayCal.setTime(workDayDate);
               // Time of day is ignored. Only the first unit on that date gets the hours, and a later
               // work day on the same date overwrites an earlier one.
               if (workUnitCal.get(Calendar.DAY_OF_MONTH) == workDayCal.get(Calendar.DAY_OF_MONTH) && workUnitCal.get(Calendar.MONTH) == workDayCal.get(Calendar.MONTH) && workUnitCal.get(Calendar.YEAR) == workDayCal.get(Calendar.YEAR)) {
                  // For example, an entry whose work day falls on the date of unit 2 with 7.5
                  // hours sets valueGrid[entryIndex][2] = 7.5.
                  valueGrid[entryIndex][wu] = workDay.hoursWorked;
                  break;
               }
            }
         }
      }

      return valueGrid;
   }

   /**
    * Turns one grid row into strings, one per work unit, because the row maps only hold strings;
    * 7.5 becomes "7.5" and an empty cell becomes "0.0".
    */
   private List<String> buildRowValues(double[][] grid, int row) {
      List<String> rowValues = new ArrayList<>();

      for (int index = 0; index < grid[row].length; ++index) {
         double value = grid[row][index];
         if (value != 0.0) {
            rowValues.add(Double.toString(value));
         } else {
            rowValues.add(Double.toString(0.0));
         }
      }

      return rowValues;
   }

   private int nextId() {
      // Pre-increment, so the first index passed is 1.
      return TimesheetUtils.getResourceForIndex(++this.nextId);
   }

   /**
    * Fills the totals row: labels are blank, each unit cell shows the column total, and the sum
    * cell shows the grand total.
    */
   private void fillEmptyEntryRow(int childPosition, View childView, HashMap<String, String> childItem) {
      if (childView != null && childItem != null) {
         LinearLayout linearLayoutHours = childView.findViewById(ResourceIds9.hoursLayout);
         // Reused views may still hold cells from an earlier bind, so the hour cells are rebuilt
         // from scratch.
         linearLayoutHours.removeAllViews();
         // A reused entry-row view keeps its click handlers; clearing them stops the totals row
         // from opening an entry.
         childView.setOnClickListener(null);
         childView.setOnLongClickListener(null);
         linearLayoutHours.setOnClickListener(null);
         linearLayoutHours.setOnLongClickListener(null);
         ((TextView) childView.findViewById(ResourceIds9.entryLabel)).setText("");
         ((TextView) childView.findViewById(ResourceIds9.breakdownLabel)).setText("");
         TimesheetColumnUtils.styleFields(this.context, childView, ColorRes.textColor, Styles.cellStyle);

         for (int index = 0; index < this.workUnits.size(); ++index) {
            LinearLayout lview = (LinearLayout) ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(LayoutIds.hourCell, null);
            TextView text = lview.findViewById(ResourceIds9.hourValue);
            String value;
            // A missing key shows an empty cell. This happens when there are no entries and the
            // totals map has no unit values.
            if (childItem.get("workUnitValue" + index) != null) {
               String raw = childItem.get("workUnitValue" + index);
               Objects.requireNonNull(raw);
               value = FormatUtils.formatValue(Double.parseDouble(raw));
            } else {
               value = "";
            }
            text.setText(value);
            linearLayoutHours.addView(lview);
            linearLayoutHours.setBackgroundColor(UiUtils.getColor(this.context, ColorRes.backgroundColor));
         }

         ObservableHorizontalScrollView scrollViewForBreakdown = childView.findViewById(ResourceIds9.breakdownScrollView);
         scrollViewForBreakdown.setScrollViewListener(this);
         List<ObservableHorizontalScrollView> views = this.scrollViews;
         if (views != null && !views.contains(scrollViewForBreakdown)) {
            // Each scroll view is registered once. The order does not matter for keeping them in
            // step.
            views.add(scrollViewForBreakdown);
         }

         TextView sumView = childView.findViewById(ResourceIds9.hoursSum);
         String entrySum = childItem.get("workUnitSumValue");
         Objects.requireNonNull(entrySum);
         // Every row map has this key, because buildEntryMap always stores it; for the totals row
         // it holds the grand total.
         sumView.setText(FormatUtils.formatValue(Double.parseDouble(entrySum)));
         childView.setBackgroundColor(UiUtils.getColor(this.context, ColorRes.backgroundColor));
      }
   }

   /**
    * Fills the single header with one day-and-date cell per work unit and registers the header
    * scroll view.
    */
   private void fillHeaderRow(View view, HashMap<String, String> group) {
      LinearLayout llayoutWeekday = view.findViewById(ResourceIds9.weekdayLayout);
      llayoutWeekday.removeAllViews();

      for (int index = 0; index < this.workUnits.size(); ++index) {
         LinearLayout stackView = (LinearLayout) ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(LayoutIds.weekdayCell, null);
         TextView day = stackView.findViewById(ResourceIds9.dayLabel);
         // Converts 45 dp to pixels using the display density; at density 2.0 this gives 90 px.
         // The same width is used for hour cells so columns line up.
         day.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, this.context.getResources().getDisplayMetrics()));
         // Fixed ids from headerIds replace the layout ids, so each day and date label has its own
         // id.
         day.setId(this.headerIds[index * 2]);
         day.setText(group.get("WorkUnitDayOfWeek" + index));
         TextView date = stackView.findViewById(ResourceIds9.dateLabel);
         date.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0F, this.context.getResources().getDisplayMetrics()));
         date.setId(this.headerIds[index * 2 + 1]);
         // The date is read from headerRows.get(0), which is the same map as group, since there is
         // only one header row.
         date.setText(this.headerRows.get(0).get("WorkUnitDate" + index));
         llayoutWeekday.addView(stackView);
      }

      ObservableHorizontalScrollView scrollViewForHeader = view.findViewById(ResourceIds9.headerScrollView);
      scrollViewForHeader.setScrollViewListener(this);
      List<ObservableHorizontalScrollView> views = this.scrollViews;
      if (views != null && !views.contains(scrollViewForHeader)) {
         // The header is inserted at the front of the list.
         views.add(0, scrollViewForHeader);
      }
   }

   private void fillEntryRow(int childPosition, View childView, HashMap<String, String> childItem) {
      if (childView != null && childItem != null) {
         childView.setBackground(UiUtils.getDrawable(this.context, DimenIds2.rowBackground));
         // Both the row and its hour strip get click and long-click handlers, so a tap anywhere on
         // the row opens the entry.
         childView.setOnClickListener(this.clickListenerFor(childPosition));
         childView.setOnLongClickListener(this.longClickListenerFor(childPosition));
         TextView textLabelEntry = childView.findViewById(ResourceIds9.entryLabel);
         // The label is 213 dp wide.
         textLabelEntry.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 213.0F, this.context.getResources().getDisplayMetrics()));
         textLabelEntry.setText(childItem.get("periodLandscapeEntry"));
         // The entry label is hidden when it is empty, as in field-names mode, where
         // buildChildData blanks it.
         textLabelEntry.setVisibility(textLabelEntry.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
         TimesheetColumnUtils.styleFields(this.context, childView, ColorRes.textColor, Styles.cellStyle);
         TextView textLabelDetail = childView.findViewById(ResourceIds9.breakdownLabel);
         textLabelDetail.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 213.0F, this.context.getResources().getDisplayMetrics()));
         textLabelDetail.setText(childItem.get("periodLandscapeDetails"));
         // Shows the disbursement icon on the left only when the stored flag is "true"; a missing
         // flag parses as false.
         textLabelDetail.setCompoundDrawablesWithIntrinsicBounds(Boolean.parseBoolean(childItem.get("entryIsDisbursement"))
               ? ColumnConstants.disbursementIcon : 0, 0, 0, 0);
         textLabelDetail.setCompoundDrawablePadding(16);
         LinearLayout linearLayoutHours = childView.findViewById(ResourceIds9.hoursLayout);
         linearLayoutHours.setBackground(UiUtils.getDrawable(this.context, DimenIds2.rowBackground));
         linearLayoutHours.removeAllViews();

         for (int index = 0; index < this.workUnits.size(); ++index) {
            LinearLayout lview = (LinearLayout) ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(LayoutIds.hourCell, null);
            TextView text = lview.findViewById(ResourceIds9.hourValue);
            String val = childItem.get("workUnitValue" + index);
            // Every entry map holds one value per work unit, because buildRowValues makes one per
            // grid column, so this check holds.
            Objects.requireNonNull(val);
            text.setText(FormatUtils.formatValue(Double.parseDouble(val)));
            // A work unit whose number is 0.0 gets the background colour; the others get a
            // transparent cell.
            if (this.workUnits.get(index).number == 0.0) {
               lview.setBackgroundColor(UiUtils.getColor(this.context, ColorRes.backgroundColor));
            } else {
               lview.setBackgroundColor(0);
            }

            linearLayoutHours.addView(lview);
         }

         linearLayoutHours.setOnClickListener(this.clickListenerFor(childPosition));
         linearLayoutHours.setOnLongClickListener(this.longClickListenerFor(childPosition));
         ObservableHorizontalScrollView scrollViewForBreakdown = childView.findViewById(ResourceIds9.breakdownScrollView);
         scrollViewForBreakdown.setScrollViewListener(this);
         List<ObservableHorizontalScrollView> views = this.scrollViews;
         if (views != null && !views.contains(scrollViewForBreakdown)) {
            views.add(scrollViewForBreakdown);
         }

         TextView labelLandscapeHoursSum = childView.findViewById(ResourceIds9.hoursSum);
         String entrySum = childItem.get("workUnitSumValue");
         Objects.requireNonNull(entrySum);
         labelLandscapeHoursSum.setText(FormatUtils.formatValue(Double.parseDouble(entrySum)));
      }
   }

   private void onEntryClicked(int childPosition, View childView) {
      TimesheetEntry entry = (TimesheetEntry) this.period.getEntryList().get(childPosition);
      // Nothing happens unless both the period and the entry can be edited.
      if (this.period.isEditable() && entry.isEditable()) {
         // Disbursements open the full entry detail; other entries open the hours detail, found by
         // period id and the entry's internal id.
         if (entry.isDisbursement()) {
            this.actions.launchEntryDetail(entry);
            return;
         }
         this.actions.launchEntryHoursDetail(this.period.periodId, entry.internalID);
      }
   }

   private boolean onEntryLongClicked(int groupPosition, View entryView) {
      TimesheetEntry entry = (TimesheetEntry) this.period.getEntryList().get(groupPosition);
      // Copies the entry's fields into a QuickEntry so the dialog shows them without holding the
      // entry itself.
      QuickEntry quickEntry = new QuickEntry(this.actions.getContext(), entry.periodId, entry.activity, entry.activityDescription, entry.description, entry.project, entry.projectDescription, entry.timeCode, entry.timeCodeDescription, entry.workOrder, entry.workOrderDescription, entry.dim1, entry.dim1Description, entry.dim2, entry.dim2Description, entry.dim3, entry.dim3Description, entry.dim4, entry.dim4Description, entry.jobType, entry.jobTypeDescription, entry.ace, entry.aceDescription, entry.aceUnit, entry.externalRef, entry.position, entry.positionDescription, entry.costC, entry.costCDescription);
      new EntryDetailDialog(this.actions.getContext(), quickEntry).show();
      // Returning true consumes the long press, so no click is delivered afterwards.
      return true;
   }

   /**
    * Builds one row map. The keys match buildChildKeys, except entryIsDisbursement, which is read
    * directly by fillEntryRow rather than bound by the base adapter.
    */
   private HashMap<String, String> buildEntryMap(String entryText, String breakdownText, List<String> timesheetHoursTotal, String entrySummary, Boolean isDisbursement) {
      HashMap<String, String> map = new HashMap<>();
      map.put("periodLandscapeEntry", entryText);
      map.put("periodLandscapeDetails", breakdownText);

      for (int index = 0; index < timesheetHoursTotal.size(); ++index) {
         map.put("workUnitValue" + index, timesheetHoursTotal.get(index));
      }

      map.put("workUnitSumValue", entrySummary);
      map.put("entryIsDisbursement", isDisbursement.toString());
      return map;
   }

   private HashMap<String, String> buildHeaderMap(List<String> dayNames, List<String> dates) {
      HashMap<String, String> headerMap = new HashMap<>();

      // dayNames and dates come from the same work-unit list, so both have at least
      // workUnits.size() items.
      for (int index = 0; index < this.workUnits.size(); ++index) {
         headerMap.put("WorkUnitDayOfWeek" + index, dayNames.get(index));
         headerMap.put("WorkUnitDate" + index, dates.get(index));
      }

      return headerMap;
   }

   private String[] buildChildKeys() {
      List columnNames = TimesheetColumnUtils.getColumnNames(this.context);
      // Layout: the column names, then the entry and details keys, one value key per unit, then
      // the sum key. For example, 13 names and 5 units give 21 keys with the sum at index 20.
      String[] keys = new String[columnNames.size() + this.workUnits.size() + 3];

      for (int index = 0; index < columnNames.size(); ++index) {
         keys[index] = (String) columnNames.get(index);
      }

      keys[columnNames.size()] = "periodLandscapeEntry";
      keys[columnNames.size() + 1] = "periodLandscapeDetails";

      for (int index = 0; index < this.workUnits.size(); ++index) {
         keys[columnNames.size() + 2 + index] = "workUnitValue" + index;
      }

      keys[columnNames.size() + this.workUnits.size() + 2] = "workUnitSumValue";
      return keys;
   }

   private String[] buildHeaderKeys() {
      String[] keys = new String[this.workUnits.size() * 2];

      for (int index = 0; index < this.workUnits.size(); ++index) {
         keys[index * 2] = "WorkUnitDayOfWeek" + index;
         keys[index * 2 + 1] = "WorkUnitDate" + index;
      }

      return keys;
   }

   /**
    * Rebuilds all child rows from the current period: one map per entry in entry-list order, then
    * a totals row.
    */
   public List<List<HashMap<String, String>>> buildChildData() {
      this.childRows.clear();
      List<HashMap<String, String>> childData = new ArrayList<>();
      this.childRows.add(childData);
      double[][] hoursPerWorkunit = this.buildValueGrid();

      for (int entryIndex = 0; entryIndex < this.period.getEntryList().size(); ++entryIndex) {
         TimesheetEntry entryObject = (TimesheetEntry) this.period.getEntryList().get(entryIndex);
         QuickEntry quickEntry = new QuickEntry(this.context, entryObject);
         HashMap<String, String> entryMap = this.buildEntryMap(TimesheetColumnUtils.buildDescriptionText(this.context, quickEntry, true), TimesheetColumnUtils.getEntryDescription(quickEntry), this.buildRowValues(hoursPerWorkunit, entryIndex), Double.toString(this.sumRow(hoursPerWorkunit, entryIndex)), entryObject.isDisbursement());
         // In field-names mode each description field gets its own key, and the combined entry
         // text is blanked so fillEntryRow hides its label.
         if (TimesheetColumnUtils.isFieldNamesMode(this.context)) {
            entryMap.putAll(TimesheetColumnUtils.buildDescriptionMap(this.context, quickEntry, true));
            entryMap.put("periodLandscapeEntry", "");
         }

         childData.add(entryMap);
      }

      ArrayList<String> totalhours = new ArrayList<>();
      int columnCount;
      try {
         // With no entries the grid has no rows and this index throws; the catch turns that into
         // zero columns, so the totals row holds no unit values and a 0.0 sum.
         columnCount = hoursPerWorkunit[0].length;
      } catch (Exception e) {
         Logger.logWarning(this.getClass().getName(), e.toString());
         columnCount = 0;
      }

      // For example, a grid of {{8, 0}, {0, 7.5}} gives column totals "8.0" and "7.5" and a grand
      // total of 15.5.
      for (int column = 0; column < columnCount; ++column) {
         double gridTotal = this.sumColumn(hoursPerWorkunit, column);
         if (gridTotal != 0.0) {
            totalhours.add(Double.toString(gridTotal));
         } else {
            totalhours.add(Double.toString(0.0));
         }
      }

      double totalHours = 0.0;
      for (String hours : totalhours) {
         if (hours.compareTo("") != 0) {
            totalHours += Double.parseDouble(hours);
         }
      }

      // The totals row has empty labels and is never a disbursement. Being added last makes it the
      // child the adapter flags as isLastChild.
      childData.add(this.buildEntryMap("", "", totalhours, Double.toString(totalHours), Boolean.FALSE));
      return this.childRows;
   }

   public List<HashMap<String, String>> buildHeaderData() {
      // One header map covers all work units.
      this.headerRows.clear();
      List<String> dayNames = this.buildDayLabels(this.workUnits);
      List<String> dates = this.buildDateLabels(this.workUnits);
      this.headerRows.add(this.buildHeaderMap(dayNames, dates));
      return this.headerRows;
   }

   // Keeps every registered scroll view at the same horizontal offset as the one being scrolled.
   @Override
   public void onHorizontalScrollChanged(ObservableHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
      // scrollTo on the other views fires their onHorizontalScrollChanged back into this method. The flag
      // drops those nested calls so they do not scroll every view again.
      if (!this.syncingScroll) {
         this.syncingScroll = true;
         List<ObservableHorizontalScrollView> views = this.scrollViews;
         if (views != null) {
            Iterator<ObservableHorizontalScrollView> iterator = views.iterator();

            while (iterator.hasNext()) {
               ObservableHorizontalScrollView sv = iterator.next();
               // The source view is skipped, and each other view keeps its own vertical offset.
               if (scrollView != sv) {
                  sv.scrollTo(l, sv.getScrollY());
               }
            }
         }

         // Reset after the loop, so the next user scroll is synchronised again.
         this.syncingScroll = false;
      }
   }
}
