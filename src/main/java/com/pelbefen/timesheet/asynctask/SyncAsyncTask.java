/*
 * Pushes one locally stored timesheet change per run to the timesheet web service and brings the
 * local database in line with the server's answer. getDataFromWebservice takes the first work day
 * of the first entry in the current period. An unsynchronized day is sent with addTimesheet and
 * then read back with getTimesheet; the server-assigned identifier is matched and broadcast, and
 * the period is merged and saved. A deleted day goes through deleteTimesheetEntry instead. The
 * fields mEntryToSync, mFullPeriodReceived and mStoredHours carry state from that call into
 * setIdentifierAndSave and onPostException.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.entity.Response;
import com.pelbefen.timesheet.entity.DeleteTimesheetDTO;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetDTO;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormats;
import unnamed.ExceptionHolder;
import unnamed.HostCallbacks;
import unnamed.Logger;
import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.SoapObject;
import unnamed.SoapService;
import unnamed.DynamicTitles;
import unnamed.TimesheetUtils;

public class SyncAsyncTask extends TimesheetWebserviceMapperAsyncTask
{
	private static final String sENTRIES = "entries";
	/**
	 * Property names read out of the SOAP responses to the get and delete calls; sENTRIES names
	 * the outgoing delete request object.
	 */
	private static final String sGET_TIMESHEET_RESULT = "GetTimesheetResult";
	private static final String sDELETE_TIMESHEET_RESULT = "DeleteTimesheetEntryResult";
	
	private final PeriodRepository mDataManager;
	private final String mNamespace;
	/**
	 * Period on which results are merged or sync errors recorded. It is set to the outgoing period
	 * before an add and reloaded from the database after a successful one; for a delete it is the
	 * stored period. It stays null if the run fails before either point, and onPostException
	 * relies on that.
	 */
	private Period mFullPeriodReceived;
	/**
	 * First entry of the current period, the only entry handled in a run.
	 */
	private TimesheetEntry mEntryToSync;
	/** The synced day's hours as stored, before a day unit converts them for sending. */
	private double mStoredHours;

	/**
	 * Becomes true only in finish(), after the communication state has been reset.
	 */
	public boolean finished = false;
	
	public SyncAsyncTask(Context context, HostCallbacks callBack)
	{
		super(context, null, callBack);
		mNamespace = SettingsUtils.getNamespace(context);
		mDataManager = new PeriodRepository(context);
	}

	/**
	 * Converts the day's hours in place by dividing them by the unit number the period's work
	 * units give for that date, e.g. 16 hours with unit number 8 becomes 2.0. A null work-unit
	 * list or a unit number of zero or less leaves the hours unchanged. mStoredHours keeps the
	 * value from before this division.
	 */
	private void calculateWorkingHours(int periodId, WorkDay workDay) 
	{
		List periodList = mDataManager.getWorkUnits(periodId);

		if (periodList != null)
		{
			double unitNumber = TimesheetUtils.getUnitNumberForDate(periodList, TimesheetUtils.parseDate(workDay.day));
			workDay.hoursWorked = unitNumber > 0 ? (workDay.hoursWorked / unitNumber) : workDay.hoursWorked;
		}
	}
	
	/**
	 * Wraps the single period in a DTO, applies the rejected-status rewrite, serializes it under
	 * the name "input" and returns the deserialized AddTimesheetResult. The status rewrite changes
	 * the passed Period object itself, not a copy.
	 */
	private TimesheetDTO callAddTimesheetMethod(Period period) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException 
	{
		TimesheetDTO timesheetDTO = new TimesheetDTO();
		timesheetDTO.periodList.add(period);
		normalizeTimesheetToFixPeriodsRejected(timesheetDTO);

		SoapObject inputSoapObject = new SoapObject(mNamespace, "input");
		inputSoapObject = mapper.serialize(inputSoapObject, timesheetDTO, TimesheetDTO.class);
		
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		SoapObject soapObject = (SoapObject) webservice.addTimesheet(inputSoapObject);
		return mapper.deserialize(
				(SoapObject) soapObject.getProperty("AddTimesheetResult")
				, TimesheetDTO.class);
	}
	
	
	private TimesheetDTO callGetTimesheetMethod(Period period) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException 
	{
		// Both period bounds are formatted with the shared date format, so the server returns its
		// view of exactly the period's date range.
		DateFormat df = DateFormats.dateFormat;
		String dateFrom = df.format(period.dateFrom);
		String dateTo = df.format(period.dateTo);
		
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		SoapObject soapObject = (SoapObject) webservice.getTimesheet(dateFrom, dateTo);
		return mapper.deserialize((SoapObject) soapObject.getProperty(sGET_TIMESHEET_RESULT), TimesheetDTO.class);
	}
	

	
	private boolean canSyncNextItem()
	{
		// All three must hold: network connected, the extra-step preference enabled, and a current
		// period still stored, meaning another item is waiting.
		final boolean canSync = SoapService.isNetworkConnected(context)
				&& new Preferences(context).isEnabled(TimesheetWebservice.USES_EXTRA_STEP)
				&& mDataManager.getCurrentPeriod() != null;
		
		return canSync;
	}

	/**
	 * A response status of exactly "OK" (case-sensitive) removes the entry from the stored period
	 * and the database and returns that period. Any other status returns null.
	 */
	private Period deleteTimesheetEntry(TimesheetEntry entry) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, ServiceException
	{
		Period resultantPeriod = null;

		List<Long> identifierInternalList = new ArrayList<Long>();
		identifierInternalList.add(entry.identifier);

		DeleteTimesheetDTO deleteOptions = new DeleteTimesheetDTO.Builder()
				.withIdentifierList(identifierInternalList).build();

		// Loaded before the web call so that, if the call throws, onPostException can still record
		// the error on the stored period.
		mFullPeriodReceived = mDataManager.getPeriod(entry.periodId);

		SoapObject inputSoapObject = new SoapObject(mNamespace, sENTRIES);
		inputSoapObject = mapper.serialize(inputSoapObject, deleteOptions, DeleteTimesheetDTO.class);

		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		SoapObject soapObject = (SoapObject) webservice.deleteTimesheetEntry(inputSoapObject);
		
		Response response = mapper.deserialize((SoapObject) soapObject.getProperty(sDELETE_TIMESHEET_RESULT), com.pelbefen.entity.Response.class);
		
		boolean entryDeleted = response.status.compareTo("OK") == 0;

		if (entryDeleted)
		{
			// The entry is removed from both the in-memory period and the database, so the
			// returned period matches what is stored.
			mFullPeriodReceived.removeEntry(entry);
			mDataManager.deleteTimesheetEntry(entry);
			resultantPeriod = mFullPeriodReceived;
		}

		return resultantPeriod;
	}
	
	
	private void finish()
	{
		// The communication state is reset before finished is set, so finished never reads true
		// while the lock is still held.
		unlockCommunication();
		finished = true;
	}

	
	/**
	 * Returns every entry whose work days equal those of entry, in list order; the list is empty
	 * if none match.
	 */
	private List<TimesheetEntry> getEntriesWithEqualWorkDayList(TimesheetEntry entry, List<TimesheetEntry> entryList)
	{
		List<TimesheetEntry> matchList = new ArrayList<TimesheetEntry>();
		
		for(TimesheetEntry entryLocal: entryList)
		{
			if(entry.hasEqualsWorkDays(entryLocal))
				matchList.add(entryLocal);
		}
		
		return matchList;
	}
	
	
	/**
	 * Keeps the new entries whose identifier equals that of no old entry. These are the candidates
	 * for the identifier the server just assigned; duplicates in newEntries are all kept.
	 */
	private List<TimesheetEntry> getEntriesWithUpdatedIdentifier(List<TimesheetEntry> newEntries, List<TimesheetEntry> oldEntries )
	{
		List<TimesheetEntry> newEntriesList = new ArrayList<TimesheetEntry>();
		
		for(TimesheetEntry entryNew : newEntries)
		{
			boolean processed = false;
			
			for(TimesheetEntry entryOld : oldEntries)
			{
				if(entryNew.identifier == entryOld.identifier)
				{
					processed = true;
					break;
				}
					
			}
			
			if(!processed)
				newEntriesList.add(entryNew);
		}
		
		return newEntriesList;
	}
	
	
	/**
	 * Returns the first entry with an equal code combination, or null when there is none.
	 */
	private TimesheetEntry getEntryWithEqualCombination(TimesheetEntry entry, List<TimesheetEntry> entryList)
	{
		TimesheetEntry matchEntry = null;
		
		for(TimesheetEntry entryLocal: entryList)
		{
			if(entry.hasEqualCodeCombination(entryLocal))
			{
				matchEntry = entryLocal;
				break;
			}
		}
		
		return matchEntry;
	}


	/**
	 * Picks the entry sharing the most fields with entry; on a tie the earliest wins. Scores 3, 5,
	 * 5 select index 1, and if every score is 0, index 0 is returned. entries must not be empty,
	 * or get throws.
	 */
	private TimesheetEntry getEntryWithMaxNumberOfMatchesInItsCombination(TimesheetEntry entry, List<TimesheetEntry> entries)
	{
		int matchedEntryIndex = 0;
		int maxMatches = 0;
		
		for (int i = 0; i < entries.size(); i++)
		{
			TimesheetEntry entryLocal = entries.get(i);
			
			int totalMatches = getNumberOfMatchesBetweenEntriesCombination(entry, entryLocal);
			
			if (totalMatches > maxMatches)
			{
				maxMatches = totalMatches;
				matchedEntryIndex = i;
			}
		}
		
		return entries.get(matchedEntryIndex);
	}
	
	
	private int getNumberOfMatchesBetweenEntriesCombination(TimesheetEntry entry1, TimesheetEntry entry2)
	{
		// Counts equal fields among the eight compared (timeCode, project, workOrder, activity,
		// description, externalRef, jobType, ace), so the result ranges from 0 to 8.
		int totalMatches = 0;
		
		if(entry1.timeCode.compareTo(entry2.timeCode) == 0)
			totalMatches++;
		
		if(entry1.project.compareTo(entry2.project) == 0)
			totalMatches++;
		
		if(entry1.workOrder.compareTo(entry2.workOrder) == 0)
			totalMatches++;
		
		if(entry1.activity.compareTo(entry2.activity) == 0)
			totalMatches++;
		
		if(entry1.description.compareTo(entry2.description) == 0)
			totalMatches++;
		
		if(entry1.externalRef.compareTo(entry2.externalRef) == 0)
			totalMatches++;
		
		if(entry1.jobType.compareTo(entry2.jobType) == 0)
			totalMatches++;
		
		if(entry1.ace.compareTo(entry2.ace) == 0)
			totalMatches++;
		
		return totalMatches;
	}
	

	/**
	 * Narrows step by step. The candidates are the new entries whose identifiers are absent from
	 * the old ones; a single candidate wins. Otherwise candidates with equal work days are kept,
	 * and a single one wins; otherwise an equal code combination wins; otherwise the highest field
	 * match wins. The method returns -1 when there are no candidates or none match on work days.
	 * Example: two candidates, one with equal work days, give that one's identifier.
	 */
	private long getUpdatedIdentifier(TimesheetEntry entry, List<TimesheetEntry> oldEntries, List<TimesheetEntry> newEntries)
	{
		List<TimesheetEntry> candidateEntries = getEntriesWithUpdatedIdentifier(newEntries, oldEntries);
		
		if(candidateEntries.size() == 1 )
			return candidateEntries.get(0).identifier;	
		else if(candidateEntries.size() > 0)	
		{
			List<TimesheetEntry> workDayMatchedEntries = getEntriesWithEqualWorkDayList(entry, candidateEntries);
			
			if(workDayMatchedEntries.size() == 1)
				return workDayMatchedEntries.get(0).identifier;	
			else if(workDayMatchedEntries.size() > 0)	
			{				
				TimesheetEntry entryTemp = getEntryWithEqualCombination(entry, workDayMatchedEntries);		
				
				if(entryTemp != null)
					return entryTemp.identifier;
				else
				{	
					entryTemp = getEntryWithMaxNumberOfMatchesInItsCombination(entry, workDayMatchedEntries);
					return entryTemp.identifier;
				}
			}
		}				
		
		return -1;
	}	
	

	/**
	 * Loads the stored copy of the period and appends to period each stored entry reduced to its
	 * synchronized work days. Entries with no synchronized day are skipped. The stored entry
	 * objects are trimmed in memory only; nothing is saved here.
	 */
	private void includeSyncedEntriesIntoPeriod(Period period)
	{
		Period fullPeriod = mDataManager.getPeriod(period.periodId);
		
		List<TimesheetEntry> entriesWithSyncedHours = fullPeriod.getEntryList();
		
		for (TimesheetEntry entry : entriesWithSyncedHours)
		{
			List<WorkDay> syncedWorkDays = new ArrayList<WorkDay>();
			List<WorkDay> workDays = entry.getWorkDayList();
			
			for (WorkDay workDay : workDays)
			{
				if(workDay.syncStatus == WorkDay.SYNCHRONIZED)
					syncedWorkDays.add(workDay);
			}
			
			if(syncedWorkDays.size() > 0)
			{				
				entry.setWorkDayList(syncedWorkDays);
				period.getEntryList().add(entry);
			}
		}
	}


	private boolean isNotASuggestedEntry(Period period)
	{
		// The flags are combined with OR, starting from false. The result is false only when the
		// entry has identifier of 0 or less, its first day is the period's end date (formatted
		// text compared ignoring case), and both its hours and invValue are zero.
		boolean isNotSuggestedEntry = false;

		isNotSuggestedEntry |= mEntryToSync.identifier > 0;

		boolean isPeriodDateTheSameAsWorkDay = DateFormats.dateFormat.format(period.dateTo).equalsIgnoreCase(mEntryToSync.workDayList.get(0).day);

		isNotSuggestedEntry |= !isPeriodDateTheSameAsWorkDay;

		isNotSuggestedEntry |= mEntryToSync.workDayList.get(0).hoursWorked != 0;
		isNotSuggestedEntry |= mEntryToSync.invValue != 0;

		return isNotSuggestedEntry;
	}


	/**
	 * Stamps every entry with the period id and marks every work day synchronized, so the server's
	 * period can be saved as the local synced state.
	 */
	private void normalizePeriodToAllowSaveItWithoutErrors(Period period)
	{
		for (TimesheetEntry entry : period.entryList)
		{
			entry.periodId = period.periodId;
			
			for (WorkDay workDay : entry.workDayList)
			{
				workDay.syncStatus = WorkDay.SYNCHRONIZED;
			}
		}
	}


	private void normalizeTimesheetToFixPeriodsRejected(TimesheetDTO timesheetDTOToSend)
	{
		// Applies only when the service version does not use workflow state. A period with status
		// "R" becomes "N", and within such a period each entry with "R" also becomes "N"; entries
		// of periods that were not "R" are left as they are.
		if (!TimesheetWebserviceVersion.useWfState(context))
		{
			for (Period item : timesheetDTOToSend.periodList)
			{
				if (item.status.compareTo("R") == 0)
				{
					item.status = "N";
					
					for (TimesheetEntry entry: item.entryList)
					{
						if (entry.status.compareTo("R") == 0)
						{
							entry.status = "N"; 
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * A null oldPeriod saves nothing and returns null. Otherwise, when period exists, the entry
	 * being synced is dropped from it, its remaining unsynced entries are merged into oldPeriod,
	 * and it is deleted. Then oldPeriod's work units are reloaded, its total hours recomputed, and
	 * it is saved.
	 */
	private Period savePeriod(Period oldPeriod, Period period, TimesheetEntry entryToSync)
	{
		if(oldPeriod != null)
		{
			if(period != null)
			{
				period.removeSynchronizingEntry(entryToSync);		
				oldPeriod.mergeUnsyncedEntries(period);
				mDataManager.deletePeriod(period);
			}
				
			oldPeriod.loadWorkUnitListFromDatabase();
			oldPeriod.setTotalHours();
			oldPeriod.save();
		}
		
		return oldPeriod;
	}
	
	
	private void sendIdentifierUpdaterBroadcast(long internalID, long syncedIdentifier)
	{
		// newIdentifier may be -1 when no server entry could be matched.
		Intent intent = new Intent("updateSyncedIdentifier");
		intent.putExtra("updateInternalID", internalID);
		intent.putExtra("updateSyncedIdentifier", syncedIdentifier);

		context.sendBroadcast(intent);
	}


	private Period setIdentifierAndSave(Period processedPeriod)
	{	
		// getUpdatedIdentifier compares the stored entries (old) with the server's entries (new).
		// A null processedPeriod makes getEntryList throw, which is logged here, and saving still
		// goes ahead.
		try
		{
			long newIdentifier = getUpdatedIdentifier(mEntryToSync, mFullPeriodReceived.getEntryList(), processedPeriod.getEntryList());

			sendIdentifierUpdaterBroadcast(mEntryToSync.internalID, newIdentifier);
		}
		catch(NullPointerException e)
		{
			Logger.logWarning(getClass().getName(), e.toString());
		}
		
		// Puts back the hours as stored, undoing the day-unit division done before sending, so the
		// saved period keeps the original value.
		mEntryToSync.getWorkDayList().get(0).hoursWorked = mStoredHours;
		return savePeriod(processedPeriod, mFullPeriodReceived, mEntryToSync);	
	}


	private Period synchronizePeriod(Period period) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException
	{
		// The outgoing period starts from a fresh entry list holding at most mEntryToSync.
		period.entryList = new ArrayList<TimesheetEntry>();
		
		if (isNotASuggestedEntry(period))
			period.entryList.add(mEntryToSync);
		
		// Set before the web call so that a failing add records its error on the period being
		// sent.
		mFullPeriodReceived = period;
		
		TimesheetDTO timesheetDTOAddTimesheet = callAddTimesheetMethod(period);
		
		if(timesheetDTOAddTimesheet.isOKResponse())
		{
			Period processedPeriod = null;

			TimesheetDTO timesheetGetTimesheet = callGetTimesheetMethod(period);
			
			if(timesheetGetTimesheet != null && !timesheetGetTimesheet.periodList.isEmpty())
			{
				processedPeriod = timesheetGetTimesheet.periodList.get(0);
				normalizePeriodToAllowSaveItWithoutErrors(processedPeriod);
			}
			
			// After a successful add, the stored period is reloaded so that identifier matching
			// compares against local entries.
			mFullPeriodReceived = mDataManager.getPeriod(mEntryToSync.periodId);
			return setIdentifierAndSave(processedPeriod);
		}
		else
		{
			return null; //no updates performed.
		}
	}

	
	private void unlockCommunication()
	{
		int lockState = SettingsUtils.getCommunicationState(context);

		int newState;
		// A stored state of 2 becomes 3; any other value becomes 0.
		newState = lockState == 2 ? 3 : 0;

		SettingsUtils.setCommunicationState(context, newState);
	}
	
	
	private void updateScreen()
	{
		// Asks listeners of the "update" action to refresh what they show.
		Intent intent = new Intent("update");
		context.sendBroadcast(intent);
	}


	private void updateWorkDaySyncStatus(WorkDay workDay)
	{
		List<WorkDay> workDayList = mDataManager.getWorkDaysForEntry(workDay.entryInternalID);

		// A deleted day whose entry still has other stored work days is turned back into an
		// unsynchronized zero-hour day and saved. Because this runs before the switch in
		// getDataFromWebservice, the zero hours are sent instead of the whole entry being deleted.
		boolean isDeleteSyncStatus = workDay.syncStatus == WorkDay.DELETED;
		boolean hasOtherEntries = workDayList.size() > 1;

		if (hasOtherEntries && isDeleteSyncStatus)
		{
			workDay.hoursWorked = 0;
			workDay.syncStatus = WorkDay.UNSYNCHRONIZED;
			workDay.save();
		}
	}
	

	@Override
	protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException 
	{
		Object resultant = null;
		Period period = mDataManager.getCurrentPeriod();
		
		if(period != null)
		{
			mEntryToSync = period.getEntryList().get(0);
			WorkDay workDay = mEntryToSync.getWorkDayList().get(0);
		
			updateWorkDaySyncStatus(workDay);
			mStoredHours = workDay.hoursWorked;
			
			boolean canCalculateWorkingHours = (mEntryToSync.timeCode.trim().length() > 0) && (mEntryToSync.getUnit().compareTo("D") == 0);
			
			if (canCalculateWorkingHours)
				calculateWorkingHours(mEntryToSync.periodId, workDay);
			
			switch(workDay.syncStatus)
			{
				case WorkDay.UNSYNCHRONIZED:
					includeSyncedEntriesIntoPeriod(period);
					resultant = synchronizePeriod(period);
					break;
				case WorkDay.DELETED:
					resultant = deleteTimesheetEntry(mEntryToSync);
					break;
			}
		}
		
		return resultant;
	}


	@Override
	protected String getErrorDialogTitle()
	{
		return DynamicTitles.getTitle(context, 31);
	}


	@Override
	protected void notifyUpdate(Object object)
	{
		// The screen is refreshed and communication unlocked before canSyncNextItem is checked, so
		// the next item is requested only after this run has released the lock.
		updateScreen();
		finish();
		
		if(canSyncNextItem())
			context.sendBroadcast(new Intent("com.pelbefen.timesheet.SYNC_NEXT_ITEM"));
	}
	
	
	@Override
	protected void onPostException(Object result)
	{
		// The hours are restored only when a period was reached, since only then may they have
		// been divided and be saved with the error.
		if (mFullPeriodReceived != null)
			mEntryToSync.getWorkDayList().get(0).hoursWorked = mStoredHours;

		// The message comes either from the Exception itself or from the exception wrapped in an
		// ExceptionHolder; a holder with a null exception records nothing.
		if (result instanceof Exception)
			setErrorMessageAndSave(((Exception) result).getMessage(), mFullPeriodReceived, mEntryToSync);
		else if (result instanceof ExceptionHolder)
		{
			Throwable propagatedException = ((ExceptionHolder) result).exception;
			if(propagatedException != null)
				setErrorMessageAndSave(propagatedException.getMessage(), mFullPeriodReceived, mEntryToSync);			
		}

		finish();
		updateScreen();
	}

	
	@Override
	protected void restartAsyncTask()
	{
		// Runs a fresh instance with the same context and error callback, so every per-run field
		// starts empty.
		new SyncAsyncTask(context, getErrorCallback()).execute();
	}
	
	
	protected void setErrorMessageAndSave(String message, Period period, TimesheetEntry timesheetEntry)
	{
		// With a null period, the error message is not recorded anywhere.
		if(period != null)
		{
			period.setWorkDaySyncErrorMessage(timesheetEntry, message);
			period.save();
		}		
	}

}
