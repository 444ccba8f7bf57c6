/*
 * Builds the data and views for a landscape timesheet grid shown through a
 * SimpleExpandableListAdapter with a single group. The group header has one column per work unit,
 * showing its day of week and MM/dd date. The children are one row per timesheet entry, holding
 * the hours for each work unit and a row total, followed by a footer row with column totals and a
 * grand total. The constructor loads the work units, builds the parent and child key, id and data
 * arrays, and then creates the adapter. Hours are stored as strings in maps and parsed back when
 * rows are bound. All registered horizontal scroll views are kept at the same x offset.
 */
package com.pelbefen.timesheet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.interfaces.HorizontalScrollViewListener;
import com.pelbefen.timesheet.screens.PeriodFragment;
import com.pelbefen.timesheet.util.TimesheetGeneralFunctionality;
import com.pelbefen.timesheet.widget.ObservableHorizontalScrollView;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener so that this one object can be set as the listener on the header,
 * every entry row and the footer.
 */
public class PeriodLandscapeSimpleAdapterHelper implements HorizontalScrollViewListener {
    private static final String sPERIOD_LANDSCAPE_ENTRY = "periodLandscapeEntry";
    private static final String sPERIOD_LANDSCAPE_DETAILS = "periodLandscapeDetails";
    private static final String sWORKUNIT_DAY_OF_WEEK = "WorkUnitDayOfWeek";
    private static final String sWORKUNIT_DATE = "WorkUnitDate";
    private static final String sDAY_OF_WEEK_FORMAT = "EEE";
    private static final String sDATE_FORMAT = "MM/dd";
    private static final String sWORKUNIT_VALUE = "workUnitValue";
    private static final String sWORKUNIT_SUM_VALUE = "workUnitSumValue";
    private static final String sENTRY_IS_DISBURSEMENT = "entryIsDisbursement";
    private static final String sEMPTY_STRING = "";
    /**
     * Width in dp for each header cell, converted to pixels in inflateHeader; at a display density
     * of 2.0 this gives 90 px.
     */
    private static final int sWORKUNIT_VALUE_DEFAULT_WIDTH = 45;

    private Context mContext;
    public Period period;
    public List<WorkUnit> workUnitList;
    private PeriodFragment mPeriodFragment;

    /**
     * Counter handed to getReservedNamedId. Parent ids are taken first, two per work unit, then
     * child ids. With 3 work units, the parent uses counters 1 to 6 and the child uses 7 to 12, so
     * no counter repeats inside one helper.
     */
    private int mNextAvailableId;
    /**
     * Guard for onHorizontalScrollChanged: if scrollTo on another registered view calls back into
     * the listener, the nested call does nothing instead of starting another round of scrolling.
     */
    private boolean mScrolling;

    private String[] mFromParent;
    private int[] mToParent;
    /**
     * Holds exactly one map, because setListParent clears the list before adding one; getGroupView
     * and inflateHeader both read index 0.
     */
    private List mListParent;
    /**
     * Left null when the constructor gets no period, so every registration and the scroll sync
     * skip it.
     */
    private List<ObservableHorizontalScrollView> mScrollList;
    public SimpleExpandableListAdapter simpleAdapter;

    private String[] mFromChild;
    private int[] mToChild;
    /**
     * After setListChild runs, holds a single list of row maps: the entry rows in entry-list
     * order, then the footer map last.
     */
    private List mListChild;

    public PeriodLandscapeSimpleAdapterHelper(final Context context,
                                              final PeriodFragment periodFragment,
                                              final List<WorkUnit> workUnitList,
                                              final Period period) {
        mContext = context;
        this.workUnitList = workUnitList;
        this.period = period;
        mPeriodFragment = periodFragment;
        mScrolling = false;
        mNextAvailableId = 0;

        for (WorkUnit wu : workUnitList) {
            // Called on every work unit before any header or row data is built from the list.
            wu.loadVirtualEntryWorkDayListFromDatabase();
        }

        // Parent Data
        mFromParent = setFromParent();
        // Must run after setFromParent and before inflateHeader, because inflateHeader sets the
        // ids at positions i*2 and i*2+1 onto the header cells.
        mToParent = setToParent();
        mListParent = new ArrayList();
        setListParent();

        if (period != null) {
            // Child Data
            mScrollList = new ArrayList<>(period.getEntryList().size() + 2);
            mFromChild = setFromChild();
            mToChild = setToChild();
            mListChild = new ArrayList();

            for (int i = 0; i < mListParent.size(); i++) {
                List children = new ArrayList();
                mListChild.add(children);
            }

            // Clears mListChild and adds its own single list, which becomes group 0 for
            // getChildView.
            setListChild();
        }

        // Adapter
        setSimpleAdapter();
    }

    /**
     * Creates the adapter over the parent and child maps. It overrides the group and child views
     * so that cells are built in code, one per work unit, on top of the base key-to-id binding.
     */
    private void setSimpleAdapter() {
        simpleAdapter = new SimpleExpandableListAdapter(mContext,
                mListParent,
                R.layout.period_landscape_parent_listview,
                mFromParent,
                mToParent,
                mListChild,
                R.layout.period_landscape_child_listview,
                mFromChild,
                mToChild) {
            @SuppressLint("InflateParams")
            @Override
            public View getChildView(final int groupPosition,
                                     final int childPosition,
                                     final boolean isLastChild,
                                     final View convertView,
                                     final ViewGroup parent) {
                View childView;
                childView = convertView;

                // Inflates a row only when no recycled view is supplied; a recycled view may have
                // been either an entry row or the footer, so both bind paths reset what they use.
                if (childView == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    childView = vi.inflate(R.layout.period_landscape_child_listview, parent, false);
                }

                // Lets the base adapter bind mFromChild keys to mToChild ids before the custom
                // binding below overwrites or adds to the view.
                super.getChildView(groupPosition, childPosition, isLastChild, childView, parent);

                // Always reads group 0, because there is only one group; childPosition is
                // therefore also the index into period.getEntryList() for entry rows.
                HashMap<String, String> item = (HashMap) ((List) mListChild.get(0)).get(childPosition);
                // The last child is the totals map added at the end of setListChild, so it is
                // drawn as the footer and every other position is drawn as an entry row.
                if (!isLastChild) {
                    inflateRow(childPosition, childView, item);
                } else {
                    inflateFooter(childPosition, childView, item);
                }

                return childView;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getGroupView(final int groupPosition,
                                     final boolean isExpanded,
                                     final View convertView,
                                     final ViewGroup parent) {
                View groupView;
                groupView = convertView;

                if (groupView == null) {
                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, which the lint suppression above allows.
                    groupView = vi.inflate(R.layout.period_landscape_parent_listview, null);
                }

                // Checks the fragment's period, not this helper's field, and hides the header when
                // that period is null.
                if(mPeriodFragment.period == null){
                    groupView.setVisibility(View.INVISIBLE);
                }

                HashMap<String, String> item = (HashMap<String, String>) mListParent.get(0);

                inflateHeader(groupView, item);

                return groupView;
            }
        };
    }

    /**
     * Interleaves the keys per work unit; with 2 work units the array is DayOfWeek0, Date0,
     * DayOfWeek1, Date1.
     */
    private String[] setFromParent() {
        String[] from = new String[workUnitList.size() * 2];
        for (int i = 0; i < workUnitList.size(); i++) {
            from[i * 2] = sWORKUNIT_DAY_OF_WEEK + i;
            from[i * 2 + 1] = sWORKUNIT_DATE + i;
        }

        return from;
    }

    /**
     * Uses the same interleaving as setFromParent, so the key and the id at each index belong to
     * the same header cell.
     */
    private int[] setToParent() {
        int[] to = new int[workUnitList.size() * 2];
        for (int i = 0; i < workUnitList.size(); i++) {
            to[i * 2] = getNextAvailableId();
            to[i * 2 + 1] = getNextAvailableId();
        }

        return to;
    }

    /**
     * Rebuilds the single header map from the current workUnitList and returns the same list
     * object the adapter holds.
     */
    public List<? extends Map<String, String>> setListParent() {
        mListParent.clear();

        List<String> dayOfWeekString = createDayOfWeekString(workUnitList);
        List<String> dateString = createDateString(workUnitList);
        mListParent.add(putDataParent(dayOfWeekString, dateString));

        return mListParent;
    }

    /*
     * Creates a Map for each work unit text to be displayed on the screen
     */
    private HashMap<String, String> putDataParent(final List<String> weekString,
                                                  final List<String> dateString) {
        HashMap<String, String> item = new HashMap<>();
        for (int i = 0; i < workUnitList.size(); i++) {
            item.put(sWORKUNIT_DAY_OF_WEEK + i, weekString.get(i));
            item.put(sWORKUNIT_DATE + i, dateString.get(i));
        }
        return item;
    }

    /*
     * Creates the week day abbreviation of dates for every work unit
     */
    private List<String> createDayOfWeekString(final List<WorkUnit> workUnitList) {
        List<String> strWeekDay = new ArrayList<>();
        for (WorkUnit workUnit : workUnitList) {
            // Uses the dateFrom of each work unit, so the columns follow the order of
            // workUnitList.
            strWeekDay.add(DataFormatFunctionality.formatDateValue(workUnit.dateFrom, sDAY_OF_WEEK_FORMAT));
        }

        return strWeekDay;
    }

    /*
     * Creates the date (MM/dd) of all the dates for every work unit
     */
    private List<String> createDateString(final List<WorkUnit> workUnitList) {
        List<String> strDate = new ArrayList<>();
        for (WorkUnit workUnit : workUnitList) {
            strDate.add(DataFormatFunctionality.formatDateValue(workUnit.dateFrom, sDATE_FORMAT));
        }

        return strDate;
    }

    /**
     * The array holds the name keys first, then entry, details, one value key per work unit, and
     * sum. With 13 name keys and 7 work units it is 23 long: entry at 13, details at 14, values at
     * 15 to 21, sum at 22. Keys pair by index with mToChild.
     */
    private String[] setFromChild() {
        List<String> CORRECT_ORDER = GeneralAdapterHelper.getChildNamesOrder(mContext);
        String[] from = new String[CORRECT_ORDER.size() + workUnitList.size()+3];     // entry, details and sum
        for(int i = 0; i < CORRECT_ORDER.size(); i++)
        {
            from[i] = CORRECT_ORDER.get(i);
        }

        // Entry
        from[CORRECT_ORDER.size()] = sPERIOD_LANDSCAPE_ENTRY;
        // Details
        from[CORRECT_ORDER.size()+1] = sPERIOD_LANDSCAPE_DETAILS;

        // Add work units values
        for (int i = 0; i < workUnitList.size(); i++) {
            from[CORRECT_ORDER.size()+2 + i] = sWORKUNIT_VALUE + i;
        }

        // Sum of the total worked hours
        from[CORRECT_ORDER.size()+workUnitList.size()+2] = sWORKUNIT_SUM_VALUE;

        return from;
    }

    /**
     * The first 13 slots are the layout's entry-name view ids, copied in order. Every later slot
     * gets a generated id, one for each of entry, details, each work unit value and sum.
     */
    private int[] setToChild() {
        int[] colorsId = new int[]{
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
                R.id.entry_name_13};

        // Add work units values
        int[] to = new int[colorsId.length + workUnitList.size() + 3]; // entry, details and sum
        System.arraycopy(colorsId, 0, to, 0, colorsId.length);
        for (int i = colorsId.length; i < to.length; i++) {
            to[i] = getNextAvailableId();
        }

        return to;
    }

    /**
     * Builds one map per entry, in the order of period.getEntryList(). That order lets click
     * listeners find an entry by child position. The footer map is appended last.
     */
    public List<? extends List<? extends Map<String, String>>> setListChild() {
        mListChild.clear();
        List itemChild = new ArrayList();
        mListChild.add(itemChild);

        // The matrix has one row per entry and one column per work unit; each cell holds hours,
        // and cells with no matching work day stay 0.
        double[][] workingHoursMatrix = createMatrixValues();


        // Section for the data (hours for every work unit)
        for (int i = 0; i < period.getEntryList().size(); i++) {
            TimesheetEntry entry = period.getEntryList().get(i);
            QuickEntry quickEntry = new QuickEntry(mContext, entry);
            HashMap<String, String> item = putDataChild(GeneralAdapterHelper.createTextForFirstLineChild(mContext, quickEntry, true),
                    GeneralAdapterHelper.createTextForSecondLineChild(quickEntry),
                    createWorkUnitValues(workingHoursMatrix, i),
                    Double.toString(sumRow(workingHoursMatrix, i)),
                    entry.isDisbursement());

            // In names mode the name fields are added and the entry combination is blanked.
            // inflateRow then hides the combination TextView because its text is empty.
            if(GeneralAdapterHelper.shouldShowNames(mContext)){
                item.putAll(GeneralAdapterHelper.createMapForChildNames(mContext, quickEntry,true));
                item.put(sPERIOD_LANDSCAPE_ENTRY, sEMPTY_STRING);
            }

            itemChild.add(item);
        }

        // Last line for the sum of entries and the total worked hours

        // Section for the sum of all entry hours for a particular work unit
        List<String> workUnitSum = new ArrayList<>();
        // With no entries the matrix has zero rows, so reading row 0 throws. The catch logs it and
        // columns stays 0, so the footer gets no per-unit values and a total of 0.
        int columns = 0;
        try {
            columns = workingHoursMatrix[0].length;
        } catch (Exception e) {
            CommonLog.error(getClass().getName(),e.toString());
        }
        // Sums each column over all entries. Both branches store Double.toString, so a column with
        // no hours becomes "0.0" and still gets a footer value.
        for (int i = 0; i < columns; i++) {
            double value = sumColumn(workingHoursMatrix, i);
            if (value != 0) {
                workUnitSum.add(Double.toString(value));
            } else {
                // Put zero because blank value is shown as blank
                workUnitSum.add(Double.toString(0));
            }
        }

        // Section for the sum of all work units hour of all entries
        double totalValue = 0;
        // The grand total is the sum of the column totals; for column totals 8.0 and 7.5 it
        // becomes 15.5 and is stored as "15.5".
        for (String str : workUnitSum) {
            // hours values
            if (str.compareTo(sEMPTY_STRING) != 0) {
                // Sum total
                double sum = Double.parseDouble(str);
                totalValue += sum;
            }
        }

        // The footer row has blank entry and details text and is never marked as a disbursement.
        HashMap<String, String> item = putDataChild(sEMPTY_STRING, sEMPTY_STRING, workUnitSum, Double.toString(totalValue), false);
        itemChild.add(item);

        return mListChild;
    }

    /*
       * Creates a HashMap for a given row in the table
       */
    private HashMap<String, String> putDataChild(final String combination,
                                                 final String details,
                                                 final List<String> workUnitValues,
                                                 final String workUnitSumValue,
                                                 final Boolean entryIsDisbursement) {
        // Values are keyed as workUnitValue0, workUnitValue1 and so on, matching the indices
        // inflateRow and inflateFooter read. The flag is stored as "true" or "false" and read back
        // with Boolean.valueOf.
        HashMap<String, String> item = new HashMap<>();
        item.put(sPERIOD_LANDSCAPE_ENTRY, combination);
        item.put(sPERIOD_LANDSCAPE_DETAILS, details);
        for (int i = 0; i < workUnitValues.size(); i++) {
            item.put(sWORKUNIT_VALUE + i, workUnitValues.get(i));
        }
        item.put(sWORKUNIT_SUM_VALUE, workUnitSumValue);
        item.put(sENTRY_IS_DISBURSEMENT, entryIsDisbursement.toString());

        return item;
    }

    /*
     * Turns the matrixValues variable (values of working hours) double[] into a List<String>
     *
     * @param matrixValues   Matrix contaiing all the working-hours values per entry and work unit
     * @param row            Row to be filtered
     */
    private List<String> createWorkUnitValues(final double[][] matrixValues,
                                              final int row) {
        // Produces one string per column, so every entry row has a value for each work unit; row
        // {8, 0, 4} becomes "8.0", "0.0", "4.0".
        List<String> values = new ArrayList<>();
        for (int i = 0; i < matrixValues[row].length; i++) {
            if (matrixValues[row][i] != 0) {
                values.add(Double.toString(matrixValues[row][i]));
            } else {
                // Put 0 because blank are not shown
                values.add(Double.toString(0));
            }
        }

        return values;
    }

    /*
     * Creates a matrix based on the number of entries and work units
     */
    private double[][] createMatrixValues() {
        int[] dim = new int[]{period.getEntryList().size(), workUnitList.size()};
        double[][] matrix = new double[dim[0]][dim[1]];

        // For each work day of each entry, parses its day string and finds the column with the
        // same calendar day, month and year.
        for (int i = 0; i < period.getEntryList().size(); i++) {
            for (WorkDay workDay : period.getEntryList().get(i).getWorkDayList()) {
                Date date = null;
                try {
                    date = GeneralFunctionality.DATE_TIME_FORMATTER.parse(workDay.day);
                } catch (ParseException e) {
                    CommonLog.error(getClass().getName(),e.toString());
                }

                for (int j = 0; j < workUnitList.size(); j++) {
                    WorkUnit workUnit = workUnitList.get(j);

                    // Compares fields in the default Calendar time zone, so differing times of day
                    // on the same date still match.
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(workUnit.dateFrom);

                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(date);

                    // If the deserialized date has the same day, month and year
                    // as the one being looked for
                    if (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
                            && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                            && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
                        // Assigns rather than adds, so if one entry has two work days on the same
                        // date, the later one in its list replaces the earlier. The break stops at
                        // the first matching work unit, and work days that match no work unit are
                        // dropped.
                        matrix[i][j] = workDay.hoursWorked;
                        break;
                    }
                }
            }
        }

        return matrix;
    }

    /*
     * Performs the sum of all hours values in a row
     */
    private double sumRow(final double[][] matrix, final int row) {
        double total = 0;

        // Adds across one entry's columns; for {8, 0, 4} the row total is 12.0.
        for (int col = 0; col < (matrix[row]).length; col++) {
            total += matrix[row][col];
        }

        return total;
    }

    /*
     * Performs the sum of all hours values in a column
     */
    private double sumColumn(final double[][] matrix, final int column) {
        double total = 0;

        // Adds one column across all entries and returns 0 when there are no rows.
        for (double[] rows : matrix) {
            total += rows[column];
        }

        return total;
    }

    /*
     * Get next available Id
     */
    private int getNextAvailableId() {
        // Pre-increments, so the first call passes 1 and each later call passes the next integer.
        return TimesheetGeneralFunctionality.getReservedNamedId(++mNextAvailableId);
    }

    /*
     * Load data to header
     */
    @SuppressLint("InflateParams")
    private void inflateHeader(final View convertView, final HashMap<String, String> header) {
        LinearLayout periodLandscapeParentWorkUnitLayout = (LinearLayout) convertView.findViewById(R.id.periodLandscapeParentWorkUnitLayout);
        // A recycled group view still holds cells from an earlier bind, so they are removed before
        // one cell is added per work unit.
        periodLandscapeParentWorkUnitLayout.removeAllViews();
        for (int i = 0; i < workUnitList.size(); i++) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout v = (LinearLayout) vi.inflate(R.layout.period_landscape_parent_workunit_value, null);

            TextView periodLandscapeParentWorkUnitDayOfWeek = (TextView) v.findViewById(R.id.periodLandscapeParentWorkUnitDayOfWeek);
            periodLandscapeParentWorkUnitDayOfWeek.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sWORKUNIT_VALUE_DEFAULT_WIDTH, mContext.getResources().getDisplayMetrics()));
            // Gives each new cell the id paired with its key in mToParent.
            periodLandscapeParentWorkUnitDayOfWeek.setId(mToParent[i * 2]);
            periodLandscapeParentWorkUnitDayOfWeek.setText(header.get(sWORKUNIT_DAY_OF_WEEK + i));

            TextView periodLandscapeParentWorkUnitDate = (TextView) v.findViewById(R.id.periodLandscapeParentWorkUnitDate);
            periodLandscapeParentWorkUnitDate.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sWORKUNIT_VALUE_DEFAULT_WIDTH, mContext.getResources().getDisplayMetrics()));
            periodLandscapeParentWorkUnitDate.setId(mToParent[i * 2 + 1]);
            // Reads the date from the stored header map; getGroupView passes that same map as
            // header.
            periodLandscapeParentWorkUnitDate.setText((((HashMap<String, String>) mListParent.get(0))).get(sWORKUNIT_DATE + i));
            periodLandscapeParentWorkUnitLayout.addView(v);
        }

        ObservableHorizontalScrollView periodLandscapeParentScrollable = (ObservableHorizontalScrollView) convertView.findViewById(R.id.periodLandscapeParentScrollable);
        periodLandscapeParentScrollable.setScrollViewListener(this);
        if (mScrollList != null && !mScrollList.contains(periodLandscapeParentScrollable)) {
            // The header's scroll view goes in at index 0 and each row's view is appended once,
            // however often it is rebound. Every registered view is moved together when any one
            // of them scrolls.
            mScrollList.add(0, periodLandscapeParentScrollable);
        }
    }

    /*
     * Load data to cell
     */
    @SuppressLint("InflateParams")
    private void inflateRow(final int childPosition,
                            final View convertView,
                            final HashMap<String, String> line) {
        if ((convertView != null) && (line != null)) {
            // Entry rows get the default selector background and listeners for their own child
            // position; the footer path clears both listeners.
            convertView.setBackground(UIFunctionality.getDrawable(mContext, R.drawable.selector_default));
            convertView.setOnClickListener(createClickListener(childPosition));
            convertView.setOnLongClickListener(createLongClickListener(childPosition));

            // Entry name combination
            TextView periodLandscapeChildEntryCombination = (TextView) convertView.findViewById(R.id.periodLandscapeChildEntryCombination);
            // Fixed width of 213 dp, converted to pixels, for both the combination and the details
            // text.
            periodLandscapeChildEntryCombination.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 213, mContext.getResources().getDisplayMetrics()));
            periodLandscapeChildEntryCombination.setText(line.get(sPERIOD_LANDSCAPE_ENTRY));
            // In names mode the combination text is empty, so the view is removed from layout with
            // GONE rather than left as a blank gap.
            periodLandscapeChildEntryCombination.setVisibility(periodLandscapeChildEntryCombination.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

            // Entry name
            GeneralAdapterHelper.updateNamesView(mContext, convertView, R.color.black, R.dimen.timesheet_entry_text_size_body_1);

            // Entry details
            TextView periodLandscapeChildEntryDetails = (TextView) convertView.findViewById(R.id.periodLandscapeChildEntryDetails);
            periodLandscapeChildEntryDetails.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 213, mContext.getResources().getDisplayMetrics()));
            periodLandscapeChildEntryDetails.setText(line.get(sPERIOD_LANDSCAPE_DETAILS));
            Boolean isDisbursement = Boolean.valueOf(line.get(sENTRY_IS_DISBURSEMENT));
            // Shows the disbursement icon on the left only for disbursement entries; 0 clears any
            // icon left from an earlier bind.
            periodLandscapeChildEntryDetails.setCompoundDrawablesWithIntrinsicBounds(isDisbursement ? R.drawable.ic_disbursement : 0, 0, 0, 0);
            periodLandscapeChildEntryDetails.setCompoundDrawablePadding(16);

            // Work unit
            LinearLayout periodLandscapeChildWorkUnitLayout = (LinearLayout) convertView.findViewById(R.id.periodLandscapeChildWorkUnitLayout);
            periodLandscapeChildWorkUnitLayout.setBackground(UIFunctionality.getDrawable(mContext, R.drawable.selector_default));
            // Clears cells from the previous bind of a recycled view before adding one cell per
            // work unit.
            periodLandscapeChildWorkUnitLayout.removeAllViews();
            for (int i = 0; i < workUnitList.size(); i++) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout v = (LinearLayout) vi.inflate(R.layout.period_landscape_child_workunit_value, null);

                TextView periodLandscapeChildWorkUnitValue = (TextView) v.findViewById(R.id.periodLandscapeChildWorkUnitValue);
                // Parses the stored string back to a double for display; createWorkUnitValues
                // stores a value for every column, so each key read here exists.
                periodLandscapeChildWorkUnitValue.setText(DataFormatFunctionality.formatDecimalValue(Double.parseDouble(line.get(sWORKUNIT_VALUE + i))));

                // Work units whose number is 0 get a grey background and all others are
                // transparent, so recycled cells never keep the wrong color.
                if (workUnitList.get(i).number == 0)
                {
                    v.setBackgroundColor(UIFunctionality.getColor(mContext,R.color.grey18));
                }
                else
                {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
                periodLandscapeChildWorkUnitLayout.addView(v);
            }
            // The work unit strip gets the same listeners as the row, so taps on the hour cells
            // reach the same entry handler.
            periodLandscapeChildWorkUnitLayout.setOnClickListener(createClickListener(childPosition));
            periodLandscapeChildWorkUnitLayout.setOnLongClickListener(createLongClickListener(childPosition));

            // Scroll list
            ObservableHorizontalScrollView periodLandscapeChildScrollable = (ObservableHorizontalScrollView)
                    convertView.findViewById(R.id.periodLandscapeChildScrollable);
            periodLandscapeChildScrollable.setScrollViewListener(this);
            // Each row's scroll view is appended once, even when the row is bound again, so the
            // list does not grow on rebinding.
            if (mScrollList != null && !mScrollList.contains(periodLandscapeChildScrollable)) {
                mScrollList.add(periodLandscapeChildScrollable);
            }

            // Row sum (total worked hours of the entry)
            TextView periodLandscapeChildWorkUnitSumValue = (TextView) convertView.findViewById(R.id.periodLandscapeChildWorkUnitSumValue);
            // Shows the entry's total across all work units, taken from the row sum computed in
            // setListChild.
            periodLandscapeChildWorkUnitSumValue.setText(DataFormatFunctionality.formatDecimalValue(Double.parseDouble(line.get(sWORKUNIT_SUM_VALUE))));
        }
    }

    /*
     * Load data to footer
     */
    @SuppressLint("InflateParams")
    private void inflateFooter(final int childPosition,
                               final View convertView,
                               final HashMap<String, String> footer) {
        if ((convertView != null) && (footer != null)) {
            LinearLayout periodLandscapeChildWorkUnitLayout = (LinearLayout) convertView.findViewById(R.id.periodLandscapeChildWorkUnitLayout);
            // The recycled view may have been an entry row, so its cells and all four listeners
            // are cleared; the footer does not react to taps.
            periodLandscapeChildWorkUnitLayout.removeAllViews();
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            periodLandscapeChildWorkUnitLayout.setOnClickListener(null);
            periodLandscapeChildWorkUnitLayout.setOnLongClickListener(null);

            TextView periodLandscapeChildEntryCombination = (TextView) convertView.findViewById(R.id.periodLandscapeChildEntryCombination);
            periodLandscapeChildEntryCombination.setText(sEMPTY_STRING);

            TextView periodLandscapeChildEntryDetails = (TextView) convertView.findViewById(R.id.periodLandscapeChildEntryDetails);
            periodLandscapeChildEntryDetails.setText(sEMPTY_STRING);

            // Entry name
            GeneralAdapterHelper.updateNamesView(mContext, convertView, R.color.black, R.dimen.timesheet_entry_text_size_body_1);

            for (int i = 0; i < workUnitList.size(); i++) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout v = (LinearLayout) vi.inflate(R.layout.period_landscape_child_workunit_value, null);

                TextView periodLandscapeChildWorkUnitValue = (TextView) v.findViewById(R.id.periodLandscapeChildWorkUnitValue);

                String workUnitValue = sEMPTY_STRING;
                // With no entries the footer has no value keys, so every cell shows empty text
                // instead of parsing null.
                if (footer.get(sWORKUNIT_VALUE + i) != null) {
                    workUnitValue = DataFormatFunctionality.formatDecimalValue(Double.parseDouble(footer.get(sWORKUNIT_VALUE + i)));
                }

                periodLandscapeChildWorkUnitValue.setText(workUnitValue);
                periodLandscapeChildWorkUnitLayout.addView(v);
                periodLandscapeChildWorkUnitLayout.setBackgroundColor(UIFunctionality.getColor(mContext,R.color.grey18));
            }
            ObservableHorizontalScrollView periodLandscapeChildScrollable = (ObservableHorizontalScrollView)
                    convertView.findViewById(R.id.periodLandscapeChildScrollable);
            periodLandscapeChildScrollable.setScrollViewListener(this);
            if (mScrollList != null && !mScrollList.contains(periodLandscapeChildScrollable)) {
                mScrollList.add(periodLandscapeChildScrollable);
            }

            // Sum at the end of row
            TextView periodLandscapeChildWorkUnitSumValue = (TextView) convertView.findViewById(R.id.periodLandscapeChildWorkUnitSumValue);
            // The grand total is always present, because setListChild puts it on the footer even
            // when there are no columns.
            periodLandscapeChildWorkUnitSumValue.setText(DataFormatFunctionality.formatDecimalValue(Double.parseDouble(footer.get(sWORKUNIT_SUM_VALUE))));
            convertView.setBackgroundColor(UIFunctionality.getColor(mContext,R.color.grey18));
        }
    }

    private View.OnClickListener createClickListener(final int childPosition) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // childPosition indexes the entry list directly, because entry rows were added in
                // that same order.
                TimesheetEntry entry = period.getEntryList().get(childPosition);
                // Acts only when both the period and the entry can be edited. Disbursements open
                // the entry detail; other entries open the hours detail by period id and entry
                // internal id.
                if (period.isEditable() && entry.isEditable()) {
                    if (entry.isDisbursement()) {
                        mPeriodFragment.launchEntryDetail(entry);
                    } else {
                        mPeriodFragment.launchEntryHoursDetail(period.periodId, entry.internalID);
                    }
                }
            }
        };
    }

    private View.OnLongClickListener createLongClickListener(final int childPosition) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                TimesheetEntry entry = period.getEntryList().get(childPosition);
                // Copies the entry's codes and descriptions into a QuickEntry, which the dialog
                // then shows.
                QuickEntry quickEntry = new QuickEntry(mPeriodFragment.getActivity(), entry.periodId,
                        entry.activity, entry.activityDescription, entry.description,
                        entry.project, entry.projectDescription, entry.timeCode, entry.timeCodeDescription, entry.workOrder,
                        entry.workOrderDescription, entry.dim1, entry.dim1Description, entry.dim2, entry.dim2Description,
                        entry.dim3, entry.dim3Description, entry.dim4, entry.dim4Description, entry.jobType,
                        entry.jobTypeDescription, entry.ace, entry.aceDescription, entry.aceUnit, entry.externalRef,
                        entry.position, entry.positionDescription, entry.costC, entry.costCDescription);

                new EntryDetailDialog(mPeriodFragment.getActivity(), quickEntry).show();

                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            }
        };
    }

    @Override
    public void onHorizontalScrollChanged(final ObservableHorizontalScrollView scrollView, final int x, final int y, final int oldx, final int oldy) {
        if (!mScrolling) {
            mScrolling = true;
            if (mScrollList != null) {
                // Moves every other registered view to the new x offset and keeps each view's own
                // y; the view that scrolled is skipped.
                for (ObservableHorizontalScrollView obs : mScrollList) {
                    if (scrollView != obs) {
                        obs.scrollTo(x, obs.getScrollY());
                    }
                }
            }
            mScrolling = false;
        }
    }
}
