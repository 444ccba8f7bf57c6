/*
 * Runs the login step checks against the timesheet webservice. Step two probes each known
 * webservice version: it sets that version's namespace, requests today's timesheet, and records
 * the first version that answers with a SoapObject. The extra step queries the template-check
 * engine taken from the presenter.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.webservice.QueryEngineV200606Java;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.Date;

import unnamed.BaseFormPresenter;
import unnamed.Preferences;
import unnamed.StepCheckTask;
import unnamed.SoapObject;

/**
 * Class extends StepCheckTask with Timesheet specific method overrides.
 */
public class TimesheetLoginSetupAsyncTask extends StepCheckTask {

	/**
	 * Taken from presenter.engine in the constructor, so the cast fails if that engine is of
	 * another type.
	 */
	private final QueryEngineV200606Java mWebserviceExtra;

	public TimesheetLoginSetupAsyncTask(Context context,
			BaseFormPresenter presenter, int retryCount, int sleepAfterCheck) {
		super(context, presenter, retryCount, sleepAfterCheck);
		mWebserviceExtra = (QueryEngineV200606Java) presenter.engine;
	}

	@Override
	protected Object doCallForStepExtra() {
		return mWebserviceExtra.checkGetTemplateResultAsXml(manager.inputText);
	}

	@Override
	protected Object doCallForStepTwo() {
		Object response = null;

		int[] versions = getWebserviceVersions();

		// Pings the web service using a web method to determine the
		// correct namespace version to be used
		for (int i = 0; i < versions.length; i++) {
			// Namespaces and versions are read as parallel arrays, so index i of each must
			// describe the same version.
			String ns = getNamespaceVersions()[i];
			webservice.setNamespace(ns);
			String strBegin = TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(new Date());
			String strEnd = TimesheetWebservice.DATE_PARTIAL_FORMATTER.format(new Date());
			response = ((TimesheetWebservice) webservice).getTimesheet(strBegin, strEnd);
			if (response instanceof SoapObject) {
				updateWebserviceVersion(versions[i]);
				break;
			}
		}
		
		// If no version answers with a SoapObject, the last response is returned, and with no
		// versions at all it is null.
		return response;
	}

	@Override
	protected String[] getNamespaceVersions() {
		return TimesheetWebserviceVersion.WEBSERVICE_NAMESPACES;
	}

	@Override
	protected int[] getWebserviceVersions() {
		return TimesheetWebserviceVersion.WEBSERVICE_VERSIONS;
	}

	protected void resetCustomData() {
		Preferences preferences = new Preferences(context);
		preferences.clear();
	}

}
