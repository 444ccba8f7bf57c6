/*
 * Converts a timesheet period into the nested SOAP input for an add-timesheet call, and turns the
 * service reply back into a period. createInputPropertyForTheRequest walks the period's entries
 * and their work days into nested objects. readResponse runs loadPeriod, which passes the reply's
 * period list to parsePeriod; parsePeriod calls parseEntry for each entry, and parseEntry calls
 * parseWorkDay for each day. During parsing, time codes and work units are read from
 * TimesheetDataManager to scale day-based values. The period last built or parsed is kept in
 * mPeriod for getPeriod.
 */
package com.pelbefen.timesheet.parser;

import android.content.Context;

import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.util.GeneralFunctionality;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AddTimesheetXmlParser {

	/**
	 * Child element names shared by the request builder and the reply reader; lookups are by exact
	 * name, so each must match the service's element name.
	 */
	private static final String sIDENTIFIER = "Identifier";
	private static final String sSTATUS = "Status";
	private static final String sDESCRIPTION = "Description";
	private static final String sPROJECT = "Project";
	private static final String sPROJECT_DESCRIPTION = "Project_description";
	private static final String sTIME_CODE = "TimeCode";
	private static final String sTIME_CODE_DESCRIPTION = "TimeCode_description";
	private static final String sWORK_ORDER = "WorkOrder";
	private static final String sWORK_ORDER_DESCRIPTION = "WorkOrder_description";
	private static final String sACE = "Ace";
	private static final String sACE_DESCRIPTION = "Ace_description";
	private static final String sUNIT = "Unit";
	private static final String sUNIT_DESCRIPTION = "Unit_description";
	private static final String sEXTERNAL_REF = "ExternalRef";
	private static final String sDAY = "Day";
	private static final String sHOURS_WORKDED = "HoursWorked";

	/**
	 * Holds the AddTimesheetResult child of the reply, or the reply itself when that child is
	 * absent, because the reply is passed as the default; stays null when the constructor got a
	 * null reply.
	 */
	public SoapObject fullResponse;

	private static final String sRESPONSE = "Response";
	private static final String sSTRING_ADD_TIMESHEET_RESULT = "AddTimesheetResult";
	private static final String sTIMESHEET_RESPONSE_LIST = "TimesheetResponseList";
	private static final String sINPUT = "input";
	private static final String sJOB_TYPE = "JobType";
	private static final String sJOB_TYPE_DESCRIPTION = "JobType_description";
	private static final String sPOSITION = "Position";
	private static final String sPOSITION_DESCRIPTION = "Position_description";
	private static final String sCOSTC = "CostC";
	private static final String sCOSTC_DESCRIPTION = "CostC_description";
	private static final String sCOST_CAT = "CostCat";
	private static final String sCOST_CAT_DESCRIPTION = "CostCat_description";
	private static final String sINC_CAT = "IncCat";
	private static final String sINC_CAT_DESCRIPTION = "IncCat_description";
	private static final String sRATE_CODE = "RateCode";
	private static final String sRATE_CODE_DESCRIPTION = "RateCode_description";
	private static final String sRATE = "Rate";
	private static final String sINV_VALUE = "InvValue";
	private static final String sDATE_FROM = "DateFrom";
	private static final String sDATE_TO = "DateTo";
	private static final String sENTRY_LIST = "EntryList";
	private static final String sENTRY = "Entry";
	private static final String sWF_STATE = "WfState";
	private static final String sACE_UNIT = "Ace_unit";
	private static final String sDIM1 = "Dim1";
	private static final String sDIM1_DESCRIPTION = "Dim1_description";
	private static final String sDIM2 = "Dim2";
	private static final String sDIM2_DESCRIPTION = "Dim2_description";
	private static final String sDIM3 = "Dim3";
	private static final String sDIM3_DESCRIPTION = "Dim3_description";
	private static final String sDIM4 = "Dim4";
	private static final String sDIM4_DESCRIPTION = "Dim4_description";
	private static final String sPERIOD_LIST = "PeriodList";
	private static final String sPERIOD_TYPE = "PeriodType";
	private static final String sPERIOD_ID = "PeriodId";
	private static final String sWORKDAY_LIST = "WorkDayList";
	private static final String sWORKDAY = "WorkDay";
	private static final String sACTIVITY = "Activity";
	private static final String sACTIVITY_DESCRIPTION = "Activity_description";

	/**
	 * Last period passed to createInputPropertyForTheRequest or produced by loadPeriod; it becomes
	 * null after a failed parse.
	 */
	private Period mPeriod;
	private Context mContext;

	/**
	 * readStatus falls back to "NOT OK" when the reply given here is null, because fullResponse is
	 * then left null.
	 */
	public AddTimesheetXmlParser(Context context, SoapObject response) {
		mContext = context;
		if (response != null) {
			fullResponse = (SoapObject) response.getPropertySafely(sSTRING_ADD_TIMESHEET_RESULT, response);
		}
	}

	/**
	 * Builds input > PeriodList > PeriodType, which holds the id, status, both dates and an
	 * EntryList; each Entry holds its fields and a WorkDayList of Day/HoursWorked pairs. ksoap2
	 * serializes properties in the order they are added, so reordering these calls reorders the
	 * request's elements.
	 */
	public SoapObject createInputPropertyForTheRequest(String aNamespace, Period aPeriod) {

		// Stored so that getPeriod returns the submitted period before any reply is read;
		// loadPeriod later overwrites it.
		this.mPeriod = aPeriod;

		SoapObject input = new SoapObject(aNamespace, sINPUT);

		SoapObject periodList = new SoapObject(aNamespace, sPERIOD_LIST);
		SoapObject periodType = new SoapObject(aNamespace, sPERIOD_TYPE);
		periodType.addProperty(sPERIOD_ID, this.mPeriod.periodId);
		periodType.addProperty(sSTATUS, this.mPeriod.status);
		// Dates go out through DATE_FORMATTER, while parsePeriod reads the reply's dates with
		// DATE_TIME_FORMATTER.
		periodType.addProperty(sDATE_FROM, GeneralFunctionality.DATE_FORMATTER.format(this.mPeriod.dateFrom));
		periodType.addProperty(sDATE_TO, GeneralFunctionality.DATE_FORMATTER.format(this.mPeriod.dateTo));

		SoapObject entryList = new SoapObject(aNamespace, sENTRY_LIST);

		for (TimesheetEntry entry : this.mPeriod.getEntryList()) {
			SoapObject entryOO = new SoapObject(aNamespace, sENTRY);
			entryOO.addProperty(sIDENTIFIER, entry.identifier);
			entryOO.addProperty(sSTATUS, entry.status);
			// When the service version does not use WfState, the element is left out entirely
			// rather than sent empty.
			if (TimesheetWebserviceVersion.useWfState(mContext)) {
				entryOO.addProperty(sWF_STATE, entry.wfState);
			}
			entryOO.addProperty(sACTIVITY, entry.activity);
			entryOO.addProperty(sDESCRIPTION, entry.description);
			entryOO.addProperty(sPROJECT, entry.project);
			entryOO.addProperty(sTIME_CODE, entry.timeCode);
			entryOO.addProperty(sWORK_ORDER, entry.workOrder);
			entryOO.addProperty(sJOB_TYPE, entry.jobType);
			entryOO.addProperty(sACE, entry.ace);
			entryOO.addProperty(sUNIT, entry.getUnit());
			// Sent as text; for example, an invValue of 3 is sent as "3.0".
			entryOO.addProperty(sINV_VALUE, Double.toString(entry.invValue));
			entryOO.addProperty(sEXTERNAL_REF, entry.externalRef);

			SoapObject workDayList = new SoapObject(aNamespace, sWORKDAY_LIST);
			for (WorkDay day : entry.getWorkDayList()) {
				SoapObject workDay = new SoapObject(aNamespace, sWORKDAY);
				workDay.addProperty(sDAY, day.day);
				workDay.addProperty(sHOURS_WORKDED, String.valueOf(day.hoursWorked));
				workDayList.addSoapObject(workDay);
			}
			entryOO.addSoapObject(workDayList);

			entryList.addSoapObject(entryOO);
		}
		periodType.addSoapObject(entryList);

		periodList.addSoapObject(periodType);
		input.addSoapObject(periodList);

		return input;
	}

	/**
	 * Returns null when the reply holds no parsable period, and stores the same value in mPeriod.
	 */
	public Period readResponse() {
		loadPeriod();
		return this.mPeriod;
	}

	/**
	 * Reduces TimesheetResponseList/Response/Status to one string: "OK" is returned unchanged,
	 * while "Failed" becomes "NOT OK: Failed". A null fullResponse or a wrong element type throws
	 * inside the try and yields plain "NOT OK".
	 */
	String readStatus() {
		String result = "NOT OK";
		try {
			// extracting status response
			SoapObject timesheetResponseList = (SoapObject) fullResponse.getPropertySafely(sTIMESHEET_RESPONSE_LIST);
			SoapObject responseOO = (SoapObject) timesheetResponseList.getPropertySafely(sRESPONSE);
			String status = responseOO.getPropertySafelyAsString(sSTATUS);

			if (!status.startsWith("OK")) {
				status = "NOT OK: " + status;
			}
			result = status;
		} catch (Exception e) {
			result = "NOT OK";
		}

		return result;
	}

	/**
	 * Only a ClassCastException is swallowed, which leaves periodList null; parsePeriod then fails
	 * on it and returns null, so mPeriod is cleared instead of keeping the submitted period.
	 */
	Period loadPeriod() {
		SoapObject periodList = null;
		try {
			periodList = (SoapObject) fullResponse.getPropertySafely(sPERIOD_LIST);
		} catch (ClassCastException cCE) {
		}
		this.mPeriod = parsePeriod(periodList);

		return this.mPeriod;
	}

	/**
	 * Reads the PeriodType and builds a Period with its entries. Any exception, such as a
	 * non-numeric PeriodId or an unparsable date, makes the whole result null.
	 */
	Period parsePeriod(SoapObject periodList) {
		Period result;

		try {

			SoapObject periodType = (SoapObject) periodList.getPropertySafely(sPERIOD_TYPE);
			int periodId = Integer.parseInt(periodType.getPropertySafelyAsString(sPERIOD_ID));
			// Loaded once per period and shared by every entry's day parsing; it is only consulted
			// for day-based time codes.
			List<WorkUnit> workUnitList = loadWorkUnitList(periodId);
			String status = periodType.getPropertySafelyAsString(sSTATUS);
			Date dateFrom = GeneralFunctionality.DATE_TIME_FORMATTER.parse(periodType.getPropertySafelyAsString(sDATE_FROM));
			Date dateTo = GeneralFunctionality.DATE_TIME_FORMATTER.parse(periodType.getPropertySafelyAsString(sDATE_TO));

			SoapObject entryList = (SoapObject) periodType.getPropertySafely(sENTRY_LIST);

			int count = entryList.getPropertyCount();

			List<TimesheetEntry> timesheetEntries = new ArrayList<TimesheetEntry>(count);

			for (int i = 0; i < count; i++) {
				TimesheetEntry timesheetEntry = parseEntry(entryList, i, periodId, workUnitList);
				// Entries that failed to parse, or that have no days left because every day failed
				// (for example, a non-numeric HoursWorked), are dropped.
				if (timesheetEntry != null) {
					if (timesheetEntry.getWorkDayList().size() > 0) {
						timesheetEntries.add(timesheetEntry);
					}
				}
			}

			result = new Period(mContext, periodId, status, dateFrom, dateTo);

			result.setEntryList(timesheetEntries);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns null on any exception inside the try, such as a non-numeric Identifier, InvValue or
	 * Rate, and parsePeriod then skips the entry. The cast on the next line sits outside the try,
	 * so a failure there reaches parsePeriod's catch and nulls the whole period.
	 */
	TimesheetEntry parseEntry(SoapObject entryList, int i, int periodId, List<WorkUnit> workUnitList) {
		SoapObject entry = (SoapObject) entryList.getProperty(i);
		TimesheetEntry result;

		try {
			long identifier = Long.parseLong(entry.getPropertySafelyAsString(sIDENTIFIER));
			String status = entry.getPropertySafelyAsString(sSTATUS);
			String wfState = entry.getPropertySafelyAsString(sWF_STATE);
			String activity = entry.getPropertySafelyAsString(sACTIVITY);
			// Descriptions, Ace, Ace_unit and RateCode fall back to an empty string when absent,
			// InvValue and Rate fall back to 0, and Unit falls back to H.
			String activityDescription = entry.getPropertySafelyAsString(sACTIVITY_DESCRIPTION, "");
			String description = entry.getPropertySafelyAsString(sDESCRIPTION);
			String jobType = entry.getPropertySafelyAsString(sJOB_TYPE);
			String jobTypeDescription = entry.getPropertySafelyAsString(sJOB_TYPE_DESCRIPTION, "");
			String project = entry.getPropertySafelyAsString(sPROJECT);
			String projectDescription = entry.getPropertySafelyAsString(sPROJECT_DESCRIPTION, "");
			String timeCode = entry.getPropertySafelyAsString(sTIME_CODE);
			String timeCodeDescription = entry.getPropertySafelyAsString(sTIME_CODE_DESCRIPTION, "");
			String workOrder = entry.getPropertySafelyAsString(sWORK_ORDER);
			String workOrderDescription = entry.getPropertySafelyAsString(sWORK_ORDER_DESCRIPTION, "");
			String externalRef = entry.getPropertySafelyAsString(sEXTERNAL_REF);
			String dim1 = entry.getPropertySafelyAsString(sDIM1);
			String dim1Description = entry.getPropertySafelyAsString(sDIM1_DESCRIPTION, "");
			String dim2 = entry.getPropertySafelyAsString(sDIM2);
			String dim2Description = entry.getPropertySafelyAsString(sDIM2_DESCRIPTION, "");
			String dim3 = entry.getPropertySafelyAsString(sDIM3);
			String dim3Description = entry.getPropertySafelyAsString(sDIM3_DESCRIPTION, "");
			String dim4 = entry.getPropertySafelyAsString(sDIM4);
			String dim4Description = entry.getPropertySafelyAsString(sDIM4_DESCRIPTION, "");
			String position = entry.getPropertySafelyAsString(sPOSITION);
			String positionDescription = entry.getPropertySafelyAsString(sPOSITION_DESCRIPTION, "");
			double invValue = Double.parseDouble(entry.getPropertySafelyAsString(sINV_VALUE, "0"));
			String costC = entry.getPropertySafelyAsString(sCOSTC);
			String costCDescription = entry.getPropertySafelyAsString(sCOSTC_DESCRIPTION, "");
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
			String unit = entry.getPropertySafelyAsString(sUNIT, "H");
			String unitDescription = entry.getPropertySafelyAsString(sUNIT_DESCRIPTION, "");

			// Looked up locally so that parseWorkDay can decide whether this entry's day values
			// are scaled.
			TimeCode timecode = loadTimeCode(timeCode);

			SoapObject workDayList = (SoapObject) entry.getPropertySafely(sWORKDAY_LIST);

			int count = workDayList.getPropertyCount();

			List<WorkDay> entryTimeSheetList = new ArrayList<WorkDay>(count);

			for (int i2 = 0; i2 < count; i2++) {
				// Every day gets -1L as its reportee profile id; a day that fails to parse is
				// skipped without failing the entry.
				WorkDay timesheet = parseWorkDay(workDayList, i2, -1L, timecode, workUnitList);
				if (timesheet != null) {
					entryTimeSheetList.add(timesheet);
				}
			}

			result = new TimesheetEntry(mContext, identifier, status, wfState, activity, activityDescription,
					description, jobType, jobTypeDescription, project, projectDescription, timeCode, timeCodeDescription, workOrder, workOrderDescription, externalRef, dim1, dim1Description,
					dim2, dim2Description, dim3, dim3Description, dim4, dim4Description, position, positionDescription, invValue, costC, costCDescription, costCat, costCatDescription, incCat,
					incCatDescription, ace, aceDescription, aceUnit, rateCode, rateCodeDescription, rate, unit, unitDescription, periodId);

			result.setWorkDayList(entryTimeSheetList);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns null on any exception inside the try, including a non-numeric HoursWorked or a time
	 * code whose unit is null.
	 */
	WorkDay parseWorkDay(SoapObject workDayList, int i, long reporteeProfileId, TimeCode timecode, List<WorkUnit> workUnitList) {

		SoapObject workDay = (SoapObject) workDayList.getProperty(i);
		try {
			// For day-based time codes the worked value is scaled by the work unit of that day
			String day = workDay.getPropertySafelyAsString(sDAY);
			double hoursWorked = Double.parseDouble(workDay.getPropertySafelyAsString(sHOURS_WORKDED));

			// Stays 0.0 when no work unit matches the day, so a day-based value then becomes 0.
			double unitForDay = 0.0;
			if (timecode != null) {
				if (timecode.unit.compareTo("D") == 0) {
					// Work unit dates are formatted with a fixed midnight time in the device's
					// default time zone, so they match only Day strings written in exactly this
					// pattern.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00");
					for (WorkUnit unit : workUnitList) {
						if (sdf.format(unit.dateFrom).compareTo(day) == 0) {
							unitForDay = unit.number;
							break;
						}
					}
					// For example, 1.5 with a matching work unit number of 7.5 becomes 11.25; the
					// first matching unit wins.
					hoursWorked = hoursWorked * unitForDay;
				}
			}
			WorkDay wd = new WorkDay(mContext, day, hoursWorked, reporteeProfileId, 0);

			return wd;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns whichever period was set last, which may be null after a failed parse.
	 */
	public Period getPeriod() {
		return this.mPeriod;
	}

	/**
	 * Builds a new data manager on every call; parseWorkDay copes with a null time code.
	 */
	private TimeCode loadTimeCode(String identifyer) {
		TimesheetDataManager dataManager = new TimesheetDataManager(mContext);
		TimeCode timecode = dataManager.getTimeCode(identifyer);
		return timecode;
	}

	/**
	 * Also builds its own data manager; the returned list is scanned once for each day of every
	 * day-based entry.
	 */
	private List<WorkUnit> loadWorkUnitList(int periodId) {
		TimesheetDataManager dataManager = new TimesheetDataManager(mContext);
		List<WorkUnit> workUnitList = dataManager.getWorkUnitList(periodId);
		return workUnitList;
	}
}
