/*
 * A dialog that takes a number of hours for one day and saves it. With a QuickEntry, it scales the
 * amount by the work unit covering the date. The scaled hours are added to the WorkDay of the
 * matching TimesheetEntry in the supplied periods, and a missing WorkDay or TimesheetEntry is
 * created first; whatever is changed or created is saved. Without an entry, the amount goes to the
 * edited entry of the fragment tagged EntryDetailFragment and to the fragment tagged
 * EntryHoursDetailFragment. After saving, it opens any pending entry in the detail fragment,
 * optionally goes back, and dismisses itself.
 */
package unnamed;

import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Dialog box for manually entering the hours of a timesheet entry.
 */
public class TimesheetEntryDialog extends InputDialogBase
{
    private final BaseActivity2 activity;
    private EditText amountField;
    /**
     * Periods searched by periodId when adding hours; their entry lists are changed in place.
     */
    private final List periods;
    private final QuickEntry entry;
    /**
     * Midnight of the given day, or null; it is used both in the title and as the WorkDay day key.
     */
    private final Date date;
    private final boolean closeOnSave;

    /**
     * Formats the first title line as full weekday name, abbreviated month, day and year.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());

    public TimesheetEntryDialog(BaseActivity2 activity, QuickEntry entry, Date date, double hours, List periods, boolean closeOnSave)
    {
        super(activity, DynamicTitles.getTitle(activity, 184), "");
        this.activity = activity;
        this.periods = periods;
        this.entry = entry;
        this.closeOnSave = closeOnSave;

        Calendar cal = Calendar.getInstance();
        //strip out the time portion
        if (date != null)
        {
            cal.setTime(date);
            // Zeroes hour, minute and second; the millisecond field keeps the value from date.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            this.date = cal.getTime();
        }
        else 
        {
            this.date = null;
        }

        setTitle(DynamicTitles.getTitle(activity, 184));
        // A non-null entry requires a non-null date, since buildTitle formats it.
        if (entry != null)
            buildTitle();
        else
            setMessage("");

        initAmountField(hours);

        getPositiveButton().setText(DynamicTitles.getTitle(activity, 48));
        getPositiveButton().setOnClickListener(new SaveClickListener());

        getNegativeButton().setText(DynamicTitles.getTitle(activity, 47));

        configureInput();
    }

    private class SaveClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Stays -1 when the field is blank or a lone dot; nothing is saved then, but the
            // keyboard is still hidden.
            double amount = -1;

            //do nothing if clicked with a blank amount
            if (amountField.getText().toString().trim().length() > 0 && amountField.getText().toString().compareTo(".") != 0)
            {
                amount = Double.parseDouble(amountField.getText().toString());
                if(amount < 0)
                {
                	// A negative amount shows a message dialog and leaves this dialog open.
                	String msgHeader=DynamicTitles.getTitle(activity, 183);
                	
                	String msgBody=DynamicTitles.getTitle(activity, 210);
                	
                	
                	String strMessage=String.format("", msgHeader, msgBody);
                    UiUtils.showHtmlDialog(activity, msgHeader, strMessage).show();
                }            	
                else
                {
	                // Looked up before either branch because the pending-entry step below needs
	                // it; it may be null.
	                EntryDetailFragment entryFrag = (EntryDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("EntryDetailFragment");
	
	                if (entry != null)
	                {
	                    addHours(amount);
	                }
	                else
	                {
	                    // setVirtualEntryHours catches its own exceptions, including a null
	                    // fragment, so updateHoursFragment still runs.
	                    setVirtualEntryHours(amount, entryFrag);
	                    updateHoursFragment(amount);
	                }
	                
	                if (entryFrag != null)
	                {
	                    if (entryFrag.hasPendingEntry())
	                    {
	                        entryFrag.refreshChangeHighlights();
	                        entryFrag.openPendingEntry();
	                    }
	                }
	
	                // With closeOnSave set, the activity goes back before the dialog dismisses
	                // itself.
	                if (closeOnSave)
	                    activity.onBackPressed();
	
	                dismiss();
	            }
            }

            // Runs on every click, including blank or negative input.
            UiUtils.hideKeyboard(activity, amountField.getWindowToken(), 0);
        }
    }

    private void initAmountField(double hours)
    {
        amountField = getView().findViewById(ViewIds.hoursField);
        // Shows the starting hours via Double.toString, e.g. 2 becomes 2.0, with the cursor at the
        // end.
        amountField.setText(Double.valueOf(hours).toString());
        // Arguments false and true allow an unsigned decimal: digits and a decimal point only.
        amountField.setKeyListener(DigitsKeyListener.getInstance(false, true));
        amountField.setSelection(amountField.getText().length());
    }

    private String buildTitle()
    {
        StringBuilder title = new StringBuilder();
        title.append(DATE_FORMAT.format(date));
        title.append("\n");
        title.append(TimesheetColumnUtils.buildDescriptionText(activity, entry, true));
        title.append("\n");
        title.append(TimesheetColumnUtils.getEntryDescription(entry));

        setMessage(title.toString());
        return title.toString();
    }

    private void addHours(double hours)
    {
        // The typed amount is scaled by the work unit covering the date, e.g. 2 hours with a unit
        // number of 8 adds 16.
        List workUnits = loadWorkUnits(entry.periodId);
        double hoursMultiplier = findHoursMultiplier(workUnits, date);
        addHoursToPeriod(entry, date, hoursMultiplier * hours);
    }

    private void addHoursToPeriod(QuickEntry entry, Date date, double hours)
    {
        String myDate = DateUtil.DAY_FORMAT.format(date);
        // Only the first period with the entry's periodId is updated; if none matches, nothing is
        // saved.
        for (Iterator periodIterator = periods.iterator(); periodIterator.hasNext(); )
        {
            Period period = (Period)periodIterator.next();
            if (period.periodId == entry.periodId)
            {
                addHoursToEntry(period, entry, myDate, hours);
                break;
            }
        }
    }

    private boolean addHoursToEntry(Period period, QuickEntry entry, String myDate, double hours)
    {
        boolean entryFound = false;
        for (Iterator i = period.getEntryList().iterator(); i.hasNext(); )
        {
            TimesheetEntry iEntry = (TimesheetEntry)i.next();
            // Stops at the first TimesheetEntry that isEqual reports as matching.
            if (entry.isEqual(iEntry))
            {
                entryFound = true;
                WorkDay workDay = null;
                for (Iterator iterator2 = iEntry.getWorkDayList().iterator(); iterator2.hasNext();)
                {
                    WorkDay iterWorkDay = (WorkDay)iterator2.next();
                    // Days are compared as strings formatted with DateUtil.DAY_FORMAT.
                    if (iterWorkDay.day.compareTo(myDate) == 0)
                    {
                        workDay = iterWorkDay;
                        break;
                    }
                }

                if (workDay == null)
                {
                    // The new WorkDay carries iEntry.internalID and is marked unsynchronized.
                    workDay = new WorkDay(activity, myDate, hours, iEntry.internalID, WorkDay.UNSYNCHRONIZED);
                    iEntry.getWorkDayList().add(workDay);
                    workDay.save();
                }
                else
                {
                    // Hours accumulate rather than replace, e.g. 3 existing plus 2 gives 5, and
                    // the day is marked unsynchronized again.
                    workDay.hoursWorked += hours;
                    workDay.syncStatus = WorkDay.UNSYNCHRONIZED;
                    workDay.save();
                }

                break;
            }
        }

        if (!entryFound)
        {
            // The WorkDay gets -1 as its entry id and is attached through the new entry's work day
            // list; only the entry's save is called here.
            WorkDay workDay = new WorkDay(activity, myDate, hours, -1, WorkDay.UNSYNCHRONIZED);
            // Copies the quick entry's codes and descriptions; the remaining text fields are empty
            // and the numeric ones 0.
            TimesheetEntry newTimesheetEntry = new TimesheetEntry(activity, 0, "", "", entry.activity, entry.activityDescription, entry.description,
                    entry.jobType, entry.jobTypeDescription, entry.project, entry.projectDescription, entry.timeCode, entry.timeCodeDescription,
                    entry.workOrder, entry.workOrderDescription, entry.externalRef, "", "", "", "", "", "", "", "", "", "", 0.0D, "", "", "", "", "",
                    "", entry.ace, entry.aceDescription, entry.aceUnit, "", "", 0.0D, "", "", entry.periodId);
            newTimesheetEntry.getWorkDayList().add(workDay);
            period.getEntryList().add(newTimesheetEntry);
            newTimesheetEntry.save();
        }

        return entryFound;
    }

    private List loadWorkUnits(final int myPeriodId)
    {
        PeriodRepository dh = new PeriodRepository(activity);
        return dh.getWorkUnits(myPeriodId);
    }

    private double findHoursMultiplier(List workUnits, Date date)
    {
        // The multiplier stays 1 when no unit covers the date, or when the covering unit's number
        // is zero or negative.
        double hours = 1;

        for (Iterator iterator = workUnits.iterator(); iterator.hasNext();)
        {
            WorkUnit unit = (WorkUnit)iterator.next();

            // The first covering unit wins; passing date twice checks a one-day range.
            if (unit.belongsToDates(date, date))
            {
                hours = unit.number;
                if (hours <= 0)
                    hours = 1;

                break;
            }
        }

        return hours;
    }

    private void setVirtualEntryHours(double nHours, EntryDetailFragment entryFrag)
    {
        try 
        {
            // Here only a zero unit number leaves the amount unscaled; e.g. 2 hours with number 4
            // stores 8.
            double hours = nHours;
            //apply the work unit multiplier 
            if (entryFrag.workUnit.number != 0)
                hours *= entryFrag.workUnit.number;

            entryFrag.editedEntry.hoursWorked = hours;
            entryFrag.editedEntry.syncStatus = WorkDay.UNSYNCHRONIZED;

            entryFrag.refreshAll();
            entryFrag.refreshChangeHighlights();
        }
        catch (Exception ex)
        {
            // Failures, such as a missing fragment, are logged as warnings and not rethrown.
            Logger.logWarning(getClass().getName(), ex.toString());
        }

    }

    private void updateHoursFragment(double hours)
    {
        try
        {
            EntryHoursFragment entryFrag = (EntryHoursFragment) activity.getSupportFragmentManager().findFragmentByTag("EntryHoursDetailFragment");
            // Receives the unscaled amount, while the edited entry gets the multiplied value.
            entryFrag.setHoursForDate(date, hours);
        }
        catch (Exception ex)
        {
            Logger.logWarning(getClass().getName(), ex.toString());
        }
    }
}
