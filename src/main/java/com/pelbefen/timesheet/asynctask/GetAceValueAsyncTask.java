/*
 * Fetches the value for one ace code from the timesheet webservice and hands its unit to a string
 * callback. The code given at construction is sent as the "aceCode" parameter. The
 * "GetAceValueResult" property of the reply is mapped to an AceValueDTO. notifyUpdate passes that
 * DTO's unit to the callback when both the callback and the DTO are present.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.entity.AceValueDTO;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;

import unnamed.HostCallbacks;
import unnamed.ServiceException;
import unnamed.StringCallback;
import unnamed.DynamicTitles;
import unnamed.SoapObject;

/**
 * Service call
 */
public class GetAceValueAsyncTask extends TimesheetWebserviceMapperAsyncTask {

    private static final String sSTRING_GET_ACE_VALUE_RESULT = "GetAceValueResult";
    private final StringCallback mUpdateCallback;
    private final String mAceCode;
    private static final String sACE_CODE = "aceCode";

    public GetAceValueAsyncTask(Context context, StringCallback updateCallback, 
                        HostCallbacks errorResponse, String aceCode) {
        super(context, null, errorResponse);
        mUpdateCallback = updateCallback;
        mAceCode = aceCode;
    }

    /**
     * webservice call
     */
    @Override
    protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
        SoapObject serializedResult = (SoapObject) ((TimesheetWebservice) getWebservice()).getAceValue(new Value(sACE_CODE, mAceCode));
        // Only the nested result object, not the whole reply, is mapped to the DTO.
        return mapper.deserialize((SoapObject)serializedResult.getProperty(sSTRING_GET_ACE_VALUE_RESULT), AceValueDTO.class);
    }
    @Override
    protected String getErrorDialogTitle() {
        return DynamicTitles.getTitle(context, 31);
    }
    /**
     * sync callback
     */
    @Override
    protected void notifyUpdate(Object data) {
        if(mUpdateCallback != null && data instanceof AceValueDTO){
            mUpdateCallback.onResult(((AceValueDTO)data).unit);
        }
    }
    @Override
    protected void onPostException(Object data) { }

    @Override
    protected void restartAsyncTask() {
        // A retry builds a fresh task with the same update callback, error callback and ace code.
        new GetAceValueAsyncTask(context, mUpdateCallback, getErrorCallback(), mAceCode).execute();
    }
}
