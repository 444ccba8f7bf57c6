/*
 * Asks the timesheet webservice for the resource id of the logged-in user and saves it to the
 * settings as soon as the reply is mapped. All the work happens in getDataFromWebservice.
 * notifyUpdate and onPostException do nothing, and there is no error dialog title.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.timesheet.entity.ResourceIdDTO;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;

import unnamed.HostCallbacks;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.SoapObject;

public class GetResourceIdAsyncTask extends TimesheetWebserviceMapperAsyncTask {

    private static final String sSTRING_GET_RESOURCE_ID_FROM_LOGGED_IN_USER_RESULT = "GetResourceIdFromLoggedInUserResult";

    public GetResourceIdAsyncTask(Context context, HostCallbacks errorResponse) {
        super(context, null, errorResponse);
    }

    @Override
    protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
        SoapObject serializedResult = (SoapObject)((TimesheetWebservice) getWebservice()).getResourceIdFromLoggedInUser();
        ResourceIdDTO returnDto = mapper.deserialize((SoapObject)serializedResult.getProperty(sSTRING_GET_RESOURCE_ID_FROM_LOGGED_IN_USER_RESULT), ResourceIdDTO.class);
        // The id is saved only when a context exists and the reply mapped to a DTO; in other cases
        // the DTO is still returned, just without saving.
        if(context != null && returnDto != null) {
            SettingsUtils.saveResourceId(context, returnDto.resource_id);
        }
        return returnDto;
    }
    @Override
    protected String getErrorDialogTitle() {
        return null;
    }
    @Override
    protected void notifyUpdate(Object data) { }
    @Override
    protected void onPostException(Object data) { }

    @Override
    protected void restartAsyncTask() {
        // A retry builds a new task with the same error callback.
        new GetResourceIdAsyncTask(context, getErrorCallback()).execute();
    }

}
