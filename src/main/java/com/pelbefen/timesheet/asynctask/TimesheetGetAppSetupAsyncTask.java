/*
 * Binds the generic app-setup task to the timesheet webservice, and can restart itself with the
 * same context and preference.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.webservice.WebserviceHelper;

import unnamed.AppSetupBaseTask;
import unnamed.AppSetupPreference;
import unnamed.SoapService;

public class TimesheetGetAppSetupAsyncTask extends AppSetupBaseTask{

	private final AppSetupPreference mPreference;

	public TimesheetGetAppSetupAsyncTask(Context context, AppSetupPreference preference) {
		super(context,preference);
		this.mPreference = preference;
	}	
	
	@Override
	protected SoapService getWebservice(){
		return WebserviceHelper.initializeTimesheetWebservice(context);
	}
	
	@Override
	protected void restartAsyncTask() {
		// A retry builds a fresh task from the same context and the preference kept in
		// mPreference.
		new TimesheetGetAppSetupAsyncTask(context,mPreference).execute();
	}
}
