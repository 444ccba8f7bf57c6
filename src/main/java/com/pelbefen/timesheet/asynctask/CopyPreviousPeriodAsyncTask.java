/*
 * Copies the timesheet entries of the previous period into a given period, after the constructor
 * checks that the copy is possible. mPreviousPeriod and mCanBeCopied are fixed before execute, so
 * onPreExecute shows a progress dialog and getData copies only when the check passed. A non-null
 * result from getData makes notifyUpdate broadcast an "update" intent and show a success message.
 * A null result or an exception just closes the dialog.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.webservice.WebserviceHelper;

import unnamed.ActionDialog;
import unnamed.CallbackAsyncTask;
import unnamed.DynamicTitles;
import unnamed.HostCallbacks;
import unnamed.LoadingDialog;
import unnamed.PeriodRepository;
import unnamed.SoapService;
import unnamed.UiUtils;

public class CopyPreviousPeriodAsyncTask extends CallbackAsyncTask {

    private LoadingDialog mDialog;
    private final Period mPeriod;
    private Period mPreviousPeriod;
    /**
     * False when the period is null, when no previous period exists, when a previous entry's time
     * code is unknown, or when the two periods have different work unit counts.
     */
    private boolean mCanBeCopied;

    public CopyPreviousPeriodAsyncTask(Context context, Period period, HostCallbacks errorResponse) {
        super(context, null, errorResponse);
        mPeriod = period;
        PeriodRepository periodRepository = new PeriodRepository(context);
        if (period != null) {
            mPreviousPeriod = periodRepository.getPreviousPeriod(period.periodId);
            mCanBeCopied = validatePeriodCopy(periodRepository, errorResponse);
        }
    }

    private void dismissDialog() {
        if (mDialog != null) mDialog.dismiss();
    }

    @Override
    protected Object getData() {
        if (mPeriod != null && mPreviousPeriod != null && mCanBeCopied) {
            mPeriod.includeEntriesFromPeriod(mPreviousPeriod);
            mPeriod.save();
            // notifyUpdate only tests this value for null, so the previous period serves as a
            // success marker.
            return mPreviousPeriod;
        }
        return null;
    }

    protected SoapService getWebservice() {
        return WebserviceHelper.initializeTimesheetWebservice(context);
    }

    @Override
    protected void notifyUpdate(Object data) {
        dismissDialog();
        if (data != null) {
            Intent i = new Intent("update");
            context.sendBroadcast(i);
            showSuccessDialog();
        }
    }

    @Override
    protected void onPostException(Object data) {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCanBeCopied) {
            showProgressDialog();
        }
    }

    @Override
    protected void restartAsyncTask() {
        // A new task is built instead of rerunning this one, which repeats the previous-period
        // lookup and the validation, including its dialog on an unknown time code.
        new CopyPreviousPeriodAsyncTask(context, mPeriod, getErrorCallback()).execute();
    }

    private void showProgressDialog() {
        mDialog = UiUtils.showLoadingDialog(context, DynamicTitles.getTitle(context, 197), false);
        mDialog.show();
    }

    private void showSuccessDialog() {
        String dialogTitle = "";
        String dialogText = DynamicTitles.getTitle(context, 191);
        ActionDialog dialog = UiUtils.showHtmlDialog(context, dialogTitle, dialogText);
        dialog.show();
    }

    private Boolean validatePeriodCopy(PeriodRepository periodRepository, HostCallbacks errorResponse) {
        if (mPreviousPeriod != null) {
            for (TimesheetEntry timesheetEntry : mPreviousPeriod.entryList) {
                // The first entry whose time code is missing from the repository stops the check
                // with a dialog naming that code; later entries are not checked.
                if (periodRepository.getTimeCode(timesheetEntry.timeCode) == null) {
                    ActionDialog dialog = UiUtils.showHtmlDialog(context,
                            DynamicTitles.getTitle(context, 261),
                            String.format("%s %s",
                                    DynamicTitles.getTitle(context, 263),
                                    timesheetEntry.timeCode));
                    dialog.show();
                    return false;
                }
            }

            // Differing work unit counts fail the check without any dialog.
            if (periodRepository.getWorkUnits(mPeriod.periodId).size() != periodRepository.getWorkUnits(mPreviousPeriod.periodId).size()) {
                return false;
            }
        } else {
            return Boolean.FALSE;
        }
        return true;
    }
}
