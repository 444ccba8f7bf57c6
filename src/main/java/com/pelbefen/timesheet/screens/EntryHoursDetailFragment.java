/*
 * Shows one timesheet entry's worked hours as a list with one row per work unit of a period, lets
 * the user change them, and saves them. onCreate reads the arguments and, on the quick-entry path,
 * builds an entry from them. onResume loads the period, work units and entry through
 * TimesheetDataManager and fills newHoursValues, which runs parallel to workUnitList, then binds
 * the list and its header. Row clicks open a day or duration dialog whose result comes back
 * through updateValueForADay. Long clicks toggle hours between zero and a default. saveHours
 * writes newHoursValues onto the entry's work days and, when newEntry's fields differ from entry,
 * moves those days to a matching entry or to newEntry.
 */
package com.pelbefen.timesheet.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbefen.interfaces.ITitle;
import com.pelbefen.interfaces.ITransition;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.screen.CommonListFragment;
import com.pelbefen.screen.dialog.CommonUnit4Dialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.EntryHoursDetailSimpleAdapterHelper;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.dialog.EntryDayDialog;
import com.pelbefen.timesheet.dialog.EntryDurationPickerDialog;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.util.TimesheetGeneralFunctionality;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The hosting activity must implement both ITitle and ITransition, because initInterfaces casts
 * the attached context to each of them.
 */
public class EntryHoursDetailFragment extends CommonListFragment {

    /**
     * Argument key put into the bundle for EntryDetailFragment when the header row is clicked, so
     * that fragment can tell it was opened from this list.
     */
    public static final String EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT = "com.pelbefen.timesheet.screens.EntryDetailFragment.EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT";

    /**
     * Read from the fragment arguments in onCreate; each of these three falls back to 0 or false
     * when no arguments are given.
     */
    public int periodId;
    public long timesheetEntryId;
    public boolean isLaunchedFromQuickEntryFragment;
    /**
     * Inflated once by loadHeader and kept, so updateHeaderHours can find the total field; it
     * stays null until then.
     */
    public RelativeLayout headerView;
    /**
     * Set by the long-click listener. That listener returns false, so the list may still deliver a
     * click for the same touch, and onListItemClick then skips its work and clears the flag.
     */
    private boolean mLongClickDetected;

    /**
     * Loaded by setVariables on every resume; onPrepareOptionsMenu and saveHours read its status.
     */
    public Period period;
    /**
     * The entry being edited, as stored. On the quick-entry path it starts as the entry built from
     * the arguments, and setVariables replaces it only if a stored entry has the ID
     * timesheetEntryId.
     */
    public TimesheetEntry entry;
    /**
     * Built from entry only while it is still null, so field edits written by updateNewEntryValues
     * survive later resumes; saveHours compares it with entry to decide where the hours go.
     */
    public TimesheetEntry newEntry;

    /**
     * Created on the first setAdapter call and only updated with new values afterwards.
     */
    public EntryHoursDetailSimpleAdapterHelper adapter;

    /**
     * Work units of the period, in list order; row position p of the list view maps to index p - 1
     * here because the header takes position 0.
     */
    public List<WorkUnit> workUnitList;
    /**
     * Unsaved hours, one per work unit at the same index. For a days-unit entry a value is the
     * work unit's number times the day value chosen in the dialog.
     */
    public List<Double> newHoursValues;

    private TimesheetDataManager mDataManager;
    private ITitle mCallBackITitle;
    private ITransition mCallBackITransition;

    /**
     * Action codes passed to createConfirmDialog; only ACTION_SAVE runs extra work before the
     * dialog closes.
     */
    public final static int ACTION_NOT_NEEDED = 0;
    public final static int ACTION_SAVE = 1;

    @Override
    protected void performOnAttach(Context context) {
        // Runs before onCreate, which needs mCallBackITitle to set the title.
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        mDataManager = new TimesheetDataManager(getActivity());

        Bundle extras = getArguments();

        if (extras != null)
        {
            // Keys are shared with EntryDetailFragment, so both screens read the same argument
            // bundle format.
            periodId = extras.getInt(EntryDetailFragment.EXTRA_PERIOD_ID, 0);
            timesheetEntryId = extras.getLong(EntryDetailFragment.EXTRA_TIMESHEET_ENTRY, 0);
            isLaunchedFromQuickEntryFragment = extras.getBoolean(EntryDetailFragment.EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT, false);

            // On the quick-entry path there is no stored entry yet, so one is built from the
            // string arguments, with 0 as its internal ID, 0.0 for both numeric fields and this
            // period's ID.
            if (isLaunchedFromQuickEntryFragment)
            {
                entry = new TimesheetEntry
                (
                        getActivity(), 0, "P", "N",
                        extras.getString(EntryDetailFragment.EXTRA_ACTIVITY),
                        extras.getString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_JOBTYPE),
                        extras.getString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_PROJECT),
                        extras.getString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_TIMECODE),
                        extras.getString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_WORKORDER),
                        extras.getString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_EXTERNAL_REF),
                        extras.getString(EntryDetailFragment.EXTRA_DIM1),
                        extras.getString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_DIM2),
                        extras.getString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_DIM3),
                        extras.getString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_DIM4),
                        extras.getString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_POSITION),
                        extras.getString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION),
                        0.0,
                        extras.getString(EntryDetailFragment.EXTRA_DEPARTMENT),
                        extras.getString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION),
                        "", "", "", "",
                        extras.getString(EntryDetailFragment.EXTRA_ACE),
                        extras.getString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION),
                        extras.getString(EntryDetailFragment.EXTRA_ACE_UNIT),
                        "", "",
                        0.0,
                        "", "",
                        periodId
                );

                // The unit comes from the entry's time code; when the data manager finds no such
                // time code the unit falls back to "H".
                TimeCode timeCode = mDataManager.getTimeCode(entry.timeCode);
                entry.unit = timeCode != null ? timeCode.unit : "H";
            }
        }
        else
        {
            // Without arguments the fragment shows period 0 and looks for an entry with ID 0.
            periodId = 0;
            timesheetEntryId = 0;
            isLaunchedFromQuickEntryFragment = false;
        }

        // The period ID is shown as the title text at the path level that the host reports for
        // this fragment.
        mCallBackITitle.setTitleFromFragment(Integer.toString(periodId), mCallBackITitle.getTitlePathLevel(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loads period, workUnitList and entry and fills newHoursValues once; the loop below
        // rebuilds newHoursValues from the stored work days, so any earlier values in it are
        // replaced on each resume.
        setVariables();
        newHoursValues = new ArrayList<>();
        for (WorkUnit workUnit : workUnitList)
        {
            // When entry is null this loop adds nothing and newHoursValues stays empty, while
            // setVariables adds a 0.0 per work unit in that case.
            if (entry != null)
            {
                WorkDay workDay = entry.getWorkDayAssociatedWithThisWorkUnit(workUnit);

                if (workDay == null)
                    newHoursValues.add(0.0);
                else
                    newHoursValues.add(workDay.hoursWorked);
            }
        }
        setAdapter();
        // Set on every resume; each call replaces the listener set before.
        setOnLongClickListener();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Cleared first because this method can run many times, and inflating again into a filled
        // menu would add the items twice.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.save_delete, menu);

        MenuItem itemSave = menu.findItem(R.id.menuSave);

        // The save item gets title 23 and may appear on the action bar when the period status is
        // "P", or when the period is rejected and the entry's wfState is not "W"; otherwise it
        // gets title 225 and stays in the overflow menu.
        if (period.status.equals("P") || (period.isRejected() && !entry.wfState.equals("W")))
        {
            itemSave.setTitle(DynamicPreference.getTitle(getActivity(), 23));
            itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        else
        {
            itemSave.setTitle(TimesheetDynamicPreference.getTitle(getActivity(), 225));
            itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        MenuItem itemDelete = menu.findItem(R.id.item_delete);

        itemDelete.setTitle(DynamicPreference.getTitle(getActivity(), 78));
        // Save is shown only for an editable period, and delete is always hidden on this screen.
        itemSave.setVisible(period != null && period.isEditable());
        itemDelete.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // The superclass result is returned whatever item was chosen.
        boolean returnValue = super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case R.id.menuSave:
                saveHours();
                // Sends a broadcast with action "update" after saving so other screens can reload
                // their data.
                getActivity().sendBroadcast(new Intent("update"));

                // On the quick-entry path onBackPressed is called twice, once here and once below;
                // on the other path it is called once.
                if (isLaunchedFromQuickEntryFragment)
                    getActivity().onBackPressed();

                getActivity().onBackPressed();

                break;
        }

        return returnValue;
    }

    /**
     * Loads period and work units for periodId, looks up the entry with ID timesheetEntryId and
     * fills newHoursValues with one value per work unit, 0.0 where the entry has no work day. A
     * NullPointerException, such as one from a missing period or entry, is logged and the
     * remaining steps are skipped.
     */
    private void setVariables ()
    {
        try
        {
            period = mDataManager.getPeriod(periodId);
            workUnitList = mDataManager.getWorkUnitList(periodId);

            for (TimesheetEntry internalEntry : period.getEntryList())
            {
                if (internalEntry.internalID == timesheetEntryId)
                {
                    // this is the desired entry
                    entry = internalEntry;
                    // Internal IDs are taken to be unique within a period, so the first match ends
                    // the search.
                    break;
                }
            }

            if (newEntry == null)
                newEntry = new TimesheetEntry(entry, 0, entry.periodId);

            newHoursValues = new ArrayList<>();
            for (WorkUnit workUnit : workUnitList)
            {
                WorkDay workDay = null;

                if (entry != null)
                    workDay = entry.getWorkDayAssociatedWithThisWorkUnit(workUnit);

                if (workDay == null)
                    newHoursValues.add(0.0);
                else
                    newHoursValues.add(workDay.hoursWorked);
            }
        }
        catch (NullPointerException e)
        {
            CommonLog.error(getClass().getName(), e.toString());
        }

        // Cleared here so a leftover long-click flag does not swallow the first click after a
        // resume.
        mLongClickDetected = false;
    }

    /**
     * Binds newHoursValues to the list. The whole list is rebuilt only when there is no adapter
     * yet or the list has lost its header; otherwise the existing adapter just receives the new
     * values. A NullPointerException is logged and leaves the list as it was.
     */
    public void setAdapter()
    {
        try
        {
            boolean shouldRefreshWholeList = (adapter == null) || (getListView().getHeaderViewsCount() == 0);

            if (shouldRefreshWholeList)
            {
                // The adapter is detached before loadHeader adds a header, because ListView on
                // older Android versions accepts headers only while no adapter is set.
                setListAdapter(null);
                loadHeader();
            }

            if (adapter == null)
                adapter = new EntryHoursDetailSimpleAdapterHelper(getActivity(), entry, mDataManager.getWorkUnitList(period.periodId), isUnitDays(), newHoursValues);
            else
                adapter.updateAdapter(newHoursValues);

            // The header total is refreshed on every call, since the values may have changed even
            // when the adapter is reused.
            updateHeaderHours();

            if (shouldRefreshWholeList)
                setListAdapter(adapter.simpleAdapter);
        }
        catch (NullPointerException e)
        {
            CommonLog.error(getClass().getName(), e.toString());
        }
    }

    @SuppressLint("InflateParams")
    private void loadHeader()
    {
        // add the header view if the list has none yet
        if (getListView().getHeaderViewsCount() == 0)
        {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try
            {
                if (layoutInflater != null)
                    headerView = (RelativeLayout) layoutInflater.inflate(R.layout.entry_hours_detail_header, null);

                if (headerView != null)
                {
                    TextView subheader = (TextView) headerView.findViewById(R.id.subheader);

                    // The subheader text is built from newEntry, so it shows the edited fields; it
                    // is set only when the header is first created.
                    QuickEntry newQuickEntry = new QuickEntry(getActivity(), newEntry);

                    subheader.setText(GeneralAdapterHelper.createTextForFirstLineChild(getActivity(), newQuickEntry, true));

                    // The header becomes list position 0, which is why row handlers subtract one
                    // from the position.
                    getListView().addHeaderView(headerView);
                }
            }
            catch (NullPointerException e)
            {
                CommonLog.error(getClass().getName(), e.toString());
            }
        }

        // Runs even when the header already existed, so the total matches the current values.
        updateHeaderHours();
    }

    /**
     * Sums newHoursValues and writes the result into the header's summary field. For values 8.0,
     * 7.5 and 0.0 the sum is 15.5, passed through formatDecimalValue. With no header only the sum
     * is computed, and a null list is caught and logged.
     */
    private void updateHeaderHours()
    {
        double sum = 0.0;

        try
        {
            for (int i = 0; i < newHoursValues.size(); i++)
                sum += newHoursValues.get(i);

            if (headerView != null)
            {
                TextView summary = (TextView) headerView.findViewById(R.id.subheader_summary);
                // set in the header hours to the right
                summary.setText(DataFormatFunctionality.formatDecimalValue(sum));
            }
        }
        catch (NullPointerException e)
        {
            CommonLog.error(getClass().getName(), e.toString());
        }
    }

    /**
     * Rows with id 0 or above are data rows and open a value dialog; a header row reports id -1
     * through the ListView's header adapter and, off the quick-entry path, opens
     * EntryDetailFragment. Nothing happens while the long-click flag is set.
     */
    @Override
    public void onListItemClick (ListView listview, View v, int position, long id)
    {
        if (!mLongClickDetected)
        {
            if (id >= 0)
            {
                // check if entry has duration or days unit
                boolean isDaysUnit = isUnitDays();

                // if entry has days unit and worked days are zero, it is forbidden to click a weekend
                if (!isDaysUnit || workUnitList.get(position - 1).number != 0)
                {
                    super.onListItemClick(listview, v, position, id);

                    WorkUnit dayDetail = workUnitList.get(position - 1);

                    List<Period> periodList = mDataManager.getPeriodList();

                    // The dialog starts at the current value, or at the work unit's free hours
                    // when the current value is zero.
                    double valueForPickers = newHoursValues.get(position - 1);

                    if (valueForPickers == 0.0)
                        valueForPickers = dayDetail.getFreeHours();

                    if (isDaysUnit)
                    {
                        // The stored value is divided by the work unit's number, and
                        // updateValueForADay multiplies it back. For number 2 and a stored 1.0 the
                        // dialog opens at 0.5, and 0.5 chosen there stores 1.0 again.
                        EntryDayDialog entryDayDialog = new EntryDayDialog((AppCompatActivity) getActivity(), null, dayDetail.dateFrom, valueForPickers / dayDetail.number, periodList, false);
                        entryDayDialog.show();
                    }
                    else
                    {
                        // Decimal hours are rounded to the nearest minute, then split into whole
                        // hours and minutes. For example, 7.5 gives 7 h 30 min, and 7.333 gives
                        // 7 h 20 min because 439.98 minutes round to 440.
                        EntryDurationPickerDialog entryDurationDialog = new EntryDurationPickerDialog((AppCompatActivity) getActivity(), null, dayDetail.dateFrom, (int) (Math.round(valueForPickers * 60) / 60), (int) (Math.round(valueForPickers * 60) % 60), periodList, false);
                        entryDurationDialog.show();
                    }
                }
            }
            else if (!isLaunchedFromQuickEntryFragment)  // header clicked
            {
                super.onListItemClick(listview, v, position, id);

                EntryDetailFragment detailFragment = new EntryDetailFragment ();

                Bundle args = new Bundle ();

                // The arguments copy newEntry's fields, so the detail screen opens with any field
                // edits already made here.
                args.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, newEntry.periodId);
                // These three keys are written as literals with fixed values: sync status 0, an
                // empty error message, and newEntry's internal ID.
                args.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", 0);
                args.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", "");
                args.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", newEntry.internalID);
                args.putString(EntryDetailFragment.EXTRA_ACTIVITY, newEntry.activity);
                args.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, newEntry.activityDescription);
                args.putString(EntryDetailFragment.EXTRA_DESCRIPTION, newEntry.description);
                args.putString(EntryDetailFragment.EXTRA_PROJECT, newEntry.project);
                args.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, newEntry.projectDescription);
                args.putString(EntryDetailFragment.EXTRA_TIMECODE, newEntry.timeCode);
                args.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, newEntry.timeCodeDescription);
                args.putString(EntryDetailFragment.EXTRA_WORKORDER, newEntry.workOrder);
                args.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, newEntry.workOrderDescription);
                args.putString(EntryDetailFragment.EXTRA_DIM1, newEntry.dim1);
                args.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, newEntry.dim1Description);
                args.putString(EntryDetailFragment.EXTRA_DIM2, newEntry.dim2);
                args.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, newEntry.dim2Description);
                args.putString(EntryDetailFragment.EXTRA_DIM3, newEntry.dim3);
                args.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, newEntry.dim3Description);
                args.putString(EntryDetailFragment.EXTRA_DIM4, newEntry.dim4);
                args.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, newEntry.dim4Description);
                args.putString(EntryDetailFragment.EXTRA_JOBTYPE, newEntry.jobType);
                args.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, newEntry.jobTypeDescription);
                args.putString(EntryDetailFragment.EXTRA_ACE, newEntry.ace);
                args.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, newEntry.aceDescription);
                args.putString(EntryDetailFragment.EXTRA_ACE_UNIT, newEntry.aceUnit);
                args.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, newEntry.externalRef);
                args.putString(EntryDetailFragment.EXTRA_POSITION, newEntry.position);
                args.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, newEntry.positionDescription);
                args.putString(EntryDetailFragment.EXTRA_DEPARTMENT, newEntry.costC);
                args.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, newEntry.costCDescription);

                args.putBoolean(EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT, true);

                // getWorkFlowLog must return an ArrayList instance, or this cast throws
                // ClassCastException.
                args.putStringArrayList(EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) newEntry.getWorkFlowLog());

                detailFragment.setArguments(args);

                // The host's ITransition adds the fragment under the tag "EntryDetailFragment".
                mCallBackITransition.addFragment(detailFragment, "EntryDetailFragment");
            }
        }

        // Cleared after every click, handled or not, so only the click that directly follows a
        // long click is skipped.
        mLongClickDetected = false;
    }

    /**
     * Long-clicking the header toggles all values; long-clicking a row toggles that row, with the
     * same zero-number rule for days units as a normal click. Each change re-binds through
     * setAdapter.
     */
    private void setOnLongClickListener()
    {
        getListView().setLongClickable(true);

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The header row reports id -1, so this branch handles it.
                if (id == -1)
                {
                    switchAllWorkedHours();
                    setAdapter();
                }
                else
                {
                    boolean isDaysUnit = isUnitDays();

                    // if entry has days unit and worked days are zero, it is forbidden to click a weekend
                    if (!isDaysUnit || workUnitList.get(position - 1).number != 0)
                    {
                        switchWorkedHours(position - 1);
                        setAdapter();
                    }
                }

                // Set before returning false; because the long click is not consumed, the click
                // that may follow must see this flag and be ignored.
                mLongClickDetected = true;

                return false;
            }
        });
    }

    /**
     * Stores a days-dialog result for the work unit containing date, scaled by that unit's number:
     * number 1 and 0.5 store 0.5, number 2 and 0.5 store 1.0. The date must fall in some work
     * unit, since index -1 makes set throw IndexOutOfBoundsException.
     */
    public void updateValueForADay(Date date, double hours)
    {
        int index = getWorkUnitIndexFromDate(date);

        double value = workUnitList.get(index).number * hours;

        newHoursValues.set(index, value);

        setAdapter();
    }

    /**
     * Stores a duration-dialog result for the work unit containing date, converted to decimal
     * hours by getDecimalHours and not scaled by the unit's number. The date must fall in some
     * work unit, as in the days variant.
     */
    public void updateValueForADay(Date date, int hours, int minutes)
    {
        double value = TimesheetGeneralFunctionality.getDecimalHours(hours, minutes);

        int index = getWorkUnitIndexFromDate(date);

        newHoursValues.set(index, value);

        setAdapter();
    }

    /**
     * Returns the index of the first work unit whose range contains date, tested as a one-day
     * range, or -1 when none does.
     */
    private int getWorkUnitIndexFromDate(Date date)
    {
        int index = -1;

        for (int i = 0; i < workUnitList.size(); i++)
        {
            if (workUnitList.get(i).belongsToDates(date, date))
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Reports whether any value in newHoursValues differs from the hours stored on the entry's
     * work day for the same work unit, counting a missing work day as 0.0. Doubles are compared
     * exactly, and the first difference ends the scan. With a null entry or a null value list it
     * returns false.
     */
    boolean hasHoursChanged()
    {
        boolean hoursChanged = false;

        for (int i = 0; i < workUnitList.size(); i++)
        {
            WorkUnit workUnit = workUnitList.get(i);

            if (workUnit != null && entry != null)
            {
                WorkDay workDay = entry.getWorkDayAssociatedWithThisWorkUnit(workUnit);

                if (newHoursValues != null)
                {
                    if (workDay != null)
                    {
                        if (workDay.hoursWorked != newHoursValues.get(i))
                        {
                            hoursChanged = true;
                            break;
                        }
                    }
                    else if (newHoursValues.get(i) != 0.0)
                    {
                        hoursChanged = true;
                        break;
                    }
                }
            }
        }

        return hoursChanged;
    }

    /**
     * Writes the identifier into entry and newEntry when their internal ID equals internalId, and
     * sets each of their work days' entryInternalID to internalId.
     */
    public void updateIdentifier (long internalId, long identifier)
    {
        if (entry != null && entry.internalID == internalId)
        {
            entry.identifier = identifier;

            for (WorkDay workDay : entry.getWorkDayList())
                workDay.entryInternalID = internalId;
        }

        if (newEntry != null && newEntry.internalID == internalId)
        {
            newEntry.identifier = identifier;

            for (WorkDay workDay : newEntry.getWorkDayList())
                workDay.entryInternalID = internalId;
        }
    }

    /**
     * Does nothing without an entry. It first copies newHoursValues onto the entry's work days in
     * memory, then either saves the entry or, when newEntry's fields differ from it, moves its
     * work days onto a matching entry or onto newEntry and saves that instead.
     */
    void saveHours()
    {
        if (entry != null)
        {
            int syncStatus = 1;

            // Rejected periods get sync status 0 and all others 1; the value is written to every
            // work day this method changes or creates.
            if (period.isRejected())
                syncStatus = 0;

            // save changes for existing days
            for (int i = 0; i < workUnitList.size(); i++)
            {
                WorkUnit workUnit = workUnitList.get(i);
                WorkDay workDay = entry.getWorkDayAssociatedWithThisWorkUnit(workUnit);

                if (workDay != null)
                {
                    if (workDay.hoursWorked != newHoursValues.get(i))
                    {
                        workDay.hoursWorked = newHoursValues.get(i);
                        workDay.syncStatus = syncStatus;
                    }
                }
                else if (newHoursValues.get(i) != 0.0)
                    (entry.getWorkDayList()).add(new WorkDay(getActivity(), GeneralFunctionality.DATE_FORMATTER.format(workUnit.dateFrom), newHoursValues.get(i), entry.internalID, syncStatus));
            }

            /*
            if the entry details were changed, the work days are saved
            on a matching entry of the period or on the new entry
            */
            if (areEntryChangesToBeSaved())
            {
                // get entry from period list if it exists
                TimesheetEntry matchingEntry = getEntryFromPeriodListIfItExists(newEntry);

                // if such entry exists
                if (matchingEntry != null)
                {
                    // copy all work days
                    for (WorkDay workDay1 : entry.getWorkDayList())
                    {
                        // Hours are added to, not replacing, those on the matching entry: 4.0
                        // there and 3.0 here on the same day give 7.0.
                        boolean workDayExists = false;

                        for (WorkDay workDay2 : matchingEntry.getWorkDayList())
                        {
                            // Days are matched by their day string, so both entries must use the
                            // same date format.
                            if (workDay2.day.compareTo(workDay1.day) == 0)
                            {
                                workDay2.hoursWorked += workDay1.hoursWorked;
                                workDay2.syncStatus = syncStatus;
                                workDayExists = true;
                                break;
                            }
                        }

                        if (!workDayExists)
                        {   // there is no work day on that day
                            matchingEntry.getWorkDayList().add(new WorkDay(getActivity(), workDay1.day, workDay1.hoursWorked, matchingEntry.internalID, syncStatus));
                        }
                    }

                    // save all work days
                    matchingEntry.save();
                }
                else
                {
                    // save new entry with all work days
                    for (WorkDay workDay : entry.getWorkDayList())
                        newEntry.getWorkDayList().add(new WorkDay(getActivity(), workDay.day, workDay.hoursWorked, newEntry.internalID, syncStatus));

                    // save all changes
                    newEntry.save();
                }

                // update old entry
                if (!period.isRejected())
                {
                    for (WorkDay workDay : entry.getWorkDayList())
                    {
                        workDay.syncStatus = 4;
                        workDay.save();
                    }
                }
            }
            else
                entry.save();
        }
    }

    /**
     * Finds another entry of the period with the same key fields as timesheetEntry and at least
     * one work day above 0.0 hours; the first such entry in list order wins, and null is returned
     * if there is none.
     */
    private TimesheetEntry getEntryFromPeriodListIfItExists(TimesheetEntry timesheetEntry)
    {
        TimesheetEntry matchingEntry = null;

        // The entry being edited is skipped. Otherwise only the thirteen fields below decide a
        // match. Descriptions, costC, rate and unit are not compared. Each compared field must be
        // non-null, because compareTo on null throws.
        for (TimesheetEntry entry : period.getEntryList())
        {
            // if there is an entry that matches
            if
            (
                entry.internalID != this.entry.internalID &&
                timesheetEntry.timeCode.compareTo(entry.timeCode) == 0 &&
                timesheetEntry.workOrder.compareTo(entry.workOrder) == 0 &&
                timesheetEntry.project.compareTo(entry.project) == 0 &&
                timesheetEntry.activity.compareTo(entry.activity) == 0 &&
                timesheetEntry.description.compareTo(entry.description) == 0 &&
                timesheetEntry.jobType.compareTo(entry.jobType) == 0 &&
                timesheetEntry.externalRef.compareTo(entry.externalRef) == 0 &&
                timesheetEntry.ace.compareTo(entry.ace) == 0 &&
                timesheetEntry.dim1.compareTo(entry.dim1) == 0 &&
                timesheetEntry.dim2.compareTo(entry.dim2) == 0 &&
                timesheetEntry.dim3.compareTo(entry.dim3) == 0 &&
                timesheetEntry.dim4.compareTo(entry.dim4) == 0 &&
                timesheetEntry.position.compareTo(entry.position) == 0
            )
            {
                // check if there are days with worked hours in that entry
                for (WorkDay workDay : entry.getWorkDayList())
                {
                    // A key match whose days all have zero or negative hours is not used; the
                    // search then moves on to the next entry.
                    if (workDay.hoursWorked > 0)
                    {
                        // there is at least one day with worked hours
                        matchingEntry = entry;
                        break;
                    }
                }

                if (matchingEntry != null)
                    break;
            }
        }

        return matchingEntry;
    }

    /**
     * Compares twenty fields of entry and newEntry: the thirteen key fields also checked by
     * getEntryFromPeriodListIfItExists, plus invValue, costC, costCat, incCat, rateCode, rate and
     * unit. Description fields are not compared, so a change only to descriptions goes through
     * entry.save. Every compared string on both sides must be non-null.
     */
    private boolean areEntryChangesToBeSaved()
    {
        return  entry.timeCode.compareTo(newEntry.timeCode) != 0 ||
                entry.workOrder.compareTo(newEntry.workOrder) != 0 ||
                entry.project.compareTo(newEntry.project) != 0 ||
                entry.activity.compareTo(newEntry.activity) != 0 ||
                entry.description.compareTo(newEntry.description) != 0 ||
                entry.jobType.compareTo(newEntry.jobType) != 0 ||
                entry.externalRef.compareTo(newEntry.externalRef) != 0 ||
                entry.ace.compareTo(newEntry.ace) != 0 ||
                entry.dim1.compareTo(newEntry.dim1) != 0 ||
                entry.dim2.compareTo(newEntry.dim2) != 0 ||
                entry.dim3.compareTo(newEntry.dim3) != 0 ||
                entry.dim4.compareTo(newEntry.dim4) != 0 ||
                entry.position.compareTo(newEntry.position) != 0 ||
                entry.invValue != newEntry.invValue ||
                entry.costC.compareTo(newEntry.costC) != 0 ||
                entry.costCat.compareTo(newEntry.costCat) != 0 ||
                entry.incCat.compareTo(newEntry.incCat) != 0 ||
                entry.rateCode.compareTo(newEntry.rateCode) != 0 ||
                entry.rate != newEntry.rate ||
                entry.unit.compareTo(newEntry.unit) != 0;
    }

    /**
     * Writes the fields chosen on the detail screen into newEntry, each through normalizeValue,
     * and resets its status to "P"; department and its description go into costC and
     * costCDescription. Unit, rate and the other fields outside this list are left as they were.
     */
    public void updateNewEntryValues (VirtualEntryWorkDay virtualEntryWorkDay)
    {
        newEntry.status = "P";
        newEntry.activity = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.activity);
        newEntry.activityDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.activityDescription);
        newEntry.description = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.description);
        newEntry.jobType = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.jobType);
        newEntry.jobTypeDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.jobTypeDescription);
        newEntry.project = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.project);
        newEntry.projectDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.projectDescription);
        newEntry.timeCode = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.timeCode);
        newEntry.timeCodeDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.timeCodeDescription);
        newEntry.workOrder = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.workOrder);
        newEntry.workOrderDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.workOrderDescription);
        newEntry.externalRef = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.externalRef);
        newEntry.dim1 = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim1);
        newEntry.dim1Description = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim1Description);
        newEntry.dim2 = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim2);
        newEntry.dim2Description = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim2Description);
        newEntry.dim3 = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim3);
        newEntry.dim3Description = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim3Description);
        newEntry.dim4 = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim4);
        newEntry.dim4Description = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.dim4Description);
        newEntry.ace = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.ace);
        newEntry.aceDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.aceDescription);
        newEntry.aceUnit = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.aceUnit);
        newEntry.position = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.position);
        newEntry.positionDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.positionDescription);
        newEntry.costC = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.department);
        newEntry.costCDescription = TimesheetGeneralFunctionality.normalizeValue(virtualEntryWorkDay.departmentDescription);
    }

    /**
     * Builds a confirm dialog whose positive button runs the given action, closes the dialog and
     * navigates back once; ACTION_NOT_NEEDED only closes and navigates back. The ACTION_SAVE path
     * calls saveHours and sends the "update" broadcast, as the save menu item does.
     */
    CommonUnit4Dialog createConfirmDialog(String text, final int actionNeeded)
    {
        // create dialog
        final CommonUnit4Dialog dialog = UIFunctionality.createDialog
        (
            getActivity(), getString(R.string.confirm), text,
            null,
            null,
            null
        );

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (actionNeeded)
                {
                    case ACTION_SAVE:
                    {
                        saveHours();
                        getActivity().sendBroadcast(new Intent("update"));
                        break;
                    }
                }

                dialog.cancel();
                getActivity().onBackPressed();
            }
        };

        dialog.getPossitiveButton().setOnClickListener(clickListener);

        return dialog;
    }

    /**
     * Returns the value a toggle gives to a zero row, or 0.0 for an index past the end. It tests
     * entry.unit, while isUnitDays looks up the time code. For hours, 3.0 free hours plus 5.0
     * already on newEntry give 8.0.
     */
    private double getDefaultWorkedHours(int index)
    {
        double defaultValue = 0.0;

        if (index < workUnitList.size())
        {
            WorkUnit workUnit = workUnitList.get(index);

            // for a days unit the default is the work unit's number of days, otherwise free hours plus hours already on the entry
            if (entry.unit.compareTo("D") == 0)
                defaultValue = workUnit.number;
            else
                defaultValue = workUnit.getFreeHours() + workUnit.getWorkedHoursOnTimesheetEntry(newEntry);
        }

        return defaultValue;
    }

    /**
     * Toggles one value: a positive value becomes 0.0, and zero or a negative value becomes the
     * default when the work unit's number is above 0. A zero-number work unit keeps its value, and
     * an index past the end of newHoursValues is ignored.
     */
    private void switchWorkedHours(int index)
    {
        if (index < newHoursValues.size())
        {
            double value = newHoursValues.get(index);

            if (value > 0)
                // if entry has more than 0 hours, switch those hours to 0
                newHoursValues.set(index, 0.0);
            else if ((workUnitList.get(index)).number > 0)
            {
                // if entry is zero value, and it is not 0day => switch value to default (free hours or working day)
                value = getDefaultWorkedHours(index);
                newHoursValues.set(index, value);
            }
        }

    }

    /**
     * If any value is positive, only the positive values are switched to zero; otherwise every row
     * is switched to its default. For numbers 1, 1 and 0 and values that are all 0.0, the result
     * is default, default and 0.0.
     */
    private void switchAllWorkedHours()
    {
        boolean isAllZero = true;

        // check if there are values other than zero
        for (int i = 0; i < newHoursValues.size(); i++)
        {
            double value = newHoursValues.get(i);

            if (value > 0)
            {
                isAllZero = false;
                break;
            }
        }

        if (isAllZero)
        {
            // if all values are zeroes, each day will have default values
            for (int i = 0; i < newHoursValues.size(); i++)
                switchWorkedHours(i);
        }
        else
        {
            // if there is least one value that is not zero, all those values will be switched to zero
            for (int i = 0; i < newHoursValues.size(); i++)
            {
                if (newHoursValues.get(i) > 0)
                    switchWorkedHours(i);
            }
        }
    }

    /**
     * Any exception, such as a null entry or a time code the data manager cannot find, makes the
     * entry count as an hours entry.
     */
    private boolean isUnitDays()
    {
        boolean isUnitDays = false;

        try
        {
            TimeCode timeCode = mDataManager.getTimeCode(entry.timeCode);
            isUnitDays = timeCode.unit.compareTo("D") == 0;
        }
        catch (Exception e)
        {
            isUnitDays = false;
        }

        return isUnitDays;
    }

    /**
     * Throws ClassCastException during attach if the host activity lacks either interface.
     */
    private void initInterfaces (Context context)
    {
        mCallBackITitle = (ITitle) context;
        mCallBackITransition = (ITransition) context;
    }
}
