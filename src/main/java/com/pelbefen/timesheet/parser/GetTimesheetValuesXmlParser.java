/*
 * Builds GetTimesheetValues request input and reads the matching response into TimesheetValue
 * lists. createInput assembles an input object holding RequestType and a FilterList of Name/Value
 * filters. getAttributeIdFilterToAdd maps the request type to an attribute id, partly from stored
 * dimension preferences read through the Context. readResponse locates the result wrapper,
 * requires Response.Status to be "OK", and builds each value with readTimesheetValue, which
 * collects its info rows through readTimesheetValueInfo.
 */
package com.pelbefen.timesheet.parser;

import android.content.Context;

import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class GetTimesheetValuesXmlParser {

	private static final String sINPUT = "input";
	private static final String sREQUEST_TYPE = "RequestType";
	private static final String sFILTER_LIST = "FilterList";
	private static final String sFILTER = "Filter";
	private static final String sNAME = "Name";
	private static final String sVALUE = "Value";
	private static final String sDESCRIPTION = "Description";

	/**
	 * Fixed attribute ids sent in the attribute_id filter, chosen by getAttributeIdFilterToAdd
	 * from the request type.
	 */
	private static final String sID_WORK_ORDER       = "BF";
	private static final String sID_ACTIVITY        = "B1";
	private static final String sID_PROJECT         = "B0";
	private static final String sID_JOB_TYPE        = "BH";
	private static final String sID_ACE             = "BL";
	private static final String sID_TIME_CODE       = "B7";
	private static final String sID_POSITION        = "CG";
	private static final String sID_DEPARTMENT      = "C1";
	private static final String sATTRIBUTE_ID       = "attribute_id";
	private static final String sRESOURCE_ID        = "resource_id";
	private static final String sDATE_FROM          = "date_from";
	private static final String sDATE_TO            = "date_to";
	private static final String sFILTER_CODE        = "filter_code";

	/**
	 * Request types accepted by createInput; WORK_ORDER and PROJECT also serve as filter names for
	 * related requests.
	 */
	public static final String WORK_ORDER      = "work_order";
	public static final String ACTIVITY        = "activity";
	public static final String PROJECT         = "project";
	public static final String JOB_TYPE        = "work_type";
	public static final String ACE             = "ace";
	public static final String TIME_CODE_DEFAULTS = "timecodedefaults";
	public static final String POSITION        = "pro_pos";
	public static final String DEPARTMENT      = "cost_dep";

	/**
	 * Request types whose attribute id is looked up in the stored dimension preferences instead of
	 * being fixed.
	 */
	public static final String DIM1 = "dim1";
	public static final String DIM2 = "dim2";
	public static final String DIM3 = "dim3";
	public static final String DIM4 = "dim4";

	public static final String GL_ANALYSIS = "gl_analysis_flag";

	private static final String sSTRING_GET_TIMESHEET_VALUES_RESULT = "GetTimesheetValuesResult";
	private static final String sSTRING_GET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT = "GetTimesheetValuesWithRelatedColumnsResult";
	private static final String sRESPONSE = "Response";
	private static final String sSTATUS = "Status";
    private static final String sTIMESHEET_VALUE_LIST = "TimesheetValueList";
    private static final String sTIMESHEET_VALUE_INFO_LIST = "TimesheetValueInfoList";
	private static final String sCOLUMN_NAME = "ColumnName";
	
	/**
	 * Used only to read the stored dimension preferences.
	 */
	private Context mContext;

	public GetTimesheetValuesXmlParser(Context context) {
    	mContext = context;
    }
	
	public List<TimesheetValue> readResponse(SoapObject soapObject) {
		try {
			String responseKey;
			SoapObject timesheetValuesResult = null;
			if (soapObject != null) {
				timesheetValuesResult = soapObject;
				// The search starts from the object passed in, so an already unwrapped result is
				// accepted; when both wrappers are present the related-columns result, checked
				// last, wins.
				if (soapObject.hasProperty(sSTRING_GET_TIMESHEET_VALUES_RESULT)) {
					responseKey = sSTRING_GET_TIMESHEET_VALUES_RESULT;
					timesheetValuesResult = (SoapObject) soapObject.getPropertySafely(responseKey, null);
				}

				if (soapObject.hasProperty(sSTRING_GET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT)) {
					responseKey = sSTRING_GET_TIMESHEET_VALUES_WITH_RELATED_COLUMNS_RESULT;
					timesheetValuesResult = (SoapObject) soapObject.getPropertySafely(responseKey, null);
				}
			}

			// Read property "Response" in "GetTimesheetValuesResult"
        	if (timesheetValuesResult != null) {
				SoapObject responseSoapObject = (SoapObject) timesheetValuesResult.getPropertySafely(sRESPONSE);

            	// Status must be exactly "OK"; any other status, a missing Response, or a null
            	// input falls through to the null return.
            	if (responseSoapObject != null && responseSoapObject.getPropertyAsString(sSTATUS).compareTo("OK") == 0) {
            		// Read array property TimesheetValue in "GetTimesheetValuesResult"
            		List<TimesheetValue> timesheetValueList = new ArrayList<>();
            		if (timesheetValuesResult.hasProperty(sTIMESHEET_VALUE_LIST)) {
            			SoapObject timesheetValueListSoapObject = (SoapObject) timesheetValuesResult.getPropertySafely(sTIMESHEET_VALUE_LIST);
                        int timesheetValueCount = timesheetValueListSoapObject.getPropertyCount();
                        for (int i = 0; i < timesheetValueCount; i++) {
                            TimesheetValue timesheetValue = readTimesheetValue(timesheetValueListSoapObject, i);
                            if (timesheetValue != null) {
                            	timesheetValueList.add(timesheetValue);
                            }
                        }
            		}                		
            		// An OK response without TimesheetValueList returns an empty list, which
            		// callers can tell apart from the null failure result.
            		return timesheetValueList;            		
            	}
        	}    		
		}
		catch (Exception ex) {
		}
		
		// Any exception while reading, including one thrown when a list entry is not a SoapObject,
		// ends here and yields null for the whole response.
		return null; 
	}

    private TimesheetValue readTimesheetValue(SoapObject timesheetValueListSoapObject, int i) {
		// This cast sits outside the try below, so a malformed entry fails the whole readResponse
		// call instead of only this value.
		SoapObject timesheetValueSoapObject = (SoapObject) timesheetValueListSoapObject.getProperty(i);
    	TimesheetValue timesheetValue = null;
		try {
	        String value = timesheetValueSoapObject.getPropertySafelyAsString(sVALUE);
	        String description = timesheetValueSoapObject.getPropertySafelyAsString(sDESCRIPTION);
	        List<TimesheetValueInfo> timesheetValueInfoList = new ArrayList<>();
	
			if (timesheetValueSoapObject.hasProperty(sTIMESHEET_VALUE_INFO_LIST)) {
				SoapObject timesheetValueInfoListSoapObject = (SoapObject) timesheetValueSoapObject.getPropertySafely(sTIMESHEET_VALUE_INFO_LIST);
	            int timesheetValueInfoCount = timesheetValueInfoListSoapObject.getPropertyCount();
	            for (int j = 0; j < timesheetValueInfoCount; j++) {
	            	TimesheetValueInfo timesheetValueInfo = readTimesheetValueInfo(timesheetValueInfoListSoapObject, j, value);
	                if (timesheetValueInfo != null) {
	                	timesheetValueInfoList.add(timesheetValueInfo);
	                }
	            }
			}
			
			// A value is built even when it has no info list; it is null only when reading throws.
			timesheetValue = new TimesheetValue(value, description, timesheetValueInfoList);
		} catch (Exception ex) {
		}
		
		return timesheetValue; 
    }

    private TimesheetValueInfo readTimesheetValueInfo(SoapObject timesheetValueInfoListSoapObject, int j, String value) {
		SoapObject timesheetValueInfoSoapObject = (SoapObject) timesheetValueInfoListSoapObject.getProperty(j);
    	TimesheetValueInfo timesheetValueInfo = null;
		try {
	        String valueInfo = timesheetValueInfoSoapObject.getPropertySafelyAsString(sVALUE);
	        String description = timesheetValueInfoSoapObject.getPropertySafelyAsString(sDESCRIPTION);
	        String columnName = timesheetValueInfoSoapObject.getPropertySafelyAsString(sCOLUMN_NAME);
	
			// Value, description and column name are taken per info row; a failure while reading
			// them gives null, which the caller skips.
			timesheetValueInfo = new TimesheetValueInfo(valueInfo, description, columnName);
		} catch (Exception ex) {
    	}
		
		return timesheetValueInfo; 
    }

	/**
     * Create Input Object in order to execute GetTimesheetValues procedure.
     * 
     * @param namespace
     * 		Namespace of the created objects.
     * @param requestType
     * 		Request type.
     * @param resourceId
     * 		Specific resource ID.
     * @param dateFrom
     * 		Start date of specific time period.
     * @param dateTo
     * 		End date of specific time period.
     * @param lastVirtualEntryWorkDays
     * 		Work day whose work order and project are used as related filters.
     * @param filterCode
     *      Specific filter code
     * @return
     *      Input object added to request object.
     */
	public SoapObject createInput(String namespace, String requestType, String resourceId, String dateFrom, String dateTo, VirtualEntryWorkDay lastVirtualEntryWorkDays, String filterCode) {
		// Filters are appended in a fixed order: attribute_id, resource_id, the date pair, related
		// filters, then filter_code. requestType must not be null, since it is compared below.
		SoapObject input = new SoapObject(namespace, sINPUT);

        // Set property Request Type, which is mandatory, to soap object
        input.addProperty(sREQUEST_TYPE, requestType);

        SoapObject filterList = new SoapObject(namespace, sFILTER_LIST);

        // Add Filter SoapObjects to filterList as well as set resource identifier, date from and date to

        String attributeId = getAttributeIdFilterToAdd(requestType);
        // Request types with no known id, or a dimension with no stored preference, send no
        // attribute_id filter.
        if (attributeId != null) {
            filterList.addSoapObject(createFilter(namespace, sATTRIBUTE_ID, attributeId));
        }

        if (resourceId != null) {
            filterList.addSoapObject(createFilter(namespace, sRESOURCE_ID, resourceId));
        }

        // Dates are sent only as a pair and never for timecodedefaults; if either is null, both
        // are left out.
        if (dateFrom != null && dateTo != null && (requestType.compareTo(TIME_CODE_DEFAULTS) != 0)) {
            filterList.addSoapObject(createFilter(namespace, sDATE_FROM, dateFrom));
            filterList.addSoapObject(createFilter(namespace, sDATE_TO, dateTo));
        }

        // Related requests
        if ((requestType.compareTo(ACTIVITY) == 0) || ((requestType.compareTo(PROJECT) == 0))) {
            if (lastVirtualEntryWorkDays.workOrder != null && lastVirtualEntryWorkDays.workOrder.compareTo("") != 0) {
                filterList.addSoapObject(createFilter(namespace, WORK_ORDER, lastVirtualEntryWorkDays.workOrder));
            }

            if (requestType.compareTo(ACTIVITY) == 0) {
                if (lastVirtualEntryWorkDays.project != null && lastVirtualEntryWorkDays.project.compareTo("") != 0) {
                    filterList.addSoapObject(createFilter(namespace, PROJECT, lastVirtualEntryWorkDays.project));
                }

                // Activity requests also carry an extra input object named activity inside the
                // filter list, alongside the Filter entries.
                SoapObject relatedRequest = new SoapObject(namespace, sINPUT);
                relatedRequest.addProperty(sNAME, ACTIVITY);
                filterList.addSoapObject(relatedRequest);
            }
        }

        // For requestType "project", resourceId "42", both dates and a work day whose work order
        // is "W1", the list holds attribute_id=B0, resource_id=42, date_from, date_to and
        // work_order=W1, then filter_code when one is given.
        if (filterCode != null) {
            filterList.addSoapObject(createFilter(namespace, sFILTER_CODE, filterCode));
        }

        input.addSoapObject(filterList);
		    		
		return input;
	}

    /**
     * Creates a Filter SoapObject with property Name and Value
     */
	private SoapObject createFilter(String namespace, String name, String value) {
    	SoapObject filter = new SoapObject(namespace, sFILTER);
    	filter.addProperty(sNAME, name);
    	filter.addProperty(sVALUE, value);    		
		return filter;
	}

    /**
     * Gets Attribute Id Filter to add
     */
	private String getAttributeIdFilterToAdd(String requestType) {
        String attributeId = null;

        // Fixed request types map to constant ids; the first chain and the later checks are
        // separate, but a requestType equals at most one constant, so at most one branch assigns.
        if (requestType.compareTo(WORK_ORDER) == 0) {
            attributeId = sID_WORK_ORDER;
        } else if (requestType.compareTo(ACTIVITY) == 0) {
            attributeId = sID_ACTIVITY;
        } else if (requestType.compareTo(PROJECT) == 0) {
            attributeId = sID_PROJECT;
        } else if (requestType.compareTo(JOB_TYPE) == 0) {
            attributeId = sID_JOB_TYPE;
        } else if (requestType.compareTo(ACE) == 0) {
            attributeId = sID_ACE;
        } else if (requestType.compareTo(TIME_CODE_DEFAULTS) == 0) {
            attributeId = sID_TIME_CODE;
        }

        // Dimension types take the id from the stored preference of the same number; with none
        // stored, attributeId stays null.
        if (requestType.compareTo(DIM1) == 0) {
			TimesheetValue timesheetValue = TimesheetDynamicPreference.getDim(mContext, 1);
			if (timesheetValue != null) {
				attributeId = timesheetValue.value;
			}
		}

        if (requestType.compareTo(DIM2) == 0) {
			TimesheetValue timesheetValue = TimesheetDynamicPreference.getDim(mContext, 2);
			if (timesheetValue != null) {
				attributeId = timesheetValue.value;
			}
		}

        if (requestType.compareTo(DIM3) == 0) {
			TimesheetValue timesheetValue = TimesheetDynamicPreference.getDim(mContext, 3);
			if (timesheetValue != null) {
				attributeId = timesheetValue.value;
			}
		}

        if (requestType.compareTo(DIM4) == 0) {
			TimesheetValue timesheetValue = TimesheetDynamicPreference.getDim(mContext, 4);
			if (timesheetValue != null) {
				attributeId = timesheetValue.value;
			}
		}

        if (requestType.compareTo(POSITION) == 0) {
            attributeId = sID_POSITION;
        } else if (requestType.compareTo(DEPARTMENT) == 0) {
            attributeId = sID_DEPARTMENT;
        }

        // Unmatched request types return null.
        return attributeId;
    }
	
}
