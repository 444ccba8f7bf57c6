/*
 * Abstract base for the mapper tasks here, binding BaseMapperTask to the timesheet webservice; its
 * package-private constructor lets only classes in this package extend it.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.webservice.WebserviceHelper;

import unnamed.BaseMapperTask;
import unnamed.HostCallbacks;
import unnamed.RefreshView;
import unnamed.SoapService;

public abstract class TimesheetWebserviceMapperAsyncTask extends BaseMapperTask {

	TimesheetWebserviceMapperAsyncTask(Context context,
			RefreshView refresh, HostCallbacks errorCallback) {
		super(context, refresh, errorCallback);
	}
	
	protected SoapService getWebservice(){
		return WebserviceHelper.initializeTimesheetWebservice(context);
	}

}
