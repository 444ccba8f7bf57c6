/*
 * Submits one stored timesheet period to the webservice and replaces the local copy with the
 * period the server returns. Before serializing, the period is loaded by id, given its work units,
 * prepared, and has its day-unit hours converted. On an OK reply, the first returned period has
 * the conversion reversed, is marked synchronized and is saved in place of the old one. A progress
 * dialog opens in onPreExecute. notifyUpdate closes it and then either broadcasts an "update"
 * intent with a success dialog or turns the first server response into an exception.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.entity.Response;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetDTO;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionDialog;
import unnamed.HostCallbacks;
import unnamed.LoadingDialog;
import unnamed.PeriodRepository;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.TimesheetUtils;
import unnamed.UiUtils;
import unnamed.DynamicTitles;
import unnamed.ExceptionHolder;
import unnamed.SoapObject;

/**
 * Submit of timesheet period
 */
public class SubmitAsyncTask extends TimesheetWebserviceMapperAsyncTask {

    private LoadingDialog mDialog;
    private final PeriodRepository mDataManager;
    private final String mNamespace;
    private final int mPeriodId;

    public SubmitAsyncTask(Context context, int periodId, HostCallbacks errorResponse) {
        super(context, null, errorResponse);
        mPeriodId = periodId;
        mDataManager = new PeriodRepository(context);
        mNamespace = SettingsUtils.getNamespace(context);
    }

    /**
     * Converts hours only for entries with a non-blank time code and unit "D". Each work day's
     * value is divided by the work unit number for that date when multiply is false, or multiplied
     * by it when true. With a unit of 8, a stored 4 is sent as 0.5, and a returned 0.5 becomes 4
     * again. Dates whose unit is zero or below are left unchanged, which also avoids dividing by
     * zero.
     */
    private void calculateWorkingHours(Period period, boolean multiply) {
        for (TimesheetEntry timesheetEntry : period.getEntryList()) {
            if (timesheetEntry.timeCode.trim().length() > 0) {
                if (timesheetEntry.getUnit().compareTo("D") == 0) {
                    for (WorkDay workDay : timesheetEntry.getWorkDayList()) {
                        Date date = TimesheetUtils.parseDate(workDay.day);
                        double dayWorkUnit = TimesheetUtils.getUnitNumberForDate(period.getWorkUnitList(), date);
                        if (dayWorkUnit > 0) {
                            if (multiply) {
                                workDay.hoursWorked = workDay.hoursWorked * dayWorkUnit;
                            } else {
                                workDay.hoursWorked = workDay.hoursWorked / dayWorkUnit;
                            }
                        }
                    }
                }
            }
        }

    }

    private void dismissDialog() {
        if(mDialog != null) mDialog.dismiss();
    }

    private TimesheetDTO getTimesheetToSubmit() {

        List<Period> periods = new ArrayList<>();
        Period period = mDataManager.getPeriod(mPeriodId);
        // The work unit list must be attached before calculateWorkingHours, which looks up each
        // day's unit number in it.
        List workUnits = mDataManager.getWorkUnits(period.periodId);
        if (workUnits != null) {
            period.setWorkUnitList(workUnits);
        }
        period.preparePeriodForSubmitting();
        calculateWorkingHours(period, false);
        periods.add(period);
        return new TimesheetDTO.Builder().withPeriods(periods).build();
    }

    @Override
    protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
        // The DTO is serialized into a new "input" element in the configured namespace and sent
        // with addTimesheet. The "AddTimesheetResult" property of the reply is then mapped back to
        // a TimesheetDTO.
        SoapObject requestDTO = new SoapObject(mNamespace, "input");
        SoapObject serializedResult = (SoapObject)((TimesheetWebservice) getWebservice()).addTimesheet(mapper.serialize(requestDTO, getTimesheetToSubmit(), TimesheetDTO.class));
        TimesheetDTO dto = mapper.deserialize((SoapObject)serializedResult.getProperty("AddTimesheetResult"), TimesheetDTO.class);
        // Only an OK reply with at least one period changes local data; the mapped DTO is returned
        // in every case.
        if (dto != null && dto.isOKResponse() && dto.periodList != null && !dto.periodList.isEmpty()) {
            Period period = dto.periodList.get(0);
            period.updateWorkUnitListFromDatabase();
            // The local period under mPeriodId is deleted before the returned period is saved, so
            // the server's version takes its place. The returned period then gets its work units
            // and totals before its hours are multiplied back.
            mDataManager.deletePeriod(mDataManager.getPeriod(mPeriodId));
            period.setWorkUnitList(mDataManager.getWorkUnits(period.periodId));
            period.setTotalHours();
            calculateWorkingHours(period, true);
            setPeriodCompatibilityWithSave(period);
            period.save();
        }
        return dto;
    }
    @Override
    protected String getErrorDialogTitle() {
        return DynamicTitles.getTitle(context, 199);
    }
    /**
     *
     * @param data - TimesheetDTO
     */
    @Override
    protected void notifyUpdate(Object data) {
        if (data instanceof TimesheetDTO) {
            TimesheetDTO dto = (TimesheetDTO) data;

            if (dto.isOKResponse()) {

                dismissDialog();
                Intent i = new Intent("update");
                context.sendBroadcast(i);
                showSuccessDialog();
            } else if (dto.responsesList != null && !dto.responsesList.isEmpty()) {
                Response response = dto.responsesList.get(0);
                dismissDialog();
                // Only the first response status is passed on, as a failed call: onPostException
                // dismisses the dialog and the error callback shows the status.
                if(response != null) onPostExecute(new ExceptionHolder(new Exception(response.status)));
            }
        }
    }

    @Override
    protected void onPostException(Object data) {
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void restartAsyncTask() {
        new SubmitAsyncTask(context, mPeriodId, getErrorCallback()).execute();
    }

    private void setPeriodCompatibilityWithSave(Period period) {
        period.initializeDataManager(context);
        for (TimesheetEntry timesheetEntry : period.entryList) {
            timesheetEntry.initializeDataManager(context);
            timesheetEntry.periodId = period.periodId;
            for (WorkDay workDay : timesheetEntry.workDayList) {
                workDay.initializeDataManager(context);
                // Every work day from the server is marked synchronized, and each entry takes the
                // returned period's id, before the caller saves them.
                workDay.syncStatus = WorkDay.SYNCHRONIZED;
            }
        }
    }

    private void showProgressDialog() {
        mDialog = UiUtils.showLoadingDialog(context, DynamicTitles.getTitle(context, 198), false);
        mDialog.show();
    }

    private void showSuccessDialog() {
        ActionDialog dialog = UiUtils.showHtmlDialog(context, DynamicTitles.getTitle(context, 200),
                DynamicTitles.getTitle(context, 201));
        dialog.show();
    }
}
