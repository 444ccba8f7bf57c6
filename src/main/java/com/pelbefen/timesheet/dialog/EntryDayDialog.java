/*
 * Asks for a number of days and applies it to timesheet data in one of two ways, chosen in the
 * click listener. With a quick entry, the days are multiplied by the working hours of the work
 * unit that covers the chosen date, then added to that entry's work day in the matching period;
 * the work day, or the whole entry, is created and saved when absent. Without a quick entry, the
 * number is written into the fragments tagged "EntryDetailFragment" and
 * "EntryHoursDetailFragment". The date is truncated at construction and shared by both paths.
 */
package com.pelbefen.timesheet.dialog;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.screen.dialog.EditTextDialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.screens.EntryDetailFragment;
import com.pelbefen.timesheet.screens.EntryHoursDetailFragment;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.UIFunctionality;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Diálogo para entrada de datos
 * 
 */

public class EntryDayDialog extends EditTextDialog
{
	private AppCompatActivity mActivity;
	private QuickEntry mSelectedQuickEntry;
	private Date mDateForSaving;
	private List<Period> mPeriods;
	private EditText mDays;
	private boolean mGoBack;
	private static final String sMESSAGE_FORMAT = "%s %s";
	/**
	 * One static formatter, used by setInformation, that prints the full weekday name, short
	 * month, day and four-digit year in the device's default locale.
	 */
	private static final SimpleDateFormat sFORMATTER = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());

	public EntryDayDialog(AppCompatActivity activity, QuickEntry selectedQuickEntry, //
			Date dateForSaving, double days, List<Period> periods, boolean goBack)
	{
		super(activity, TimesheetDynamicPreference.getTitle(activity, 175), "");
		mActivity = activity;
		mPeriods = periods;
		mSelectedQuickEntry = selectedQuickEntry;
		mGoBack = goBack;

		// Hour, minute and second of dateForSaving are set to 0; this set call leaves the
		// millisecond field as it came from dateForSaving.
		Calendar cal = Calendar.getInstance();
		if (dateForSaving != null)
		{
			cal.setTime(dateForSaving);
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			mDateForSaving = cal.getTime();
		}
		else
			mDateForSaving = null;

		setTitle(TimesheetDynamicPreference.getTitle(activity, 175));
		// With a quick entry the dialog text is the three lines built by setInformation; without
		// one it is empty.
		if (selectedQuickEntry != null)
			setInformation();
		else
			setEditTextValue("");
		// For example, 1.5 days shows as "1.5". The key listener allows digits and one decimal
		// point but no sign, and the cursor is placed after the last character.
		setDecimalInputText(days);
		getPossitiveButton().setText(DynamicPreference.getTitle(mActivity, 48));
		// The positive button gets its own listener, so the dialog closes only through the
		// cancel() call made after valid input.
		getPossitiveButton().setOnClickListener(new EntryDayDialogListener());
		getNegativeButton().setText(DynamicPreference.getTitle(mActivity, 47));

		create();
	}

	/**
	 * Guarda un nuevo registros
	 * 
	 * @param entry
	 *            [Entrada]
	 * @param date
	 *            [Fecha]
	 * @param hours
	 *            [HorasYUnidades]
	 */
	private void storeEntry(QuickEntry entry, Date date, double hours)
	{
		// The date is written in GeneralFunctionality.DATE_FORMATTER form, the same text that
		// storeEntryIntoPeriod compares with WorkDay.day. Only the first period whose id matches
		// is used; if none matches, nothing is stored.
		String dateText = GeneralFunctionality.DATE_FORMATTER.format(date);
		for (Period period : mPeriods)
		{
			if (period.periodId == entry.periodId)
			{
				storeEntryIntoPeriod(period, entry, dateText, hours);
				break;
			}
		}
	}

	/**
	 * Obtiene texto de 3 lineas para mostrar entrada
	 * 
	 * @return String [Texto para entrada]
	 */
	private String setInformation()
	{
		String dateFormated = sFORMATTER.format(mDateForSaving);
		String quickEntryFirstLine = GeneralAdapterHelper.createTextForFirstLineChild(mActivity, mSelectedQuickEntry,
				true);
		String quickEntrySecondLine = GeneralAdapterHelper.createTextForSecondLineChild(mSelectedQuickEntry);
		String toReturn = dateFormated + "\n" + quickEntryFirstLine + "\n" + quickEntrySecondLine;
		setEditTextValue(toReturn);
		return toReturn;
	}

	/**
	 * Asigna el valor al campo de X Unidades
	 * 
	 * @param newNumber
	 *            [Nuevo valor]
	 */
	@SuppressLint("SetTextI18n")
	private void setDecimalInputText(double newNumber)
	{
		mDays = (EditText) getDialogView().findViewById(R.id.edit);
		mDays.setText(((Double) newNumber).toString());
		mDays.setKeyListener(DigitsKeyListener.getInstance(false, true));
		mDays.setSelection(mDays.getText().length());
	}

	/**
	 * Guarda la entrada
	 * 
	 * @param days
	 *            [Horas de trabajo]
	 */
	private void storeAddedEntry(double days)
	{
		// Example: a work unit with number 8 on that date and 0.5 days gives 4 hours. With no
		// matching unit, or a number of 0 or less, the factor is 1, so hours equals days.
		List<WorkUnit> workUnitList = getWorkUnitList(mSelectedQuickEntry.periodId);
		double hours = getWorkingHours(workUnitList, mDateForSaving) * days;
		storeEntry(mSelectedQuickEntry, mDateForSaving, hours);
	}

	/**
	 * Obtiene la lista de unidades de trabajo
	 * 
	 * @param periodId
	 *            [Identificador del periodo]
	 * @return lista de unidad de trabajo
	 */
	private List<WorkUnit> getWorkUnitList(int periodId)
	{
		return new TimesheetDataManager(mActivity).getWorkUnitList(periodId);
	}

	/**
	 * Obtiene las horas de trabajo en base a una lista de unidades de trabajo y
	 * una fecha
	 * 
	 * @param workUnitList
	 *            [Lista de unidades de trabajo]
	 * @param dateForSaving
	 *            [Fecha]
	 * @return horas de trabajo
	 */
	private double getWorkingHours(List<WorkUnit> workUnitList, Date dateForSaving)
	{
		// The first work unit whose range holds the single date decides the result. If its number
		// is not positive, the search stops and 1 is returned; later units are not checked.
		for (WorkUnit wu : workUnitList)
		{
			if (wu.belongsToDates(dateForSaving, dateForSaving))
			{
				if (wu.number > 0)
					return wu.number;
				else
					break;
			}
		}
		return 1;
	}

	/**
	 * Asigna los dias a la entrada
	 * 
	 * @param days
	 *            [Horas de trabajo]
	 * @param detailFragment
	 *            [Subpantalla con detalles]
	 */
	private void setDaysIntoDetailEntry(double days, EntryDetailFragment detailFragment)
	{
		try
		{
			// Example: number 8 and 2 days give 16; number 0 gives 2. A null fragment throws
			// inside the try, and the exception is only logged.
			double hoursWorked = detailFragment.workUnit.number;
			if (hoursWorked != 0)
				hoursWorked *= days;
			else
				// Para los sub period que tenga working hours en 0 se toma 1 porque ya se esta tomando como dias
				hoursWorked = days;

			// syncStatus 1 is the same value the quick-entry path writes on the work days it
			// saves.
			detailFragment.updatedVirtualEntry.hoursWorked = hoursWorked;
			detailFragment.updatedVirtualEntry.syncStatus = 1;
			detailFragment.refreshDetails();
			detailFragment.setChangedValuesColor();
		}
		catch (Exception e)
		{
			CommonLog.error(getClass().getName(), e.toString());
		}
	}

	/**
	 * Asigna los dias al detalle de horas
	 * 
	 * @param days
	 *            [Horas de trabajo]
	 */
	private void setDaysIntoHoursDetailEntry(double days)
	{
		try
		{
			// If no fragment has this tag, the lookup returns null, and the NullPointerException
			// from the next call is caught and logged.
			EntryHoursDetailFragment detailFragment = ((EntryHoursDetailFragment) mActivity.getSupportFragmentManager()
					.findFragmentByTag("EntryHoursDetailFragment"));
			detailFragment.updateValueForADay(mDateForSaving, days);
		}
		catch (Exception e)
		{
			CommonLog.error(getClass().getName(), e.toString());
		}
	}

	/**
	 * Guarda la entrada en el periodo
	 * 
	 * @param period
	 *            [Periodo]
	 * @param entry
	 *            [Entrada]
	 * @param dateText
	 *            [Texto de la fecha]
	 * @param hours
	 *            [Horas de trabajo]
	 * @return entrada guardada con exito o no
	 */
	private boolean storeEntryIntoPeriod(Period period, QuickEntry entry, String dateText, double hours)
	{
		boolean entryFound = false;
		int i = 0;
		// Only the first entry equal to the quick entry is updated; entryFound stops the loop
		// after it.
		while (!entryFound && i < period.getEntryList().size())
		{
			TimesheetEntry timesheetEntry = period.getEntryList().get(i);
			if (entry.isEqual(timesheetEntry))
			{
				entryFound = true;
				boolean day_found = false;
				for (WorkDay wd : timesheetEntry.getWorkDayList())
				{
					if (wd.day.compareTo(dateText) == 0)
					{
						// Hours accumulate: an existing 4 plus 4 new gives 8 for that day.
						wd.hoursWorked += hours;
						wd.syncStatus = 1;
						wd.save();
						day_found = true;
						break;
					}
				}
				if (!day_found)
				{
					// A new work day is tied to its entry through the entry's internalID and saved
					// at once.
					WorkDay newWorkDay = new WorkDay(mActivity, dateText, hours, timesheetEntry.internalID, 1);
					timesheetEntry.getWorkDayList().add(newWorkDay);
					newWorkDay.save();
				}
			}
			i++;
		}
		if (!entryFound)
		{
			// The work day's parent id is -1L because its entry is not yet saved. The entry copies
			// the quick entry's codes and descriptions, with fixed or blank values elsewhere, and
			// goes into the period's list before save().
			WorkDay newWorkDay = new WorkDay(mActivity, dateText, hours, -1L, 1);
			TimesheetEntry newEntry = new TimesheetEntry(mActivity, 0L, "P", "N", //
					entry.activity, entry.activityDescription, entry.description, entry.jobType, //
					entry.jobTypeDescription, entry.project, entry.projectDescription, entry.timeCode, //
					entry.timeCodeDescription, entry.workOrder, entry.workOrderDescription, //
					entry.externalRef, "", "", "", "", "", //
					"", "", "", "", "", 0.0, "", "", "", "", "", "", entry.ace, //
					entry.aceDescription, entry.aceUnit, "", "", 0.0, "", "", entry.periodId);
			newEntry.getWorkDayList().add(newWorkDay);
			period.getEntryList().add(newEntry);
			newEntry.save();
		}
		return entryFound;
	}

	class EntryDayDialogListener implements View.OnClickListener
	{
		private EntryDayDialogListener()
		{
		}

		@Override
		public void onClick(View v)
		{
			// Blank text and a lone "." are rejected before parsing, because parseDouble would
			// throw on them. For example, "2.5" parses to 2.5.
			if (mDays.getText().toString().trim().length() > 0 //
					&& mDays.getText().toString().compareTo(".") != 0)
			{
				double number = Double.parseDouble(mDays.getText().toString());
				if (number >= 0)
				{
					EntryDetailFragment detailFragment = (EntryDetailFragment) mActivity.getSupportFragmentManager()
							.findFragmentByTag("EntryDetailFragment");
					if (mSelectedQuickEntry != null)
						storeAddedEntry(number);
					else
					{
						setDaysIntoDetailEntry(number, detailFragment);
						setDaysIntoHoursDetailEntry(number);
					}
					// Runs after either path. It only updates the detail fragment when that
					// fragment is present and resumed.
					if (detailFragment != null && detailFragment.isResumed())
					{
						detailFragment.setChangedValuesColor();
						detailFragment.openDescription();
					}
					// The activity handles back before the dialog is cancelled.
					if (mGoBack)
						mActivity.onBackPressed();
					cancel();
				}
				else
				{
					// Negative input keeps the dialog open and shows a message built from titles
					// 174 and 201.
					String titleText = TimesheetDynamicPreference.getTitle(mActivity, 174);
					String msgText = String.format(sMESSAGE_FORMAT, TimesheetDynamicPreference.getTitle(mActivity, 174),
							TimesheetDynamicPreference.getTitle(mActivity, 201));
					UIFunctionality.createDialogWithOKButton(mActivity, titleText, msgText).show();
				}
			}
			// The keyboard is hidden on every click, including clicks where the input is rejected
			// and the dialog stays open.
			UIFunctionality.hideKeyBoard(mActivity, mDays.getWindowToken(), 0);
		}
	}
}
