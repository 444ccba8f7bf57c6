/*
 * Downloads the time codes from the server and replaces the locally stored list with them.
 * getDataFromWebservice picks one of two paths by service version. The template path queries
 * QueryEngineV200606Java and parses its XML. The other path first stores the flexi time code in
 * settings, then requests timesheet values of type "timecodedefaults" and converts each to a
 * TimeCode. Either way a non-empty list overwrites the stored codes, but only the second path
 * returns the list, which notifyUpdate hands to the UpdateCallback; its progress indicator is
 * shown before the run and hidden on error.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.entity.FilterDTO;
import com.pelbefen.timesheet.entity.FlexiTimeCodeDTO;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.TimesheetValuesDTO;
import com.pelbefen.timesheet.entity.TypeCodeFilter;
import com.pelbefen.timesheet.entity.TypeCodeHelper;
import com.pelbefen.timesheet.webservice.QueryEngineV200606Java;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.HostCallbacks;
import unnamed.Logger;
import unnamed.PeriodRepository;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.SoapObject;
import unnamed.DynamicTitles;
import unnamed.UpdateCallback;
import unnamed.TimeCodeParser;

public class TimeCodeAsyncTask extends TimesheetWebserviceMapperAsyncTask
{
	private final UpdateCallback mCallBackIUpdate;
	/**
	 * May be null, in which case the template path yields null and nothing is saved.
	 */
	private final QueryEngineV200606Java mQueryEngineWebservice;
	
	private static final String sGET_FLEXI_TIMECODE_RESULT = "GetFlexiTimecodeResult";
	private static final String sGET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT = "GetTimesheetValuesWithRelatedColumnsResult";
	
	
	public TimeCodeAsyncTask(Context context, QueryEngineV200606Java webservice, UpdateCallback callbackReload, HostCallbacks callBack)
	{
		super(context, null, callBack);
		mQueryEngineWebservice = webservice;
		mCallBackIUpdate = callbackReload;
	}
	
	
	/**
	 * Produces one TimeCode per value, in the same order.
	 */
	private List<TimeCode> convertTimesheetValueList(List<TimesheetValue> timesheetValueList)
	{
		List<TimeCode> timeCodeList = new ArrayList<TimeCode>();
		
		for (TimesheetValue item : timesheetValueList)
		{
			timeCodeList.add(item.convertIntoTimeCode());
		}
		
		return timeCodeList;
	}
	
	
	private void getFlexiTimeCode() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException
	{
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		SoapObject soapObject = (SoapObject) webservice.getFlexiTimecode();

		FlexiTimeCodeDTO flexiTimeCode = mapper.deserialize(
				(SoapObject) soapObject.getProperty(sGET_FLEXI_TIMECODE_RESULT)
				, FlexiTimeCodeDTO.class);
		
		// Settings change only when the DTO is present and systemParameterStatus is Boolean.TRUE;
		// a null or false status keeps the existing flexi code.
		if(flexiTimeCode != null && Boolean.TRUE.equals(flexiTimeCode.systemParameterStatus))
			SettingsUtils.setFlexiTimeCode(context, flexiTimeCode.getValue(), flexiTimeCode.getDescription());
	}

	
	private List<TimeCode> getTimeCodes() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException
	{
		List<TimeCode> timeCodeList = new ArrayList<TimeCode>();
		
		SoapObject inputSoapObject = new SoapObject(SettingsUtils.getNamespace(context), "input");
		inputSoapObject = mapper.serialize(inputSoapObject, getTimesheetValues(), TimesheetValuesDTO.class);
	
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		
		SoapObject soapObject = (SoapObject) webservice.getTimesheetValuesWithRelatedColumns(inputSoapObject);
		TimesheetValuesDTO timesheetValues = mapper.deserialize(
				(SoapObject) soapObject.getProperty(sGET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT)
				, TimesheetValuesDTO.class);
		
		// A null result leaves the list empty, and saveTimeCodes then keeps the stored codes
		// untouched.
		if(timesheetValues != null)		
			timeCodeList = convertTimesheetValueList(timesheetValues.timesheetValueList);
		
		return timeCodeList;
	}
	
	
	private List<TimeCode> getTimeCodesWithOldMethod()
	{
		// Returns null when no query engine was given; otherwise it parses the template result
		// fetched with the stored extra-step value.
		List<TimeCode> timeCodesList = null;
		
		if(mQueryEngineWebservice != null)
		{
			Object templateXml = mQueryEngineWebservice.getTemplateResultAsXml(new AppPreferences(context).getExtraStepValue());
			timeCodesList = TimeCodeParser.parseTimeCodes(templateXml);	
		} 
		
		return timeCodesList;	
	}


	private  TimesheetValuesDTO getTimesheetValues()
	{
		// The filter uses the attribute id looked up for "timecodedefaults", the same key that is
		// sent as the request type.
		List<FilterDTO> filterList = new TypeCodeFilter.Builder()
			.withAttributeId(TypeCodeHelper.getAttributeId(context, "timecodedefaults"))
			.build()
			.generateFilterList(); 

		TimesheetValuesDTO timesheetValuesDTO = new TimesheetValuesDTO.Builder()
				.withRequestType("timecodedefaults")
				.withFilterList(filterList)
				.build();

		return timesheetValuesDTO;
	}
	
	
	private void saveTimeCodes(List<TimeCode> timeCodeList)
	{
		// The table is cleared and refilled only for a non-empty list with a context, so a null or
		// empty download keeps the old codes rather than wiping them.
		if (timeCodeList != null && timeCodeList.size() > 0 && context != null)
		{
			PeriodRepository dbManager = new PeriodRepository(context);
			dbManager.clearTimeCodes();
			dbManager.insertTimeCodes(timeCodeList);
		}
	}


	@Override
	protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException
	{		
		List<TimeCode> timeCodeList;
		
		if (TimesheetWebserviceVersion.useTemplates(context))
		{
			timeCodeList = getTimeCodesWithOldMethod();
			saveTimeCodes(timeCodeList);
			// After saving, the template path returns null, so notifyUpdate passes null to the
			// callback.
			timeCodeList = null;
		}
		else
		{
			// Runs before getTimeCodes; if it throws, no time codes are fetched or saved in this
			// run.
			getFlexiTimeCode();
			timeCodeList = getTimeCodes();
			saveTimeCodes(timeCodeList);
		}
		
		return timeCodeList;
	}


	@Override
	protected String getErrorDialogTitle()
	{
		return DynamicTitles.getTitle(context, 31);
	}


	@Override
	protected void notifyUpdate(Object result)
	{
		if(mCallBackIUpdate != null)
		{
			// Unchecked cast; result is null on the template path.
			mCallBackIUpdate.onUpdate(null, (List<TimeCode>) result, "");					
		}
	}
	
	
	/**
	 * Errors are not passed to mCallBackIUpdate; only its progress indicator is hidden.
	 */
	@Override
	protected void onPostException(Object result)
	{
		if(mCallBackIUpdate != null)
			mCallBackIUpdate.showProgress(false);
	}


	@Override
	protected void onPreExecute()
	{
		// Base setup runs first, then the callback's progress indicator is shown.
		super.onPreExecute();
		
		Logger.logWarning(getClass().getName(), "onPreExecute");
		
		if(mCallBackIUpdate != null)
			mCallBackIUpdate.showProgress(true);
	}


	@Override
	protected void restartAsyncTask()
	{
		// Starts a new instance with the same services and callbacks.
		new TimeCodeAsyncTask(context, mQueryEngineWebservice, mCallBackIUpdate, getErrorCallback()).execute(); 
	}
}
