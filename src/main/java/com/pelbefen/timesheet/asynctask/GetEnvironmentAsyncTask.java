/*
 * Fetches the server environment from the timesheet webservice and stores it in the settings. The
 * task has no update callback, no error callback and no error dialog title, and notifyUpdate
 * ignores the result. On a failure it clears the stored environment, so no earlier environment
 * remains after a failed call.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.entity.Environment;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;

import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.SoapObject;

public class GetEnvironmentAsyncTask extends TimesheetWebserviceMapperAsyncTask {

    private static final String sSTRING_GET_ENVIRONMENT_RESULT = "GetEnvironmentResult";

    public GetEnvironmentAsyncTask(Context context) {
        super(context, null, null);
    }

    @Override
    protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
        // Without a webservice an empty Environment is returned and nothing is saved.
        Environment returnDto = new Environment();
        if(getWebservice() != null) {
            SoapObject serializedResult = (SoapObject)((TimesheetWebservice) getWebservice()).getEnvironment();
            returnDto = mapper.deserialize((SoapObject)serializedResult.getProperty(sSTRING_GET_ENVIRONMENT_RESULT), Environment.class);
            // Only a mapped, non-null environment is saved, and only when a context is available.
            if(context != null && returnDto != null) {
                SettingsUtils.saveEnvironment(context, returnDto);
            }
        }
        return returnDto;
    }
    @Override
    protected void notifyUpdate(Object data) {
    }
    @Override
    protected void onPostException(Object data) {
        SettingsUtils.clearEnvironment(context);
    }
    @Override
    protected String getErrorDialogTitle() {
        return null;
    }
    @Override
    protected void restartAsyncTask() {
        new GetEnvironmentAsyncTask(context).execute();
    }

}
