/*
 * Queries the timesheet webservice for four numbered free dimensions and turns the active ones
 * into stored dimension values and visibility settings. getDataFromWebservice asks for each
 * dimension with a parameter name built from its number. It keeps the active ones in a list and
 * records their numbers in mIndexToAdd at the same positions. notifyUpdate then uses both lists
 * together to save values and to show or hide each of dimensions 1 to 4. When none is active the
 * result is not a list, so notifyUpdate changes nothing.
 */
package com.pelbefen.timesheet.asynctask;

import android.content.Context;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.entity.FlexiTimeCodeDTO;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import unnamed.HostCallbacks;
import unnamed.Preferences;
import unnamed.ServiceException;
import unnamed.SettingsUtils;
import unnamed.DynamicTitles;
import unnamed.SoapObject;

/**
 * service for getting the free dim information
 */
public class FreeDimAsyncTask extends TimesheetWebserviceMapperAsyncTask {

    private static final String sGET_FREE_DIM_INFORMATION_RESULT = "GetFreeDimInformationResult";
    private static final String sPARAMETER_NAME = "parameterName";
    private static final String sPARAMETER_NAME_FOR_DIM ="TS_FLD_%s_ID";

    private final Preferences mTimesheetPreferences;
    /**
     * Dimension numbers of the active dimensions, in the same order as the returned list, so
     * position i of that list belongs to dimension mIndexToAdd.get(i).
     */
    private List<Integer> mIndexToAdd;

    public FreeDimAsyncTask(Context context, HostCallbacks errorResponse) {
        super(context, null, errorResponse);
        mTimesheetPreferences = new Preferences(context);
    }

    private String getParameterName(int dimensionNumber){
        // For dimension 3 this yields "TS_FLD_3_ID".
        return String.format(sPARAMETER_NAME_FOR_DIM , dimensionNumber);
    }

    /**
    * service call
    */
    @Override
    protected Object getDataFromWebservice() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ServiceException {
        // a plain object is returned while no free dim is active
        Object result = new Object();
        List<TimesheetValue> dims = new ArrayList<>();
        if (getWebservice() != null) {
            mIndexToAdd = new ArrayList<>();
            // Four requests are made in turn; a null reply or a status that is not TRUE leaves
            // that dimension out. Example: if only 1 and 3 are active, the list holds two values
            // and mIndexToAdd is [1, 3].
            for (int i = 1; i <= 4; i++) {
                SoapObject serializedResult = (SoapObject) ((TimesheetWebservice) getWebservice()).getFreeDimInformation(new Value(sPARAMETER_NAME, getParameterName(i)));
                FlexiTimeCodeDTO returnDto = null;
                if (serializedResult != null) {
                    returnDto = mapper.deserialize((SoapObject) serializedResult.getProperty(sGET_FREE_DIM_INFORMATION_RESULT), FlexiTimeCodeDTO.class);
                }
                if (returnDto != null && Boolean.TRUE.equals(returnDto.systemParameterStatus)) {
                    mIndexToAdd.add(i);
                    dims.add(new TimesheetValue(returnDto.getValue(), returnDto.getDescription(), null));
                    result = dims;
                }
            }
        }
        return result;
    }

    @Override
    protected String getErrorDialogTitle() {
        return DynamicTitles.getTitle(context, 31);
    }

    /**
     * update information from service
     * @param data - free dims
     */
    @Override
    protected void notifyUpdate(Object data) {
        if(data instanceof List) {
            List<TimesheetValue> dims = (List<TimesheetValue>) data;
            saveDims(dims);
            updateActivedDimsToVisibilityAndSortOrder(dims);
        }
    }

    @Override
    protected void onPostException(Object data) { }

    @Override
    protected void restartAsyncTask() {
        new FreeDimAsyncTask(context, getErrorCallback()).execute();
    }

    /**
     * Saving free dims information
     * @param dims - free dims from webservice
     */
    private void saveDims(List<TimesheetValue> dims) {
        if (dims != null) {
            for (int i = 0; i < dims.size(); i++) {
                TimesheetValue dim = dims.get(i);
                // The value at position i is stored under its dimension number, not under i, so
                // with mIndexToAdd [1, 3] the second value goes to dimension 3.
                int indexToAdd = mIndexToAdd.get(i);
                if (dim == null) {
                    SettingsUtils.saveDimValue(context, indexToAdd, null, null);
                } else {
                    SettingsUtils.saveDimValue(context, indexToAdd, dim.value, dim.description);
                }
            }
        }
    }

    /**
    * updation of visibility and sort order of free dims
    */
    private void updateActivedDimsToVisibilityAndSortOrder(List<TimesheetValue> dims) {
        if (dims != null) {
            for (int i = 0; i < dims.size(); i++) {
                TimesheetValue dim = dims.get(i);
                if (dim != null) {
                    mTimesheetPreferences.showDim(mIndexToAdd.get(i));
                } else {
                    mTimesheetPreferences.hideDim(mIndexToAdd.get(i));
                }
            }
            // Every dimension number missing from mIndexToAdd is hidden, so with [1, 3] dimensions
            // 2 and 4 are hidden while 1 and 3 were shown above.
            for (int dimNumber = 1; dimNumber <= 4; dimNumber++) {
                if (!mIndexToAdd.contains(dimNumber)) {
                    mTimesheetPreferences.hideDim(dimNumber);
                }
            }
        }
    }
}
