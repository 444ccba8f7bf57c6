/*
 * Loads timesheet values for a filter code. The TimesheetValuesDTO is serialized into an input
 * SoapObject and sent to one of two webservice methods, chosen by the stored webservice version.
 * The matching result property is then deserialized back into a DTO. The constructor fixes the
 * namespace and the result property name, and callWebservice repeats the same version check to
 * choose the method. Results go to the values callback, and on a values fragment an empty result
 * for a non-blank filter also shows a message.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.TimesheetValuesDTO;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import unnamed.HostCallbacks;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.TimesheetValuesFragment;
import unnamed.DynamicTitles;
import unnamed.ValuesCallback;
import unnamed.SoapObject;

public class TimesheetValueAsyncTask extends TimesheetWebserviceMapperAsyncTask {

	private static final String sGET_TIMESHEET_VALUES_RESULT = "GetTimesheetValuesResult";
	private static final String sGET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT = "GetTimesheetValuesWithRelatedColumnsResult";
	
	private final ValuesCallback mCallBackIUpdate;
	private final HostCallbacks mCallBackIError;
	private final String mFilterCode;
	private final TimesheetValuesDTO mTimesheetValues;
	private final String mNamespace;
	/**
	 * Set by setWebserviceVersionData in the constructor to the result property that matches the
	 * method callWebservice picks.
	 */
	private String mPropertyResponse;
	
	public TimesheetValueAsyncTask(Context context, ValuesCallback callback,
			TimesheetValuesDTO values, String filterCode,
			HostCallbacks hostCallBacks) {
		super(context, null, hostCallBacks);
		mCallBackIUpdate = callback;
		mCallBackIError = hostCallBacks;
		mFilterCode = filterCode;
		mTimesheetValues = values;
		mNamespace = SettingsUtils.getNamespace(context);
		setWebserviceVersionData();
	}
	
	private SoapObject callWebservice(SoapObject serializedObj) throws ServiceException {
		boolean useGetTimesheetValuesWithRelatedColumns = TimesheetWebserviceVersion.useGetTimesheetValuesWithRelatedColumns(context);
		if (useGetTimesheetValuesWithRelatedColumns) {
			return (SoapObject) ((TimesheetWebservice) getWebservice()).getTimesheetValuesWithRelatedColumns(serializedObj);
		} else {
			return (SoapObject) ((TimesheetWebservice) getWebservice()).getTimesheetValues(serializedObj);
		}
	}
	
	private void setWebserviceVersionData(){
		mPropertyResponse = sGET_TIMESHEET_VALUES_RESULT;
		if (TimesheetWebserviceVersion.useGetTimesheetValuesWithRelatedColumns(context)) {
			mPropertyResponse = sGET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT;
		}
	}
	
	@Override
	protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
		// The DTO is serialized into a new SoapObject named input, in the namespace read at
		// construction.
		SoapObject serializedObject = mapper.serialize(new SoapObject(mNamespace,
				"input"), mTimesheetValues,
				TimesheetValuesDTO.class);
		SoapObject response = callWebservice(serializedObject);
		SoapObject returnObj = (SoapObject) response.getProperty(mPropertyResponse);
		return mapper.deserialize(returnObj, TimesheetValuesDTO.class);
	}
	
	@Override
	protected String getErrorDialogTitle() {
		return DynamicTitles.getTitle(context, 31);
	}

	@Override
	protected void notifyUpdate(Object response) {
		if (mCallBackIUpdate != null) {
			TimesheetValuesDTO timesheetValues = (TimesheetValuesDTO) response;
			List<TimesheetValue> valuesList = timesheetValues.timesheetValueList;

			mCallBackIUpdate.onValuesLoaded(mFilterCode, valuesList, null);

			if (mCallBackIUpdate instanceof TimesheetValuesFragment) {
				// Example: filter "ab" with no values shows title 259, while filter "  " trims to
				// empty and shows no message.
				if (valuesList.size() == 0 && mFilterCode.trim().length() > 0) {
					mCallBackIError.showMessage(DynamicTitles.getTitle(context, 259));
				}
			}
		}
	}	

	@Override
	protected void onPostException(Object result) {
		// On an error the callback gets an empty filter code and a null list.
		mCallBackIUpdate.onValuesLoaded("", null, null);
	}
	
	@Override
	protected void restartAsyncTask() {
		// Rebuilds the task with the same DTO and filter, so the namespace and property name are
		// read again.
		new TimesheetValueAsyncTask(context, mCallBackIUpdate, mTimesheetValues, mFilterCode, getErrorCallback()).execute();
	}
	
}
