package com.pelbefen.timesheet.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelbefen.parser.CommonParser;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.WebserviceHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BaseWebserviceTask;
import unnamed.DateFormats;
import unnamed.DynamicTitles;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PeriodListFragment;
import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.RefreshView;
import unnamed.ReminderSettingsView;
import unnamed.SettingsUtils;
import unnamed.SoapService;
import unnamed.TimesheetEntryListFragment;
import unnamed.TimesheetParser;
import unnamed.UiUtils;

/**
 * Downloads timesheet periods and their work units, merges locally unsynced entries into them,
 * stores the result and reports it to the period list fragment.
 */
public class TimesheetAsyncTask extends BaseWebserviceTask {

	private final int mMonthsToShow;
	private final PeriodListFragment mFragment;
	private final Activity mActivity;
	private String mErrorResponse;
	private LoadingDialog mDialog;

	/**
	 * Public Constructor
	 */
	public TimesheetAsyncTask(Activity activity, RefreshView refresh, int monthsToShow,
			PeriodListFragment periodListFragment) {
		super(activity,refresh);
		this.mMonthsToShow = monthsToShow;
		this.mFragment = periodListFragment;
		this.mActivity = activity;
	}

	/**
	 * Calculates the date the given number of months ago
	 * 
	 * @param monthsToShow
	 *            number of months to go back
	 * @return formatted date monthsToShow months ago
	 */
	private String getFormattedPastDate(int monthsToShow) {
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH);
		// Calendar is lenient here, so a negative month rolls back into the previous year. For
		// example, March (2) minus 5 gives -3, which becomes October of the year before.
		calendar.set(Calendar.MONTH, currentMonth - monthsToShow);

		Date pastDate = calendar.getTime();
		return TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(pastDate);
		
	}

	private String getFormattedToDate() {
		Date currentDate = new Date();
		Preferences prefs = new Preferences(context);
		// The setting is stored as text, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		int futureDays = Integer.parseInt(prefs.getFutureDays());
		// Zero or negative values leave the end date at today.
		if (futureDays > 0) { // treat future days as addon
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			calendar.add(Calendar.DAY_OF_YEAR, futureDays);
			return TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(calendar
					.getTime());
		} else {
			return TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(currentDate);
		}
	}

	/**
	 * waits until this task may communicate with the webservice and takes the
	 * communication state for it
	 */
	private void lockCommunication() {
		// State 0 is claimed by writing 3. State 1 is moved to 2 and then re-read. State 2 is
		// polled every two seconds until it changes. State 3 ends the wait.
		boolean communicationIsLocked = false;
		do {
			int communicationState = SettingsUtils.getCommunicationState(context);
			switch (communicationState) {
			case 0:
				SettingsUtils.setCommunicationState(context, 3);
				communicationIsLocked = true;
				break;
			case 1:
				SettingsUtils.setCommunicationState(context, 2);
				break;
			case 2:
				// wait before checking the state again
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt is logged and ends the wait without taking the state.
					Logger.logError(getClass().getName(),
							"Communication locked by sync process");
					Thread.currentThread().interrupt();
					return;
				}
				break;
			case 3:
				communicationIsLocked = true;
				break;
			}
		} while (communicationIsLocked == false);
	}

	/**
	 * merges the unsynced entries of matching periods of the first list into
	 * the periods of the second list
	 * 
	 * @param actualPeriodList
	 *            periods the unsynced entries are taken from
	 * @param periodListDB
	 *            periods the unsynced entries are merged into
	 */
	private void mergePeriodLists(List<Period> actualPeriodList, List<Period> periodListDB) {
		// Each stored period takes unsynced entries from the first downloaded period with the same
		// id. Stored periods without a match are left unchanged.
		for (Period periodDB : periodListDB) {
			for (Period period : actualPeriodList) {
				if (periodDB.periodId == period.periodId) {
					periodDB.mergeUnsyncedEntries(period);
					break;
				}
			}
		}
	}

	/**
	 * update all period lists based on information from web service
	 * 
	 * @param actualPeriodList
	 *            list of all periods
	 * @param workUnitList
	 *            list of all work units
	 */
	private List<Period> updatePeriodsWithWorkUnitsInfo(List<Period> actualPeriodList,
			List<WorkUnit> workUnitList) {
		// Builds a new list that keeps only periods with work units after filtering. If either
		// input is null, the result is empty.
		List<Period> periodListFiltered = new ArrayList<Period>();

		if (actualPeriodList != null && workUnitList != null) {
			for (Period period : actualPeriodList) {
				period.filterAndSetWorkUnitList(workUnitList);
				period.setTotalHours();
				if (!period.getWorkUnitList().isEmpty()) {
					periodListFiltered.add(period);
				}
			}
		}

		return periodListFiltered;
	}

	@Override
	protected Object getDataFromWebservice() {
		Preferences preferences = new Preferences(context);
		if (preferences.isEnabled(TimesheetWebservice.USES_EXTRA_STEP)) {
			lockCommunication();
			if (Thread.currentThread().isInterrupted()) {
				return null;
			}

			PeriodRepository periodRepository = new PeriodRepository(context);

			// Stays empty unless the response parses but yields no periods.
			mErrorResponse = "";
				
			// get periods between the configured past months and the future days
			String toDate = getFormattedToDate();			
			String fromDate = getFormattedPastDate(mMonthsToShow);
			
			TimesheetWebservice webservice = WebserviceHelper
					.initializeTimesheetWebservice(context);
			// Stays "" when no web service could be created, and is still passed to the parse
			// check.
			Object periodResponse = "";
			if (webservice != null) {
				periodResponse = webservice.getTimesheet(fromDate,toDate);
			}
			if (CommonParser.isPossibleToParseResponse(periodResponse)) {
				List<Period> periodList = TimesheetParser.parsePeriods(periodResponse,context);
				if (periodList != null && periodList.size() > 0) {
					List<Period> timesheetPeriods = periodRepository.getPeriods();
					// merge the unsynced entries of the stored periods into
					// the downloaded ones
					mergePeriodLists(timesheetPeriods, periodList);

					DateFormat dateFormat = DateFormats.DATE_FORMAT;
					// The end of the first period and the start of the last span the whole list
					// only if the parser returns periods newest first.
					String dateSynDateTo = dateFormat
							.format(periodList.get(0).dateTo);
					String dateSynDateFrom = dateFormat
							.format(periodList.get(periodList.size() - 1).dateFrom);

					// Called before any work unit or period of this download is saved.
					periodRepository.beginSync();

					// Get work units associated to the downloaded period
					// list
					Object workUnitResponse = "";
					if (webservice != null) {
						workUnitResponse = webservice.getTimesheetWorkSchedule(
								SettingsUtils.getWorkScheduleCode(context),dateSynDateFrom,dateSynDateTo);
					}
					List<WorkUnit> workUnitList = TimesheetParser
							.parseWorkUnits(workUnitResponse, context);
					// Each work unit is saved with its period id before periods are filtered, so
					// it is stored even if its period is dropped below.
					for (WorkUnit workUnit : workUnitList) {
						workUnit.setPeriodIdFromList(periodList);
						workUnit.save();
					}
					periodList = updatePeriodsWithWorkUnitsInfo(
							periodList, workUnitList);
					periodRepository.savePeriods(periodList);		
					if (mActivity != null) {
						new ReminderSettingsView(mActivity, null).scheduleReminder();
					}
					return periodList;
				}
				// A parsable response with no periods keeps its text as the error, and the empty
				// list still lets notifyUpdate refresh the fragment.
				mErrorResponse = periodResponse.toString();
				return new ArrayList<Period>();
			}
			// A response that cannot be parsed is returned as is. notifyUpdate skips the fragment
			// for it but still releases the communication state.
			return periodResponse;
		}
		// Setting disabled: no lock was taken and nothing is fetched.
		return null;
	}
	
	@Override
	protected SoapService getWebservice(){
		return WebserviceHelper.initializeTimesheetWebservice(context);
	}

	@Override
	protected void notifyUpdate(Object response) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (response instanceof List<?>) {
			@SuppressWarnings("unchecked")
			List<Period> periodList = (List<Period>) response;

			if (mFragment != null) {
				mFragment.onPeriodsLoaded(periodList,mErrorResponse,context);
				mFragment.loadPeriodsAndSync();
				mFragment.createAdapter(context);

				// open first entry list fragment if this is a tablet
				if (mFragment.getActivity() instanceof TwoFragmentsTimesheetActivity) {
					Bundle extras = new Bundle();
					extras.putInt("com.pelbefen.timesheet.PERIOD_ID",
							mFragment.periodId);
					Fragment fragment = new TimesheetEntryListFragment();
					fragment.setArguments(extras);
					mFragment.navigator.showFragment(fragment,
							"PeriodFragment");
				}
			}
			Intent intent = new Intent("update");
			context.sendBroadcast(intent);			
		}
		// Releases the state taken in lockCommunication, whatever the response was. onCancelled
		// does the same.
		SettingsUtils.setCommunicationState(context, 0);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A task cancelled while it waited leaves the state that the sync holds.
		if (SettingsUtils.getCommunicationState(context) == 3) {
			SettingsUtils.setCommunicationState(context, 0);
		}
	}
	
	/**
	 * show dialog if currently no period fragment is displayed
	 */
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		Preferences preferences = new Preferences(context);
		if (preferences.isEnabled(TimesheetWebservice.USES_EXTRA_STEP)
				&& mFragment == null) {
			// Only shown when no period fragment will display the result.
			mDialog = UiUtils.showLoadingDialog(context,
					DynamicTitles.getTitle(context, 196), true);
			mDialog.show();
		}
	}
	
	@Override
	protected void restartAsyncTask() {
		// Retries with the same activity, callback, month range and fragment.
		new TimesheetAsyncTask(mActivity, getCallbackRefresh(), mMonthsToShow, mFragment)
				.execute();
	}
	
}
