/*
 * Gives a generic about-screen task the timesheet web service as its SOAP service and can start a
 * fresh copy of itself.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;
import android.view.View;

import com.pelbefen.timesheet.webservice.WebserviceHelper;

import unnamed.AboutAsyncTask;
import unnamed.SoapService;

public class TimesheetAboutAsyncTask extends AboutAsyncTask
{
	private final View.OnClickListener mServerCertDialogListener;
	
	public TimesheetAboutAsyncTask(Context context, View.OnClickListener serverCertDialogListener) 
	{
		super(context, serverCertDialogListener);
		mServerCertDialogListener = serverCertDialogListener;
	}	
	

	@Override
	protected SoapService getWebservice()
	{
		SoapService webservice = WebserviceHelper.initializeTimesheetWebservice(context);
		return webservice;
	}
	
	
	@Override
	protected void restartAsyncTask()
	{
		// Recreates the task with the same context and certificate-dialog listener; the listener
		// field is read only here.
		new TimesheetAboutAsyncTask(context, mServerCertDialogListener).execute();
	}
}
