/*
 * Builds and refreshes a SimpleAdapter that lists one row per work unit, pairing the unit's start
 * date, shown as weekday and date without year, with a formatted value from a caller-supplied
 * list. The constructor copies the values, builds the row maps and creates the adapter over that
 * same map list. updateAdapter later swaps the values, rebuilds the maps in place and notifies the
 * adapter. Its getView override restyles each row through updateChild, which highlights or
 * restores the hours text, disables zero-numbered units in day mode and picks a background by unit
 * number.
 */
package com.pelbefen.timesheet.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryHoursDetailSimpleAdapterHelper {
    /**
     * The two keys pair with mTo by position, so the day string lands in entry_hours_child_day and
     * the hours string in entry_hours_child_hours; reordering one array without the other swaps
     * the columns.
     */
    private final static String sKEY_DAY = "com.pelbefen.timesheets.KEY_DAY";
    private final static String sKEY_HOURS = "com.pelbefen.timesheets.KEY_HOURS";
    private Context mContext;
    private String[] mFrom;
    private int[] mTo;
    private TimesheetEntry mEntry;
    public SimpleAdapter simpleAdapter;
    private List<Map<String, String>> mList;
    private List<WorkUnit> mWorkUnits;
    private List<Double> mValues;
    private boolean mIsUnitDays;
    private static final int sDATE_STYLE = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
            | DateUtils.FORMAT_SHOW_WEEKDAY;

    /**
     * Order matters: mValues must exist before setValues fills it, and mFrom, mTo and mList must
     * be set before createAdapter, since the adapter keeps the mList reference that setList later
     * refills.
     */
    public EntryHoursDetailSimpleAdapterHelper(Context context, TimesheetEntry entry, List<WorkUnit> workUnits, boolean isUnitDays,
            List<Double> values) {
        mContext = context;
        mEntry = entry;
        mWorkUnits = workUnits;
        mValues = new ArrayList<Double>();
        setValues(values);
        mIsUnitDays = isUnitDays;
        setFrom();
        setTo();
        mList = new ArrayList<Map<String, String>>();
        setList();
        createAdapter();
    }

    public void updateAdapter(List<Double> values) {
        setValues(values);
        setList();
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the elements, so later changes to the caller's list are not shown until updateAdapter
     * is called.
     */
    private void setValues(List<Double> values) {
        mValues.clear();
        for (Double val: values) {
            mValues.add(val);
        }
    }

    private void updateChild(View cellView, int position) {
        WorkUnit workUnit = mWorkUnits.get(position);
        WorkDay workDay = mEntry.getWorkDayAssociatedWithThisWorkUnit(workUnit);
        TextView textHours = (TextView) cellView.findViewById(R.id.entry_hours_child_hours);
        TextView textUnit = (TextView) cellView.findViewById(R.id.entry_hours_child_day);
        if (textHours != null && textUnit != null) {
            // Saves the view's original colour, size and typeface once, so a recycled view
            // highlighted for one row can be restored for another; the size is in pixels, hence
            // COMPLEX_UNIT_PX below.
            if (textHours.getTag(R.id.entry_hours_child_hours) == null) {
                textHours.setTag(R.id.entry_hours_child_hours, new Object[] {
                        textHours.getTextColors(), textHours.getTextSize(), textHours.getTypeface()
                });
            }
            // Highlights when the value is non-zero or differs from the work day's hours: value 0
            // with 4 hours worked is highlighted, and value 0 with 0 hours is restored.
            if ((position < mValues.size() && workDay != null && workDay.hoursWorked != mValues.get(position))
                    || mValues.get(position) != 0) {
                UIFunctionality.updateTextAppearance(textHours, R.style.Unit4Subheading1_Blue);
            } else {
                Object[] original = (Object[]) textHours.getTag(R.id.entry_hours_child_hours);
                textHours.setTextColor((ColorStateList) original[0]);
                textHours.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) original[1]);
                textHours.setTypeface((Typeface) original[2]);
            }
            boolean isNormal = true;
            if (mIsUnitDays && mWorkUnits.get(position).number == 0) {
                isNormal = false;
            }
            textUnit.setEnabled(isNormal);
            textHours.setEnabled(isNormal);
        }
        // Runs even when either text view is missing, so the background is set for every row
        // according to the unit number.
        if (mWorkUnits.get(position).number == 0) {
            cellView.setBackgroundColor(UIFunctionality.getColor(mContext, R.color.grey18));
        } else {
            cellView.setBackgroundColor(UIFunctionality.getColor(mContext, R.color.grey8));
        }
    }

    private void createAdapter() {
        simpleAdapter = new SimpleAdapter(mContext, mList, R.layout.entry_hours_detail_child, mFrom, mTo) {
            public View getView(
                    int position,
                    View convertView,
                    ViewGroup parent) {
                View cellView = super.getView(position, convertView, parent);
                if (cellView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.entry_hours_detail_child, parent, false);
                }
                updateChild(cellView, position);
                return cellView;
            }
        };
    }

    private void setFrom() {
        mFrom = new String[] {
            sKEY_DAY,
            sKEY_HOURS
        };
    }

    private void setTo() {
        mTo = new int[] {
            R.id.entry_hours_child_day,
            R.id.entry_hours_child_hours
        };
    }

    /**
     * Adds rows only for indexes that have a value, so with 5 work units and 3 values the list
     * shows just the first 3 units.
     */
    private void setList() {
        mList.clear();
        for (int i = 0; i < mWorkUnits.size(); i++) {
            WorkUnit workUnit = mWorkUnits.get(i);
            String strDate = DateUtils.formatDateTime(mContext, workUnit.dateFrom.getTime(), sDATE_STYLE);
            if (mValues.size() > i) {
                String strHours = DataFormatFunctionality.formatDecimalValue(mValues.get(i));
                mList.add(putData(strDate, strHours));
            }
        }
    }

    private HashMap<String, String> putData(String strDay, String strHours) {
        HashMap<String, String> item;
        item = new HashMap<String, String>();
        item.put(sKEY_DAY, strDay);
        item.put(sKEY_HOURS, strHours);
        return item;
    }
}
