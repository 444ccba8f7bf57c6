package com.pelbefen.timesheet.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ActionDialog;
import unnamed.DateUtil;
import unnamed.EntryDetailFragment;
import unnamed.EntryHoursFragment;
import unnamed.Logger;
import unnamed.TimesheetUtils;
import unnamed.UiUtils;

/**
 * Duration picker dialog for entry
 */
public class EntryDurationPickerDialog extends ActionDialog {

    private static final String sLOG_TAG = "EntryDurationPickerDialog";
    /**
     * These fields are static, so each new dialog overwrites them. The click handler and the
     * static helpers read them, so they act on the values of the most recently built dialog.
     */
    public static AppCompatActivity ACTIVITY;
    private static QuickEntry sSELECTED_QUICK_ENTRY;
    private static List<Period> sPERIODS;
    private static final int sNUMBER_OF_DECIMAL_DIGITS = 2;
    private static Date sDATE_FOR_SAVING;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;

    public EntryDurationPickerDialog(final AppCompatActivity pActivity, final QuickEntry pQuickEntry,
                                     final Date pDate, final int pHours, final int pMinutes,
                                     final List<Period> pPeriods, final boolean pRunOnCancelTask) {

        // The hour picker runs from 0 to 9999 and the minute picker from 0 to 59. The last two
        // arguments are the starting values.
        super(pActivity, 0);
        mHourPicker = createPicker(pActivity, 0, 9999, pHours);
        mMinutePicker = createPicker(pActivity, 0, 59, pMinutes);
        LinearLayout pickers = new LinearLayout(pActivity);
        pickers.addView(mHourPicker);
        pickers.addView(mMinutePicker);
        addContent(pickers);

        ACTIVITY = pActivity;
        sPERIODS = pPeriods;
        sSELECTED_QUICK_ENTRY = pQuickEntry;

        this.getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a quick entry, the hours go into the stored periods. Without one, only the
                // detail screens being edited are updated.
                if (pQuickEntry != null) {
                    //store hours in times sheet period
                    storeAddedEntry(getHours(), getMinutes());
                } else {
                    // update the value in entry detail
                    setHoursIntoDetailEntry(getHours(), getMinutes());
                    // update the value in hours detail
                    setHoursIntoHoursDetailEntry(getHours(), getMinutes());
                }
                //Show the changed values in the entry detail
                EntryDetailFragment entryDetailFragment = (EntryDetailFragment) ACTIVITY.getSupportFragmentManager().findFragmentByTag("EntryDetailFragment");
                if (entryDetailFragment != null) {
                    entryDetailFragment.refreshChangeHighlights();
                    entryDetailFragment.openPendingEntry();
                }

                if (pRunOnCancelTask) {
                    //go back to the previous screen
                    pActivity.onBackPressed();
                }
                dismiss();
            }
        });

        // The dialog is shown before sDATE_FOR_SAVING is set. That works because the click handler
        // reads it only once the user presses the button.
        this.show();

        Calendar myCal = Calendar.getInstance();

        if (pDate != null) {
            myCal.setTime(pDate);
            // Sets the time of day to midnight so any time on the same day gives the same saving
            // date.
            myCal.set(myCal.get(Calendar.YEAR), myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            sDATE_FOR_SAVING = myCal.getTime();
        } else {
            sDATE_FOR_SAVING = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Uses the static ACTIVITY, so the keyboard is hidden in the window of the most recently
        // built dialog.
        UiUtils.setKeyboardAlwaysHidden(ACTIVITY.getWindow());
    }

    private static NumberPicker createPicker(AppCompatActivity activity, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    private int getHours() {
        return mHourPicker.getValue();
    }

    private int getMinutes() {
        return mMinutePicker.getValue();
    }

    /**
     * Store the entry with the worked hours for the selected date
     *
     * @param pQuickEntry    entry
     * @param pDate          date for saving
     * @param pHoursToStore  hours to store
     */
    private static void storeEntry(final QuickEntry pQuickEntry, final Date pDate, final double
            pHoursToStore) {
        // storeEntryIntoPeriod matches workdays by comparing this text with each workday's day
        // text.
        String dateString = DateUtil.DAY_FORMAT.format(pDate);

        // Only the first period with the quick entry's period id is used. If no period matches,
        // nothing is stored.
        for (Period entryPeriod : sPERIODS) {
            if (entryPeriod.periodId == pQuickEntry.periodId) {
                //store time in a period
                storeEntryIntoPeriod(entryPeriod, pQuickEntry, dateString, pHoursToStore);
                break;
            }
        }
    }

    /**
     * Store a added entry into the time sheet period. Use the hours from the duration picker
     *
     * @param pHours   hours for entry
     * @param pMinutes minutes for entry
     */
    private static void storeAddedEntry(final int pHours, final int pMinutes) {
        //store time in a period
        final double hoursToStore = TimesheetUtils.toHours(pHours, pMinutes);
        // Unlike the detail path, the hours here are not rounded before storing.
        storeEntry(sSELECTED_QUICK_ENTRY, sDATE_FOR_SAVING, hoursToStore);
    }


    /**
     * Set the hours in the entry detail
     *
     * @param pHours   hours
     * @param pMinutes minutes
     */
    private static void setHoursIntoDetailEntry(int pHours, int pMinutes) {
        // Rounded to sNUMBER_OF_DECIMAL_DIGITS (2) decimal places before being shown and compared.
        double hoursToStore = TimesheetUtils.roundToPlaces(TimesheetUtils.toHours(pHours, pMinutes), sNUMBER_OF_DECIMAL_DIGITS);
        // If the fragment is missing or of another type, the failure is logged and the update is
        // skipped.
        try {
            EntryDetailFragment fragment = (EntryDetailFragment) ACTIVITY.getSupportFragmentManager().findFragmentByTag("EntryDetailFragment");
            fragment.editedEntry.hoursWorked = hoursToStore;
            // The changed hours are highlighted against the original entry.
            fragment.refreshChangeHighlights();
            // Uses the same sync status value of 1 that storeEntryIntoPeriod gives to changed
            // workdays.
            fragment.editedEntry.syncStatus = WorkDay.UNSYNCHRONIZED;
            fragment.refreshAll();
        } catch (Exception e) {
            Logger.logError(sLOG_TAG, e.toString());
        }
    }

    /**
     * Set the hours in hours detail
     *
     * @param pHours   hours
     * @param pMinutes minutes
     */
    private static void setHoursIntoHoursDetailEntry(int pHours, int pMinutes) {
        // Any failure, including a missing hours detail fragment, is only logged.
        try {
            EntryHoursFragment entryDetailHourFragment = (EntryHoursFragment) ACTIVITY.getSupportFragmentManager().findFragmentByTag("EntryHoursDetailFragment");
            entryDetailHourFragment.setHoursForDateHoursMinutes(sDATE_FOR_SAVING, pHours, pMinutes);
        } catch (Exception e) {
            Logger.logError(sLOG_TAG, e.toString());
        }

    }

    /**
     * search in the entry list if there is a quick entry in a period and store the hours into it
     *
     * @param pPeriod        period to search
     * @param pQuickEntry    entry to search for
     * @param pDate          date for saving
     * @param pHoursToStore  hours worked
     * @return true if an entry was found.
     */
    private static boolean storeEntryIntoPeriod(Period pPeriod, QuickEntry pQuickEntry, String pDate, double pHoursToStore) {
        // storeEntry ignores this result. An entry is saved in both cases.
        boolean entryfound = false;
        for (TimesheetEntry loopTimesheetEntry : pPeriod.getEntryList()) {
            // Only the first entry equal to the quick entry receives the hours.
            if (pQuickEntry.isEqual(loopTimesheetEntry)) {
                //we have an already created entry
                boolean workdayfound = false;
                for (WorkDay loopWorkDay : loopTimesheetEntry.getWorkDayList()) {
                    if (loopWorkDay.day.compareTo(pDate) == 0) {
                        //if the entry for this day already exists then just add the hours to the existing one
                        loopWorkDay.hoursWorked += pHoursToStore;
                        loopWorkDay.syncStatus = WorkDay.UNSYNCHRONIZED;
                        loopWorkDay.save();
                        workdayfound = true;
                        break;
                    }
                }

                if (!workdayfound) {
                    //was not found a workday with that date so create a new one
                    WorkDay workDay = new WorkDay(ACTIVITY, pDate, pHoursToStore, loopTimesheetEntry.internalID, WorkDay.UNSYNCHRONIZED);
                    loopTimesheetEntry.getWorkDayList().add(workDay);
                    workDay.save();
                }
                //it is found the quick entry. the search can stop now.
                entryfound = true;
                break;
            }
        }

        // No matching entry exists in this period, so a new one is built from the quick entry's
        // fields. The other fields are empty or zero, and it holds a single workday.
        if (!entryfound) {
            //the quick entry was not found, so we need to create a timesheet entry with a workday
            WorkDay workDay = new WorkDay(ACTIVITY,
                    pDate, pHoursToStore,
                    -1L,
                    1);

            TimesheetEntry timesheetEntry = new TimesheetEntry(ACTIVITY,
                    (long) 0,
                    "P",
                    "N",
                    pQuickEntry.activity,
                    pQuickEntry.activityDescription,
                    pQuickEntry.description,
                    pQuickEntry.jobType,
                    pQuickEntry.jobTypeDescription,
                    pQuickEntry.project,
                    pQuickEntry.projectDescription,
                    pQuickEntry.timeCode,
                    pQuickEntry.timeCodeDescription,
                    pQuickEntry.workOrder,
                    pQuickEntry.workOrderDescription,
                    pQuickEntry.externalRef,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0.0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    pQuickEntry.ace,
                    pQuickEntry.aceDescription,
                    pQuickEntry.ace,
                    "",
                    "",
                    0.0,
                    "",
                    "",
                    pQuickEntry.periodId
            );
            timesheetEntry.getWorkDayList().add(workDay);
            // Adding it to the period's list lets a later store into this period find it and add
            // hours instead of creating a second entry.
            pPeriod.getEntryList().add(timesheetEntry);
            timesheetEntry.save();
        }
        return entryfound;
    }
}
