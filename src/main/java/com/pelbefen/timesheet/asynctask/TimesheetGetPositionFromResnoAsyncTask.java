/*
 * Fetches position data for a date range from the timesheet webservice, maps the named result
 * property into a TimesheetValueInfo, and reports it through the listener's onValueInfoSelected.
 * getDataFromWebservice does the call and the mapping, notifyUpdate forwards a mapped value, and
 * onPostException reports null to the same method.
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

public class TimesheetGetPositionFromResnoAsyncTask extends TimesheetWebserviceMapperAsyncTask {

	/**
	 * Name of the SOAP response property that holds the position data.
	 */
	private static final String sGET_POSITION_FROM_RESNO_RESULT = "GetPositionFromResourceResult";
	
	private final ValueInfoListener mCallBackIUpdate;
	private final String mDateFrom;
	private final String mDateTo;
		
	public TimesheetGetPositionFromResnoAsyncTask(Context context, ValueInfoListener callback, String dateFrom, String dateTo, HostCallbacks hostCallBacks) {
		super(context, null, hostCallBacks);
		mCallBackIUpdate = callback;
		mDateFrom = dateFrom;
		mDateTo = dateTo;
	}

	private SoapObject callWebservice() {
		TimesheetWebservice webservice = (TimesheetWebservice) getWebservice();
		// Only the two dates are sent, because this task holds no resource id.
		return (SoapObject) webservice.getPositionFromResource(mDateFrom, mDateTo);
	}
	
	@Override
	protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,InvocationTargetException {
		SoapObject response = callWebservice();
		SoapObject returnObj = (SoapObject) response.getProperty(sGET_POSITION_FROM_RESNO_RESULT);
		return mapper.deserialize(returnObj, TimesheetValueInfo.class);
	}
	
	@Override
	protected String getErrorDialogTitle() {
		return DynamicTitles.getTitle(context, 31);
	}

	@Override
	protected void notifyUpdate(Object response) {
		// Any response that is not a TimesheetValueInfo is dropped without calling the listener.
		if (mCallBackIUpdate != null && response instanceof TimesheetValueInfo) {
			mCallBackIUpdate.onValueInfoSelected((TimesheetValueInfo) response);
		}
	}

	@Override
	protected void onPostException(Object result) {
		mCallBackIUpdate.onValueInfoSelected(null);
	}
	
	@Override
	protected void restartAsyncTask() {
		// Rebuilds the task with the same listener and dates, passing getErrorCallback() as the
		// host callbacks.
		new TimesheetGetPositionFromResnoAsyncTask(context, mCallBackIUpdate, mDateFrom, mDateTo, getErrorCallback()).execute();
	}

}
