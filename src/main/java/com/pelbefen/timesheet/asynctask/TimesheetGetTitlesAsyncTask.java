/*
 * Loads the requested titles through the generic titles task, using the timesheet webservice, and
 * can restart itself with the same request.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.webservice.WebserviceHelper;

import java.util.List;

import unnamed.SoapService;
import unnamed.TitlesBaseTask;
import unnamed.TitlesCallback;

public class TimesheetGetTitlesAsyncTask extends TitlesBaseTask {

	/**
	 * Kept, alongside the callback, so that restartAsyncTask can rebuild an identical task.
	 */
	private final List<String> mNeededTitlesIDs;
	private final TitlesCallback mCallback;
	
	public TimesheetGetTitlesAsyncTask(Context context,
			List<String> neededTitlesIDs, TitlesCallback callback) {
		super(context, neededTitlesIDs,callback);
		mNeededTitlesIDs = neededTitlesIDs;
		mCallback = callback;
	}
	
	@Override
	protected SoapService getWebservice() {
		return WebserviceHelper.initializeTimesheetWebservice(context);
	}
	
	@Override
	protected void restartAsyncTask() {
		new TimesheetGetTitlesAsyncTask(context, mNeededTitlesIDs, mCallback).execute();
	}

}
