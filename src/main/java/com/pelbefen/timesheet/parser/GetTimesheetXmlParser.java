/*
 * Turns the ksoap2 SoapObject returned by GetTimesheet into Period objects, each holding
 * TimesheetEntry objects, each of which holds WorkDay objects. The constructor unwraps the
 * GetTimesheetResult child once into mFullResponse, and both readResourceId and readPeriodList
 * read from that shared node. Parsing goes from readPeriodList to readPeriodType for each period,
 * then to readEntry for each entry, then to readWorkDay for each day. Each record reader catches
 * any exception and returns null, and its caller drops nulls, so one malformed record is skipped
 * instead of failing the whole list.
 */
package com.pelbefen.timesheet.parser;

import android.content.Context;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.util.GeneralFunctionality;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * SoapResponseParser - handles the response from GetTimesheet
 */
public class GetTimesheetXmlParser {

    /**
     * Name of the wrapper element the constructor unwraps before any other key is looked up.
     */
    private static final String sSTRING_GET_TIMESHEET_RESULT = "GetTimesheetResult";

    /* ResourceId */
    private static final String sRESOURCE_ID = "ResourceId";
    /**
     * Formats to "0" and is returned by readResourceId when there is no response or no ResourceId.
     */
    private static final String sDEFAULT_RESOURCE_ID = String.format("%d", 0);
    /* PeriodList + Period (ids + dates included) */
    private static final String sPERIOD_LIST = "PeriodList";
    /**
     * Period fields; both dates must match GeneralFunctionality.DATE_TIME_FORMATTER, or
     * readPeriodType returns null.
     */
    private static final String sPERIOD_ID = "PeriodId";
    private static final String sDATE_FROM = "DateFrom";
    private static final String sDATE_TO = "DateTo";
    /* PeriodType */
    private static final String sSTATUS = "Status";
    /**
     * Child list of a period; every child is read as an entry by readEntry.
     */
    private static final String sENTRY_LIST = "EntryList";
    /* Entry */
    private static final String sIDENTIFIER = "Identifier";

    /**
     * Entry field keys. Most code keys are read without a default, while every *_description key
     * and the ace, rate and unit keys are read with a fallback value.
     */
    private static final String sWF_STATE = "WfState";
    private static final String sACTIVITY = "Activity";
    private static final String sACTIVITY_DESCRIPTION = "Activity_description";
    private static final String sDESCRIPTION = "Description";
    private static final String sJOB_TYPE = "JobType";
    private static final String sJOB_TYPE_DESCRIPTION = "JobType_description";
    private static final String sPROJECT = "Project";
    private static final String sPROJECT_DESCRIPTION = "Project_description";
    private static final String sTIMECODE = "TimeCode";
    private static final String sTIMECODE_DESCRIPTION = "TimeCode_description";
    private static final String sWORK_ORDER = "WorkOrder";
    private static final String sWORK_ORDER_DESCRIPTION = "WorkOrder_description";
    private static final String sEXTERNAL_REF = "ExternalRef";
    private static final String sDIM1 = "Dim1";
    private static final String sDIM1_DESCRIPTION = "Dim1_description";
    private static final String sDIM2 = "Dim2";
    private static final String sDIM2_DESCRIPTION = "Dim2_description";
    private static final String sDIM3 = "Dim3";
    private static final String sDIM3_DESCRIPTION = "Dim3_description";
    private static final String sDIM4 = "Dim4";
    private static final String sDIM4_DESCRIPTION = "Dim4_description";
    private static final String sPOSITION = "Position";
    private static final String sPOSITION_DESCRIPTION = "Position_description";
    private static final String sINV_VALUE = "InvValue";
    private static final String sCOST_C = "CostC";
    private static final String sCOST_C_DESCRIPTION = "CostC_description";
    private static final String sCOST_CAT = "CostCat";
    private static final String sCOST_CAT_DESCRIPTION = "CostCat_description";
    private static final String sINC_CAT = "IncCat";
    private static final String sINC_CAT_DESCRIPTION = "IncCat_description";
    private static final String sACE = "Ace";
    private static final String sACE_DESCRIPTION = "Ace_description";
    private static final String sACE_UNIT = "Ace_unit";
    private static final String sRATE_CODE = "RateCode";
    private static final String sRATE_CODE_DESCRIPTION = "RateCode_description";
    private static final String sRATE = "Rate";
    private static final String sUNIT = "Unit";
    private static final String sUNIT_DESCRIPTION = "Unit_description";

    /* WorkDayList + WorkDay  */
    private static final String sWORK_DAY_LIST = "WorkDayList";
    /**
     * WorkDay fields; HoursWorked must parse as a double, or that day is dropped.
     */
    private static final String sDAY = "Day";
    private static final String sHOURS_WORKED = "HoursWorked";

    /*
     * Workflow
     */
    private static final String sWORK_FLOW_LOG = "WorkflowLog";

    // global variables for reading
    private Context mContext;
    /**
     * Stays null when the constructor gets a null response, in which case the read methods return
     * their defaults.
     */
    private SoapObject mFullResponse;

    // public constructor with the full response to parse
    public GetTimesheetXmlParser(Context context, SoapObject response) {
        mContext = context;
        // A null response leaves mFullResponse null instead of throwing here.
        if (response != null) {
            // Passing response as the fallback means that when GetTimesheetResult is absent, the
            // response itself is parsed as the result node.
            mFullResponse = (SoapObject) response.getPropertySafely(sSTRING_GET_TIMESHEET_RESULT, response);
        }
    }

    /**
     * Returns periods in the order the server sent them; the list is never null.
     */
    public List<Period> readResponse() {
        return readPeriodList();
    }

    /**
     * Read ResourceId from the response.
     */
    public String readResourceId() {
        // Yields "0" both when there is no response and when ResourceId is absent.
        return mFullResponse != null
                ? mFullResponse.getPropertySafelyAsString(sRESOURCE_ID, sDEFAULT_RESOURCE_ID)
                : sDEFAULT_RESOURCE_ID;
    }

    /**
     * Read list or array of PeriodType records from the response.
     */
    public List<Period> readPeriodList() {
        // Returned even when nothing parses, so callers get an empty list rather than null.
        List<Period> periodList = new ArrayList<>();

        if (mFullResponse != null) {
            // The null fallback makes a missing PeriodList leave the result empty instead of
            // throwing.
            SoapObject periodSoapList = (SoapObject) mFullResponse.getPropertySafely(sPERIOD_LIST, null);

            if (periodSoapList != null) {
                int propertyCount = periodSoapList.getPropertyCount();
                // Every child of PeriodList is treated as one period, whatever its element name.
                for (int i = 0; i < propertyCount; i++) {
                    Period periodType = readPeriodType(periodSoapList, i);

                    // Null marks a period whose fields failed to parse in readPeriodType.
                    if (periodType != null) {
                        periodList.add(periodType);
                    }
                }
            }
        }

        return periodList;
    }

    /**
     * Parse PeriodType object from response.
     */
    public Period readPeriodType(SoapObject soapResponse, int index) {

        // create PeriodType object here
        SoapObject entity = (SoapObject) soapResponse.getProperty(index);

        Period output;

        try {
            // A missing or non-numeric PeriodId makes parseInt throw, and the catch below turns
            // the whole period into null.
            int periodId = Integer.parseInt(entity.getPropertySafelyAsString(sPERIOD_ID));
            // Status falls back to "P" when absent.
            String status = entity.getPropertySafelyAsString(sSTATUS, "P");
            Date dateFrom = GeneralFunctionality.DATE_TIME_FORMATTER.parse(entity.getPropertySafelyAsString(sDATE_FROM));
            Date dateTo = GeneralFunctionality.DATE_TIME_FORMATTER.parse(entity.getPropertySafelyAsString(sDATE_TO));

            // Any failure while reading EntryList, including its absence, is handled only by the
            // catch below, which discards the whole period.
            SoapObject entrySoapList = (SoapObject) entity.getPropertySafely(sENTRY_LIST);

            int nrEntries = entrySoapList.getPropertyCount();
            // Sized to the number of children, although entries may be skipped.
            List<TimesheetEntry> mEntryList = new ArrayList<>(nrEntries);
            for (int i = 0; i < nrEntries; i++) {

                // periodId is passed down so each entry records which period it belongs to.
                TimesheetEntry ent = readEntry(entrySoapList, i, periodId);

                // only keep entries that have work days
                if (ent != null && ent.getWorkDayList().size() > 0) {
                    // This also drops entries whose WorkDayList was missing or whose days all
                    // failed in readWorkDay.
                    mEntryList.add(ent);
                }

            }

            // initialize object correctly
            output = new Period(mContext, periodId, status, dateFrom, dateTo);
            // Entries are attached after construction, so the Period is built before its list is
            // set.
            output.setEntryList(mEntryList);

        } catch (Exception exc) {
            // readPeriodList filters this null out.
            output = null;
        }

        return output;
    }

    /** Parse Entry object from response */
    public TimesheetEntry readEntry(SoapObject soapResponse, int index, int periodId) {

        // create Entry here
        SoapObject entry = (SoapObject) soapResponse.getProperty(index);

        TimesheetEntry output;

        try {
            // initialize Entry
            long identifier = Long.parseLong(entry.getPropertySafelyAsString(sIDENTIFIER));
            // Same "P" default as the period status.
            String status = entry.getPropertySafelyAsString(sSTATUS, "P");
            String wfState = entry.getPropertySafelyAsString(sWF_STATE);
            String activity = entry.getPropertySafelyAsString(sACTIVITY);
            // Every description key falls back to "", whereas the matching code keys have no
            // default.
            String activityDescription = entry.getPropertySafelyAsString(sACTIVITY_DESCRIPTION, "");
            String description = entry.getPropertySafelyAsString(sDESCRIPTION);

            String jobType = entry.getPropertySafelyAsString(sJOB_TYPE);
            String jobTypeDescription = entry.getPropertySafelyAsString(sJOB_TYPE_DESCRIPTION, "");
            String project = entry.getPropertySafelyAsString(sPROJECT);
            String projectDescription = entry.getPropertySafelyAsString(sPROJECT_DESCRIPTION, "");

            String timeCode = entry.getPropertySafelyAsString(sTIMECODE);
            String timeCodeDescription = entry.getPropertySafelyAsString(sTIMECODE_DESCRIPTION, "");
            String workOrder = entry.getPropertySafelyAsString(sWORK_ORDER);
            String workOrderDescription = entry.getPropertySafelyAsString(sWORK_ORDER_DESCRIPTION, "");

            String externalRef = entry.getPropertySafelyAsString(sEXTERNAL_REF);
            String acDim1 = entry.getPropertySafelyAsString(sDIM1);
            String acDim1Description = entry.getPropertySafelyAsString(sDIM1_DESCRIPTION, "");
            String acDim2 = entry.getPropertySafelyAsString(sDIM2);
            String acDim2Description = entry.getPropertySafelyAsString(sDIM2_DESCRIPTION, "");
            String acDim3 = entry.getPropertySafelyAsString(sDIM3);
            String acDim3Description = entry.getPropertySafelyAsString(sDIM3_DESCRIPTION, "");
            String acDim4 = entry.getPropertySafelyAsString(sDIM4);
            String acDim4Description = entry.getPropertySafelyAsString(sDIM4_DESCRIPTION, "");

            String position = entry.getPropertySafelyAsString(sPOSITION);
            String positionDescription = entry.getPropertySafelyAsString(sPOSITION_DESCRIPTION, "");
            // InvValue has no default, so a missing or non-numeric value throws and discards the
            // entry. Rate below falls back to "0" instead.
            double invValue = Double.parseDouble(entry.getPropertySafelyAsString(sINV_VALUE));
            String costC = entry.getPropertySafelyAsString(sCOST_C);
            String costCDescription = entry.getPropertySafelyAsString(sCOST_C_DESCRIPTION, "");
            String costCat = entry.getPropertySafelyAsString(sCOST_CAT);
            String costCatDescription = entry.getPropertySafelyAsString(sCOST_CAT_DESCRIPTION, "");
            String incCat = entry.getPropertySafelyAsString(sINC_CAT);
            String incCatDescription = entry.getPropertySafelyAsString(sINC_CAT_DESCRIPTION, "");

            String ace = entry.getPropertySafelyAsString(sACE, "");
            String aceDescription = entry.getPropertySafelyAsString(sACE_DESCRIPTION, "");
            String aceUnit = entry.getPropertySafelyAsString(sACE_UNIT, "");

            String rateCode = entry.getPropertySafelyAsString(sRATE_CODE, "");
            String rateCodeDescription = entry.getPropertySafelyAsString(sRATE_CODE_DESCRIPTION, "");
            double rate = Double.parseDouble(entry.getPropertySafelyAsString(sRATE, "0"));
            // Unit falls back to "H" when absent.
            String unit = entry.getPropertySafelyAsString(sUNIT, "H");
            String unitDescription = entry.getPropertySafelyAsString(sUNIT_DESCRIPTION, "");

            List<WorkDay> workDayList = new ArrayList<>();

            // iterate through WorkDayList - get work days
            if (entry.hasProperty(sWORK_DAY_LIST)) {
                SoapObject workdayList = (SoapObject)entry.getProperty(sWORK_DAY_LIST);
                int nrWorkDays = workdayList.getPropertyCount();
                for (int i = 0; i < nrWorkDays; i++) {
                    // entryId is always -1 here. The flag is 1 when identifier is 0 and 0
                    // otherwise: identifier 0 gives flag 1, identifier 57 gives flag 0.
                    WorkDay ret = readWorkDay(workdayList, i, -1, identifier == 0 ? 1 : 0);

                    if (ret != null) {
                        workDayList.add(ret);
                    }
                }
            }

            // An optional list of strings; it stays empty when WorkflowLog is absent.
            List<String> workFlowLog = new ArrayList<>();
            if (entry.hasProperty(sWORK_FLOW_LOG)) {
                SoapObject workflowLogList = (SoapObject)entry.getProperty(sWORK_FLOW_LOG);
                // Despite its name, this counts workflow log items, not work days.
                int nrWorkDays = workflowLogList.getPropertyCount();
                for (int i = 0; i < nrWorkDays; i++) {
                    // Each child is read as a string by position.
                    String ret = workflowLogList.getPropertyAsString(i);

                    if (ret != null) {
                        workFlowLog.add(ret);
                    }
                }
            }

            // periodId from readPeriodType is stored on the entry as the last constructor
            // argument.
            output = new TimesheetEntry(mContext, identifier, status, wfState,
                    activity, activityDescription, description,
                    jobType, jobTypeDescription, project, projectDescription,
                    timeCode, timeCodeDescription,
                    workOrder, workOrderDescription,
                    externalRef,
                    acDim1, acDim1Description,
                    acDim2, acDim2Description,
                    acDim3, acDim3Description,
                    acDim4, acDim4Description,
                    position, positionDescription, invValue,
                    costC, costCDescription, costCat, costCatDescription,
                    incCat, incCatDescription,
                    ace, aceDescription, aceUnit,
                    rateCode, rateCodeDescription, rate,
                    unit, unitDescription, periodId);
            // set the list of work days here
            output.setWorkDayList(workDayList);
            // Both lists are set after construction and may be empty.
            output.setWorkFlowLog(workFlowLog);

        } catch (Exception exc) {
            // Any parse failure above yields null, which readPeriodType skips.
            output = null;
        }

        return output;
    }

    /**
     * Create WorkDay object here from response.
     */
    public WorkDay readWorkDay(SoapObject soapResponse, int index, long entryId, int flag) {

        // The cast runs before the try, so a child that is not a SoapObject throws out of this
        // method instead of returning null.
        SoapObject workDay = (SoapObject) soapResponse.getProperty(index);

        WorkDay resp = null;

        try {
            // Day is kept as the raw string from the response; it is not parsed into a date here.
            String day = workDay.getPropertySafelyAsString(sDAY);
            // A missing or non-numeric HoursWorked throws, and the catch returns null so readEntry
            // skips this day.
            double hoursWorked = Double.parseDouble(workDay.getPropertySafelyAsString(sHOURS_WORKED));

            // create workDay object
            resp = new WorkDay(mContext, day, hoursWorked, entryId, flag);

        } catch (Exception exc) {
            // The entry keeps its other days; only this one is dropped.
            resp = null;
        }

        // Null only when parsing Day or HoursWorked failed.
        return resp;
    }

}
