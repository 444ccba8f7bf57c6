/*
 * Asks the timesheet webservice for the department of a resource on a date, maps the named result
 * property into a TimesheetValueInfo, and hands it to the listener's onValueInfoChanged.
 * getDataFromWebservice runs the call and the mapping, notifyUpdate forwards only a mapped value,
 * and onPostException reports null to the same listener method.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;

import unnamed.HostCallbacks;
import unnamed.DynamicTitles;
import unnamed.ValueInfoListener;
import unnamed.SoapObject;

public class TimesheetGetDepartmentFromResnoAsyncTask extends TimesheetWebserviceMapperAsyncTask {

	/**
	 * Name of the property in the SOAP response that holds the department data.
	 */
	private static final String sGET_DEPARTMENT_FROM_RESNO_RESULT = "GetDepartmentFromResourceResult";
	
	private final ValueInfoListener mCallBackIUpdate;
	private final String mDate;
	private final String mResourceId;

	public TimesheetGetDepartmentFromResnoAsyncTask(Context context, ValueInfoListener callback, String date, String resourceId,
			HostCallbacks hostCallBacks) {
		super(context, null, hostCallBacks);
		mCallBackIUpdate = callback;
		mDate = date;
		mResourceId = resourceId;
	}

	/**
	 * Returns null when no webservice could be set up, and getDataFromWebservice turns that into
	 * an empty string.
	 */
	private SoapObject callWebservice() {
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		if (webservice != null) {
			return (SoapObject) webservice.getDepartmentFromResource(mResourceId,mDate);
		}
		return null;
	}
	
	@Override
	protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,InvocationTargetException {
		SoapObject response = callWebservice();
		if(response != null){
			SoapObject returnObj = (SoapObject) response.getProperty(sGET_DEPARTMENT_FROM_RESNO_RESULT);
			return mapper.deserialize(returnObj, TimesheetValueInfo.class);	
		} else {
			// The empty string is not a TimesheetValueInfo, so notifyUpdate leaves the listener
			// untouched.
			return "";
		}
	}
	
	@Override
	protected String getErrorDialogTitle() {
		return DynamicTitles.getTitle(context, 31);
	}

	@Override
	protected void notifyUpdate(Object response) {
		if (mCallBackIUpdate != null && response instanceof TimesheetValueInfo) {
			mCallBackIUpdate.onValueInfoChanged((TimesheetValueInfo) response);
		}
	}

	@Override
	protected void onPostException(Object result) {
		mCallBackIUpdate.onValueInfoChanged(null);
	}
	
	@Override
	protected void restartAsyncTask() {
		// Rebuilds the task with the same listener, resource and date, passing getErrorCallback()
		// as the host callbacks.
		new TimesheetGetDepartmentFromResnoAsyncTask(context, mCallBackIUpdate, mDate, mResourceId, getErrorCallback()).execute();
	}
}
