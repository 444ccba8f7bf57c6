/*
 * Reads a work schedule SOAP response into WorkUnit objects and a resource id. The constructor
 * keeps the GetTimesheetWorkScheduleResult child, or the response itself when that child is
 * missing. readResponse delegates to readWorkUnitList, which turns each WorkUnitList entry into a
 * WorkUnit through readWorkUnit, and readResourceId reads ResourceId from the same stored object.
 */
package com.pelbefen.timesheet.parser;

import android.content.Context;

import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.util.GeneralFunctionality;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class GetTimesheetWorkScheduleXmlParser {


    private static String sRESOURCE_ID      = "ResourceId";
    private static String sWORKUNIT_LIST    = "WorkUnitList";
    private static String sDATE_FROM        = "DateFrom";
    private static String sDATE_TO          = "DateTo";
	private static String sUNIT             = "Unit";
    private static String sNUMBER           = "Number";
    private static String sTIMECODE         = "TimeCode";

    private static final String sSTRING_GET_TIMESHEET_WORK_SCHEDULE_RESULT = "GetTimesheetWorkScheduleResult";
	
	/**
	 * Resource id returned when there is no response or no ResourceId property: zero formatted as
	 * text.
	 */
	private static final String sDEFAULT_RESOURCE_ID = String.format("%d", 0);
	
	/**
	 * Passed through to each WorkUnit built.
	 */
	private Context mContext;
	private SoapObject mFullResponse;

	public GetTimesheetWorkScheduleXmlParser(Context context, SoapObject response) {
		super();
		mContext = context;
		
		if (response != null) {
            mFullResponse = (SoapObject)response.getPropertySafely(sSTRING_GET_TIMESHEET_WORK_SCHEDULE_RESULT, response);
		}
	}
	
	public List<WorkUnit> readResponse() {
		// Read property "WorkUnitList" in "GetTimesheetWorkScheduleResult"
		return readWorkUnitList();
	}
	
	public String readResourceId() {
		String resourceId = sDEFAULT_RESOURCE_ID;
		
		if (mFullResponse != null) {
            // The second argument is the fallback, so a missing ResourceId still yields the
            // default.
            resourceId = mFullResponse.getPropertySafelyAsString(sRESOURCE_ID, sDEFAULT_RESOURCE_ID);
		}
		
		return resourceId;
	}
	
	public List<WorkUnit> readWorkUnitList() {
		List<WorkUnit> workUnitList = new ArrayList<>();

		if (mFullResponse != null) {
            // A missing list gives an empty result rather than null.
            SoapObject workUnitListSoapObject = (SoapObject)mFullResponse.getPropertySafely(sWORKUNIT_LIST, null);			
			if (workUnitListSoapObject != null) {
				// Capture the number of properties which is the number of
				// work units
				int workUnitCount = workUnitListSoapObject.getPropertyCount();

				for (int i = 0; i < workUnitCount; i++) {
					WorkUnit workUnit = readWorkUnit(workUnitListSoapObject, i);
					// Entries that fail to parse come back null and are dropped, so the list can
					// be shorter than the property count.
					if (workUnit!= null) {
						workUnitList.add(workUnit);
					}
				}
			}
		}
		
		return workUnitList; 
    }

	public WorkUnit readWorkUnit(SoapObject workUnitListSoapObject, int index) {
		// This cast is outside the try, so an entry that is not a SoapObject throws to the caller
		// instead of giving null.
		SoapObject workUnitSoapObject = (SoapObject) workUnitListSoapObject.getProperty(index);
		WorkUnit workUnit = null;
		try {
            String dateFromAsString = workUnitSoapObject.getPropertySafelyAsString(sDATE_FROM);
            // Both dates must parse with the shared DATE_TIME_FORMATTER; a parse failure is caught
            // below and the unit is discarded.
            Date dateFrom = GeneralFunctionality.DATE_TIME_FORMATTER.parse(dateFromAsString);
            
            String dateToAsString = workUnitSoapObject.getPropertySafelyAsString(sDATE_TO);
            Date dateTo = GeneralFunctionality.DATE_TIME_FORMATTER.parse(dateToAsString);

            String unit = workUnitSoapObject.getPropertySafelyAsString(sUNIT);
            // Number must parse as a double; a missing or non-numeric value throws and the unit
            // becomes null.
            double number = Double.parseDouble(workUnitSoapObject.getPropertySafelyAsString(sNUMBER));

            String timeCode = workUnitSoapObject.getPropertySafelyAsString(sTIMECODE);

            workUnit = new WorkUnit(mContext, dateFrom, dateTo, unit, number, 0, timeCode);
		} catch (Exception ex) {			
		}
		return workUnit;
	}

}
