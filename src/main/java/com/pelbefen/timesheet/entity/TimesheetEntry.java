/*
 * Holds one timesheet entry: a set of booking codes with their descriptions plus a list of WorkDay
 * records. It moves between a SOAP layer (through the Soap* field annotations), the local database
 * (through getContentValues, save and the TimesheetEntryItem column constants) and merge logic
 * that folds work days from matching entries together. Each instance carries a PeriodRepository
 * created from a Context or shared from a copied entry, and exists, save and getUnit use it. The
 * entry row is written before its work days, because each WorkDay needs the entry's internalID,
 * which is only known after the insert.
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.DateFormats;
import unnamed.Logger;
import unnamed.PeriodRepository;
import unnamed.TimesheetUtils;

@SoapEntity("Entry")
public class TimesheetEntry {

    /**
     * Identifier of an entry the server has not numbered yet; while identifier still equals 0,
     * hasUnsyncedWorkDays returns true whatever the work days say.
     */
    public static final int DEFAULT_IDENTIFIER = 0;

    /**
     * internalID given to every newly built entry; save relies on exists() being false for it, so
     * the first save inserts rather than updates.
     */
    public static final int DEFAULT_INTERNAL_ID = -1;

    /**
     * Local database row id; it is not a SOAP field, and save overwrites it with the id returned
     * by insertTimesheetEntry.
     */
    public long internalID;

    /**
     * Server-side identifier; belongsToTimesheetEntryList uses it to choose among several entries
     * with the same codes.
     */
    @SoapField("Identifier")
    @SoapDeserialize
    @SoapSerialize
    public long identifier;

    @SoapField("Status")
    @SoapDeserialize
    @SoapSerialize
    public String status;

    @SoapField("WfState")
    @SoapDeserialize
    @SoapSerialize
    public String wfState;

    @SoapField("Activity")
    @SoapDeserialize
    @SoapSerialize
    public String activity;

    /**
     * Description fields like this one are marked for deserialization only, so they come from the
     * server and are stored locally but are not marked to be serialized back.
     */
    @SoapField("Activity_description")
    @SoapDeserialize
    public String activityDescription;

    @SoapField("Description")
    @SoapDeserialize
    @SoapSerialize
    public String description;

    @SoapField("JobType")
    @SoapDeserialize
    @SoapSerialize
    public String jobType;

    @SoapField("JobType_description")
    @SoapDeserialize
    public String jobTypeDescription;

    @SoapField("Project")
    @SoapDeserialize
    @SoapSerialize
    public String project;

    @SoapField("Project_description")
    @SoapDeserialize
    public String projectDescription;

    @SoapField("TimeCode")
    @SoapDeserialize
    @SoapSerialize
    public String timeCode;

    @SoapField("TimeCode_description")
    @SoapDeserialize
    public String timeCodeDescription;

    @SoapField("WorkOrder")
    @SoapDeserialize
    @SoapSerialize
    public String workOrder;

    @SoapField("WorkOrder_description")
    @SoapDeserialize
    public String workOrderDescription;

    @SoapField("ExternalRef")
    @SoapDeserialize
    public String externalRef;

    @SoapField("Dim1")
    @SoapDeserialize
    @SoapSerialize
    public String dim1;

    @SoapField("Dim1_description")
    @SoapDeserialize
    public String dim1Description;

    @SoapField("Dim2")
    @SoapDeserialize
    @SoapSerialize
    public String dim2;

    @SoapField("Dim2_description")
    @SoapDeserialize
    public String dim2Description;

    @SoapField("Dim3")
    @SoapDeserialize
    @SoapSerialize
    public String dim3;

    @SoapField("Dim3_description")
    @SoapDeserialize
    public String dim3Description;

    @SoapField("Dim4")
    @SoapDeserialize
    @SoapSerialize
    public String dim4;

    @SoapField("Dim4_description")
    @SoapDeserialize
    public String dim4Description;

    @SoapField("Position")
    @SoapDeserialize
    @SoapSerialize
    public String position;

    @SoapField("Position_description")
    @SoapDeserialize
    public String positionDescription;

    @SoapField("InvValue")
    @SoapDeserialize
    @SoapSerialize
    public double invValue;

    @SoapField("CostC")
    @SoapDeserialize
    @SoapSerialize
    public String costC;

    /**
     * Unlike the other description fields, costCDescription is marked for both serialization and
     * deserialization.
     */
    @SoapField("CostC_description")
    @SoapDeserialize
    @SoapSerialize
    public String costCDescription;

    @SoapField("CostCat")
    @SoapDeserialize
    public String costCat;

    @SoapField("CostCat_description")
    @SoapDeserialize
    public String costCatDescription;

    @SoapField("IncCat")
    @SoapDeserialize
    public String incCat;

    @SoapField("IncCat_description")
    @SoapDeserialize
    public String incCatDescription;

    @SoapField("Ace")
    @SoapDeserialize
    @SoapSerialize
    public String ace;

    @SoapField("Ace_description")
    @SoapDeserialize
    public String aceDescription;

    @SoapField("Ace_unit")
    @SoapDeserialize
    public String aceUnit;

    @SoapField("RateCode")
    @SoapDeserialize
    public String rateCode;

    @SoapField("RateCode_description")
    @SoapDeserialize
    public String rateCodeDescription;

    @SoapField("Rate")
    @SoapDeserialize
    @SoapSerialize
    public double rate;

    @SoapField("Unit")
    @SoapDeserialize
    @SoapSerialize
    public String unit;

    @SoapField("Unit_description")
    @SoapDeserialize
    public String unitDescription;

    /**
     * Links the entry to a period; it is not a SOAP field, and belongsToTimesheetEntryList matches
     * only entries with the same periodId.
     */
    public int periodId;

    /**
     * Work days of this entry; deleted days stay in the list with syncStatus DELETED and are
     * skipped by getHoursWorked and mergeIntoWorkDayList.
     */
    @SoapField("WorkDayList")
    @SoapDeserialize
    @SoapSerialize
    public List<WorkDay> workDayList;

    /**
     * Workflow messages from the server; only the last element is stored locally, in the
     * workflow_log column.
     */
    @SoapField("WorkflowLog")
    @SoapDeserialize
    private List<String> workflowLog;

    /**
     * Database access used by exists, save and getUnit; it is created by initializeDataManager or
     * shared by the copy constructor.
     */
    private PeriodRepository periodRepository;

    public TimesheetEntry() {
        // Passes a null Context, identifier 0, invValue 0, rate 0 and unit "H"; every other code
        // and description is null, so each one goes through the main constructor's defaulting.
        this(null, TimesheetEntry.DEFAULT_IDENTIFIER, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, 0, "H", null, 0);
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up in this entry.
     */
    public void setWorkFlowLog(List<String> workflowLog) {
        this.workflowLog = workflowLog;
    }

    /**
     * Builds a fresh, unsaved entry: internalID is -1, and the work day and workflow lists start
     * empty.
     */
    public TimesheetEntry(Context context, long identifier, String status, String wfState, String activity, String activityDescription, String description, String jobType, String jobTypeDescription, String project, String projectDescription, String timeCode, String timeCodeDescription, String workOrder, String workOrderDescription, String externalRef, String dim1, String dim1Description, String dim2, String dim2Description, String dim3, String dim3Description, String dim4, String dim4Description, String position, String positionDescription, double invValue, String costC, String costCDescription, String costCat, String costCatDescription, String incCat, String incCatDescription, String ace, String aceDescription, String aceUnit, String rateCode, String rateCodeDescription, double rate, String unit, String unitDescription, int periodId) {
        // Runs first so the entry has a repository before anything else uses it; a null Context is
        // handed on to PeriodRepository as it is.
        initializeDataManager(context);

        // Marks the entry as not yet stored, so the first save() takes the insert branch.
        this.internalID = DEFAULT_INTERNAL_ID;
        this.identifier = identifier;
        // status, wfState and unit go through valueOrDefault with "P", "N" and "H"; all other
        // strings go through sanitizeString, and the two doubles and periodId are stored as given.
        this.status = TimesheetUtils.valueOrDefault(status, "P");
        this.wfState = TimesheetUtils.valueOrDefault(wfState, "N");
        this.activity = TimesheetUtils.sanitizeString(activity);
        this.activityDescription = TimesheetUtils.sanitizeString(activityDescription);
        this.description = TimesheetUtils.sanitizeString(description);
        this.jobType = TimesheetUtils.sanitizeString(jobType);
        this.jobTypeDescription = TimesheetUtils.sanitizeString(jobTypeDescription);
        this.project = TimesheetUtils.sanitizeString(project);
        this.projectDescription = TimesheetUtils.sanitizeString(projectDescription);
        this.timeCode = TimesheetUtils.sanitizeString(timeCode);
        this.timeCodeDescription = TimesheetUtils.sanitizeString(timeCodeDescription);
        this.workOrder = TimesheetUtils.sanitizeString(workOrder);
        this.workOrderDescription = TimesheetUtils.sanitizeString(workOrderDescription);
        this.externalRef = TimesheetUtils.sanitizeString(externalRef);
        this.dim1 = TimesheetUtils.sanitizeString(dim1);
        this.dim1Description = TimesheetUtils.sanitizeString(dim1Description);
        this.dim2 = TimesheetUtils.sanitizeString(dim2);
        this.dim2Description = TimesheetUtils.sanitizeString(dim2Description);
        this.dim3 = TimesheetUtils.sanitizeString(dim3);
        this.dim3Description = TimesheetUtils.sanitizeString(dim3Description);
        this.dim4 = TimesheetUtils.sanitizeString(dim4);
        this.dim4Description = TimesheetUtils.sanitizeString(dim4Description);
        this.position = TimesheetUtils.sanitizeString(position);
        this.positionDescription = TimesheetUtils.sanitizeString(positionDescription);
        this.invValue = invValue;
        this.costC = TimesheetUtils.sanitizeString(costC);
        this.costCDescription = TimesheetUtils.sanitizeString(costCDescription);
        this.costCat = TimesheetUtils.sanitizeString(costCat);
        this.costCatDescription = TimesheetUtils.sanitizeString(costCatDescription);
        this.incCat = TimesheetUtils.sanitizeString(incCat);
        this.incCatDescription = TimesheetUtils.sanitizeString(incCatDescription);
        this.ace = TimesheetUtils.sanitizeString(ace);
        this.aceDescription = TimesheetUtils.sanitizeString(aceDescription);
        this.aceUnit = TimesheetUtils.sanitizeString(aceUnit);
        this.rateCode = TimesheetUtils.sanitizeString(rateCode);
        this.rateCodeDescription = TimesheetUtils.sanitizeString(rateCodeDescription);
        this.rate = rate;
        // The unit falls back to "H", the same value the other constructors and getUnit use as
        // their default.
        this.unit = TimesheetUtils.valueOrDefault(unit, "H");
        this.unitDescription = TimesheetUtils.sanitizeString(unitDescription);
        this.periodId = periodId;

        // New empty lists for each entry; any work days passed in later replace or join this list
        // through setWorkDayList and mergeIntoWorkDayList.
        this.workDayList = new ArrayList<>();
        this.workflowLog = new ArrayList<>();
    }

    /**
     * Replaces the log with a new list holding the array's elements in order; a null array makes
     * Collections.addAll throw NullPointerException.
     */
    public void setWorkFlowLog(String[] workFlowLog){
        this.workflowLog = new ArrayList<>();
        Collections.addAll(workflowLog, workFlowLog);
    }

    /**
     * Builds an entry from a VirtualEntryWorkDay. The virtual entry's department and its
     * description fill costC and costCDescription, which is the same pairing areEquals uses.
     * costCat, incCat and rateCode with their descriptions and unitDescription are set to "", rate
     * is 0 and unit is "H".
     */
    public TimesheetEntry(Context context, long identifier, String status, String wfState, VirtualEntryWorkDay virtualEntry, int periodId) {
        this(context, identifier, status, wfState, virtualEntry.activity, virtualEntry.activityDescription, virtualEntry.description, virtualEntry.jobType, virtualEntry.jobTypeDescription, virtualEntry.project, virtualEntry.projectDescription, virtualEntry.timeCode, virtualEntry.timeCodeDescription, virtualEntry.workOrder, virtualEntry.workOrderDescription, virtualEntry.externalRef, virtualEntry.dim1, virtualEntry.dim1Description, virtualEntry.dim2, virtualEntry.dim2Description, virtualEntry.dim3, virtualEntry.dim3Description, virtualEntry.dim4, virtualEntry.dim4Description, virtualEntry.position, virtualEntry.positionDescription, virtualEntry.invValue, virtualEntry.department, virtualEntry.departmentDescription, "", "", "", "", virtualEntry.ace, virtualEntry.aceDescription, virtualEntry.aceUnit, "", "", 0, "H", "", periodId);
    }

    /**
     * Copies the codes, descriptions, invValue, rate and unit of another entry under a new
     * identifier and periodId. The copied strings are not passed through sanitizeString or
     * valueOrDefault. Work days and the workflow log are not copied, and internalID is reset, so
     * saving the copy inserts a new row.
     */
    public TimesheetEntry(TimesheetEntry timesheetEntry, long identifier, int periodId) {
        // The repository object is shared with the source entry rather than built anew, because no
        // Context is available here.
        this.periodRepository = timesheetEntry.periodRepository;

        this.internalID = DEFAULT_INTERNAL_ID;
        this.identifier = identifier;
        // The copy always starts with status "P", whatever the source's status was, while wfState
        // is carried over unchanged.
        this.status = "P";
        this.wfState = timesheetEntry.wfState;
        this.activity = timesheetEntry.activity;
        this.activityDescription = timesheetEntry.activityDescription;
        this.description = timesheetEntry.description;
        this.jobType = timesheetEntry.jobType;
        this.jobTypeDescription = timesheetEntry.jobTypeDescription;
        this.project = timesheetEntry.project;
        this.projectDescription = timesheetEntry.projectDescription;
        this.timeCode = timesheetEntry.timeCode;
        this.timeCodeDescription = timesheetEntry.timeCodeDescription;
        this.workOrder = timesheetEntry.workOrder;
        this.workOrderDescription = timesheetEntry.workOrderDescription;
        this.externalRef = timesheetEntry.externalRef;
        this.dim1 = timesheetEntry.dim1;
        this.dim1Description = timesheetEntry.dim1Description;
        this.dim2 = timesheetEntry.dim2;
        this.dim2Description = timesheetEntry.dim2Description;
        this.dim3 = timesheetEntry.dim3;
        this.dim3Description = timesheetEntry.dim3Description;
        this.dim4 = timesheetEntry.dim4;
        this.dim4Description = timesheetEntry.dim4Description;
        this.position = timesheetEntry.position;
        this.positionDescription = timesheetEntry.positionDescription;
        this.invValue = timesheetEntry.invValue;
        this.costC = timesheetEntry.costC;
        this.costCDescription = timesheetEntry.costCDescription;
        this.costCat = timesheetEntry.costCat;
        this.costCatDescription = timesheetEntry.costCatDescription;
        this.incCat = timesheetEntry.incCat;
        this.incCatDescription = timesheetEntry.incCatDescription;
        this.ace = timesheetEntry.ace;
        this.aceDescription = timesheetEntry.aceDescription;
        this.aceUnit = timesheetEntry.aceUnit;
        this.rateCode = timesheetEntry.rateCode;
        this.rateCodeDescription = timesheetEntry.rateCodeDescription;
        this.rate = timesheetEntry.rate;
        this.unit = timesheetEntry.unit;
        this.unitDescription = timesheetEntry.unitDescription;
        this.periodId = periodId;

        // The copy starts with no work days and an empty workflow log; callers add days
        // afterwards.
        this.workDayList = new ArrayList<>();
        this.workflowLog = new ArrayList<>();
    }

    /**
     * Value written to inv_value. For a time entry it is the sum of the non-deleted work day
     * hours, for example days of 8 and 2 hours give 10.0. For a disbursement, meaning an aceUnit
     * other than empty or "H", the stored invValue is used as it is.
     */
    private double calculateInvValue() {
        if (!this.isDisbursement()) {
            return this.getHoursWorked();
        }
        return invValue;
    }

    /**
     * Returns the last workflow log message, for example "third" from ["first", "second",
     * "third"], or "" when the log is null or empty, so the database column is never given null.
     */
    private String getWorkflowRejectedMessage() {
        if (workflowLog != null && workflowLog.size() > 0) {
            return workflowLog.get(workflowLog.size() - 1);
        }
        return "";
    }

    /**
     * String equality where null and "" count as the same value. isEqual(null, "") and isEqual("",
     * null) are true, isEqual(null, null) is true, and isEqual(null, "A") is false. When both are
     * non-null the comparison is exact and case-sensitive.
     */
    private boolean isEqual(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Reached only when at least one side is null; true when the other side is null or
            // empty.
            return (s1 == null && (s2 == null || s2.isEmpty())) ||
                    (s2 == null && s1 != null && s1.isEmpty());
        }
        return s1.compareTo(s2) == 0;
    }

    /**
     * Saves every work day even after one fails, and returns false if any single save returned
     * false.
     */
    private boolean storeWorkDayListIntoDataBase() {
        boolean success = true;
        for (WorkDay workDay : workDayList) {
            // Keeps success false once any save has failed, while still calling save() for the
            // remaining days.
            success = workDay.save() ? success : false;
        }
        return success;
    }

    /**
     * Compares this entry's codes with a virtual work day's codes using null-equals-empty rules;
     * costC is compared with the virtual entry's department. The dim1 to dim4 and position codes
     * take part here but not in hasEqualCodeCombination.
     */
    public boolean areEquals(VirtualEntryWorkDay virtualEntryWorkDay) {
        return isEqual(this.timeCode, virtualEntryWorkDay.timeCode) &&
                isEqual(this.workOrder, virtualEntryWorkDay.workOrder) &&
                isEqual(this.project, virtualEntryWorkDay.project) &&
                isEqual(this.activity, virtualEntryWorkDay.activity) &&
                isEqual(this.description, virtualEntryWorkDay.description) &&
                isEqual(this.jobType, virtualEntryWorkDay.jobType) &&
                isEqual(this.ace, virtualEntryWorkDay.ace) &&
                isEqual(this.externalRef, virtualEntryWorkDay.externalRef) &&
                isEqual(this.dim1, virtualEntryWorkDay.dim1) &&
                isEqual(this.dim2, virtualEntryWorkDay.dim2) &&
                isEqual(this.dim3, virtualEntryWorkDay.dim3) &&
                isEqual(this.dim4, virtualEntryWorkDay.dim4) &&
                isEqual(this.position, virtualEntryWorkDay.position) &&
                isEqual(this.costC, virtualEntryWorkDay.department);
    }

    /**
     * Finds this entry's counterpart in a list: candidates must share periodId and
     * hasEqualCodeCombination. Given matching entries E1 (identifier 5) and E2 (identifier 7),
     * this.identifier 7 returns E2, while identifier 0 returns E1, the first match in list order;
     * no candidates gives null.
     */
    TimesheetEntry belongsToTimesheetEntryList(List<TimesheetEntry> entries) {
        List<TimesheetEntry> foundEntries = new ArrayList<>();
        for (TimesheetEntry entry : entries) {
            if (entry.periodId == this.periodId && this.hasEqualCodeCombination(entry)) {
                foundEntries.add(entry);
            }
        }

        // An identifier match wins over list order, so an entry already known to the server pairs
        // with its own copy.
        for (TimesheetEntry entry : foundEntries) {
            if (entry.identifier == this.identifier) {
                return entry;
            }
        }
        // When no candidate has the same identifier, the first candidate in list order is
        // returned.
        return foundEntries.size() > 0 ? foundEntries.get(0) : null;
    }

    /**
     * Asks the repository whether a row with this internalID exists; an entry still at -1 is
     * expected to report false so save() inserts it.
     */
    public boolean exists() {
        return periodRepository.exists(this.internalID);
    }

    /**
     * Builds the row written to the timesheet_entry table. Null strings become "", so no text
     * column is given null. _ID is not put, which leaves the row id to the insert result that
     * save() stores in internalID.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(TimesheetEntryItem.COLUMN_IDENTIFIER, this.identifier);
        values.put(TimesheetEntryItem.COLUMN_STATUS, this.status == null ? "" : this.status);
        values.put(TimesheetEntryItem.COLUMN_WF_STATE, this.wfState == null ? "" : this.wfState);
        values.put(TimesheetEntryItem.COLUMN_ACTIVITY, this.activity == null ? "" : this.activity);
        values.put(TimesheetEntryItem.COLUMN_ACTIVITY_DESCRIPTION, this.activityDescription == null ? "" : this.activityDescription);
        values.put(TimesheetEntryItem.COLUMN_DESCRIPTION, this.description == null ? "" : this.description);
        values.put(TimesheetEntryItem.COLUMN_JOB_TYPE, this.jobType == null ? "" : this.jobType);
        values.put(TimesheetEntryItem.COLUMN_JOB_TYPE_DESCRIPTION, this.jobTypeDescription == null ? "" : this.jobTypeDescription);
        values.put(TimesheetEntryItem.COLUMN_PROJECT, this.project == null ? "" : this.project);
        values.put(TimesheetEntryItem.COLUMN_PROJECT_DESCRIPTION, this.projectDescription == null ? "" : this.projectDescription);
        values.put(TimesheetEntryItem.COLUMN_TIME_CODE, this.timeCode == null ? "" : this.timeCode);
        values.put(TimesheetEntryItem.COLUMN_TIME_CODE_DESCRIPTION, this.timeCodeDescription == null ? "" : this.timeCodeDescription);
        values.put(TimesheetEntryItem.COLUMN_WORK_ORDER, this.workOrder == null ? "" : this.workOrder);
        values.put(TimesheetEntryItem.COLUMN_WORK_ORDER_DESCRIPTION, this.workOrderDescription == null ? "" : this.workOrderDescription);
        values.put(TimesheetEntryItem.COLUMN_EXTERNAL_REF, this.externalRef == null ? "" : this.externalRef);
        values.put(TimesheetEntryItem.COLUMN_DIM1, this.dim1 == null ? "" : this.dim1);
        values.put(TimesheetEntryItem.COLUMN_DIM1_DESCRIPTION, this.dim1Description == null ? "" : this.dim1Description);
        values.put(TimesheetEntryItem.COLUMN_DIM2, this.dim2 == null ? "" : this.dim2);
        values.put(TimesheetEntryItem.COLUMN_DIM2_DESCRIPTION, this.dim2Description == null ? "" : this.dim2Description);
        values.put(TimesheetEntryItem.COLUMN_DIM3, this.dim3 == null ? "" : this.dim3);
        values.put(TimesheetEntryItem.COLUMN_DIM3_DESCRIPTION, this.dim3Description == null ? "" : this.dim3Description);
        values.put(TimesheetEntryItem.COLUMN_DIM4, this.dim4 == null ? "" : this.dim4);
        values.put(TimesheetEntryItem.COLUMN_DIM4_DESCRIPTION, this.dim4Description == null ? "" : this.dim4Description);
        values.put(TimesheetEntryItem.COLUMN_POSITION, this.position == null ? "" : this.position);
        values.put(TimesheetEntryItem.COLUMN_POSITION_DESCRIPTION, this.positionDescription == null ? "" : this.positionDescription);
        // inv_value is derived rather than copied: the hour total for time entries and the
        // invValue field for disbursements.
        values.put(TimesheetEntryItem.COLUMN_INV_VALUE, this.calculateInvValue());
        values.put(TimesheetEntryItem.COLUMN_COST_C, this.costC == null ? "" : this.costC);
        values.put(TimesheetEntryItem.COLUMN_COST_C_DESCRIPTION, this.costCDescription == null ? "" : this.costCDescription);
        values.put(TimesheetEntryItem.COLUMN_COST_CAT, this.costCat == null ? "" : this.costCat);
        values.put(TimesheetEntryItem.COLUMN_COST_CAT_DESCRIPTION, this.costCatDescription == null ? "" : this.costCatDescription);
        values.put(TimesheetEntryItem.COLUMN_INC_CAT, this.incCat == null ? "" : this.incCat);
        values.put(TimesheetEntryItem.COLUMN_INC_CAT_DESCRIPTION, this.incCatDescription == null ? "" : this.incCatDescription);
        values.put(TimesheetEntryItem.COLUMN_ACE, this.ace == null ? "" : this.ace);
        values.put(TimesheetEntryItem.COLUMN_ACE_DESCRIPTION, this.aceDescription == null ? "" : this.aceDescription);
        values.put(TimesheetEntryItem.COLUMN_ACE_UNIT, this.aceUnit == null ? "" : this.aceUnit);
        values.put(TimesheetEntryItem.COLUMN_RATE_CODE, this.rateCode == null ? "" : this.rateCode);
        values.put(TimesheetEntryItem.COLUMN_RATE_CODE_DESCRIPTION, this.rateCodeDescription == null ? "" : this.rateCodeDescription);
        values.put(TimesheetEntryItem.COLUMN_RATE, this.rate);
        values.put(TimesheetEntryItem.COLUMN_UNIT, this.unit == null ? "" : this.unit);
        values.put(TimesheetEntryItem.COLUMN_UNIT_DESCRIPTION, this.unitDescription == null ? "" : this.unitDescription);
        values.put(TimesheetEntryItem.COLUMN_PERIOD_ID, this.periodId);
        // Only the last workflow message is stored, so a log read back from the database holds at
        // most that one message.
        values.put(TimesheetEntryItem.COLUMN_WORKFLOWLOG, getWorkflowRejectedMessage());

        return values;
    }

    /**
     * Sums hoursWorked over the work days, skipping any day whose syncStatus is DELETED. For
     * example, days of 8, 4 (deleted) and 2 hours give 10.0, and an empty list gives 0.
     */
    public double getHoursWorked() {
        double hoursWorked = 0;
        for (WorkDay workDay : this.workDayList) {
            // status 4 marks a deleted work day
            if (workDay.syncStatus != WorkDay.DELETED) {
                hoursWorked += workDay.hoursWorked;
            }
        }
        return hoursWorked;
    }

    /**
     * Looks up the TimeCode for this entry's timeCode and uses its unit only when that unit is
     * exactly "H" or "D". A missing time code or any other unit, for example "KM", gives "H".
     */
    public String getUnit() {
        String codeUnit = "H";
        TimeCode timeCodeTemplate = this.periodRepository.getTimeCode(this.timeCode);

        if (timeCodeTemplate != null) {
            // compareTo is case-sensitive, so a template unit of "h" or "d" also falls back to
            // "H".
            if (timeCodeTemplate.unit.compareTo("H") == 0 || timeCodeTemplate.unit.compareTo("D") == 0) {
                codeUnit = timeCodeTemplate.unit;
            }
        }
        return codeUnit;
    }

    /**
     * Returns the first work day whose date falls inside the given work unit, or null when none
     * does.
     */
    public WorkDay getWorkDayAssociatedWithThisWorkUnit(WorkUnit workUnit) {
        for (WorkDay workDay : this.getWorkDayList()) {
            try {
                // Days whose text cannot be parsed with DATE_FORMAT are logged and skipped instead
                // of ending the search.
                Date workDayDate = DateFormats.DATE_FORMAT.parse(workDay.day);
                // The same date is passed as both start and end, so the check asks whether this
                // single day belongs to the work unit.
                if (workUnit.belongsToDates(workDayDate, workDayDate)) {
                    return workDay;
                }
            } catch (ParseException e) {
                // A parse failure only logs a warning; the loop goes on to the next work day.
                Logger.logWarning(this.getClass().getName(), e.toString());
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this entry.
     */
    public List<WorkDay> getWorkDayList() {
        return workDayList;
    }

    /**
     * Returns the status of the first work day that is DELETED, UNSYNCHRONIZED or UNSUBMITTED, in
     * list order, or SYNCHRONIZED when there is none. For example, days with SYNCHRONIZED,
     * UNSUBMITTED and DELETED give UNSUBMITTED, because the loop stops at the first of those three
     * it meets.
     */
    public int getWorkDaysStatus() {
        int excludedStatus = WorkDay.SYNCHRONIZED;
        for (WorkDay workDay : this.workDayList) {
            if (workDay.syncStatus == WorkDay.DELETED) {
                excludedStatus = WorkDay.DELETED;
                break;
            } else if (workDay.syncStatus == WorkDay.UNSYNCHRONIZED) {
                excludedStatus = WorkDay.UNSYNCHRONIZED;
                break;
            } else if (workDay.syncStatus == WorkDay.UNSUBMITTED) {
                excludedStatus = WorkDay.UNSUBMITTED;
                break;
            }
        }
        return excludedStatus;
    }

    /**
     * Returns the live workflow log list, which may be shared with the caller of
     * setWorkFlowLog(List).
     */
    public List<String> getWorkFlowLog() {
        return workflowLog;
    }

    /**
     * Two entries count as the same booking when timeCode, project, workOrder, activity,
     * description, externalRef, jobType, ace and costC match under isEqual's null-equals-empty
     * rule. The dimensions and position are ignored, so entries that differ only there still
     * match.
     */
    public boolean hasEqualCodeCombination(TimesheetEntry entry) {
        return isEqual(this.timeCode, entry.timeCode) &&
                isEqual(this.project, entry.project) &&
                isEqual(this.workOrder, entry.workOrder) &&
                isEqual(this.activity, entry.activity) &&
                isEqual(this.description, entry.description) &&
                isEqual(this.externalRef, entry.externalRef) &&
                isEqual(this.jobType, entry.jobType) &&
                isEqual(this.ace, entry.ace) &&
                isEqual(this.costC, entry.costC);
    }

    /**
     * Checks that both entries hold the same work days as a multiset under WorkDay.isEqualTo,
     * ignoring order.
     */
    public boolean hasEqualsWorkDays(TimesheetEntry entry) {
        // Works on a copy so that removing matched days never changes the other entry's list.
        List<WorkDay> list2 = new ArrayList<>(entry.getWorkDayList());
        boolean isEqual = this.workDayList.size() == list2.size();

        if (isEqual) {
            for (WorkDay workDay : this.workDayList) {
                for (int index = 0; index < list2.size(); index++) {
                    if (workDay.isEqualTo(list2.get(index))) {
                        // Each match removes one element, so duplicates must pair one-for-one. For
                        // example, [A, A] against [A, B]: the first A removes A, the second finds
                        // nothing, and [B] is left, so the result is false.
                        list2.remove(index);
                        break;
                    }
                }
            }
        }
        return isEqual && list2.size() == 0;
    }

    /**
     * True only with two or more work days; deleted days still count.
     */
    public boolean hasMoreThanOneWorkday() {
        return workDayList.size() > 1;
    }

    /**
     * Stops at the first work day reporting a sync error.
     */
    public boolean hasSomeWorkDaySyncError() {
        for (WorkDay wd : this.workDayList) {
            if (wd.hasSyncError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the entry has no server identifier yet (identifier 0), or when any work day
     * reports isUnsynced. An entry with a server identifier and no work days gives false.
     */
    boolean hasUnsyncedWorkDays() {
        if (this.identifier != TimesheetEntry.DEFAULT_IDENTIFIER) {
            for (WorkDay workDay : this.workDayList) {
                if (workDay.isUnsynced()) {
                    return true;
                }
            }
            return false;
        }
        // An entry the server has not numbered counts as unsynced even with an empty work day
        // list.
        return true;
    }

    /**
     * Replaces the repository; call it before exists, save or getUnit on an entry that was built
     * without a usable Context.
     */
    public void initializeDataManager(Context context) {
        periodRepository = new PeriodRepository(context);
    }

    /**
     * True only for status exactly "C"; a null status gives false.
     */
    public boolean isClosed() {
        return this.status != null ? this.status.equals("C") : false;
    }

    /**
     * True when aceUnit is non-empty and not "H": for example "KM" gives true, while "H", "" and
     * null give false.
     */
    public boolean isDisbursement() {
        return this.aceUnit != null && !this.aceUnit.isEmpty() && !this.aceUnit.equals("H");
    }

    /**
     * True for any non-null status other than "T" and "C", for example "P" or "R"; a null status
     * gives false.
     */
    public boolean isEditable() {
        boolean isRejected = false;
        if (this.status != null) {
            isRejected = !this.status.equals("T") && !this.status.equals("C");
        }
        return isRejected;
    }

    /**
     * True only for aceUnit exactly "KM", which isDisbursement also reports as a disbursement.
     */
    public boolean isKmDisbursement() {
        return this.aceUnit != null && this.aceUnit.equals("KM");
    }

    /**
     * Which field holds the rejection depends on TimesheetWebserviceVersion.useWfState: wfState
     * when it returns true, otherwise status, with "R" meaning rejected in both cases.
     */
    boolean isRejected(Context context) {
        if (TimesheetWebserviceVersion.useWfState(context)) {
            return this.wfState.compareTo("R") == 0;
        }
        return this.status.compareTo("R") == 0;
    }

    /**
     * Puts a work day into this entry, replacing any day already at the same position as reported
     * by WorkDay.getWorkDayPositionInWorkDayList. It also refreshes invValue from the new hour
     * total.
     */
    void mergeIntoWorkDayList(WorkDay workDay, boolean updateHoursWorked) {
        double hoursWorked = 0;
        // A negative index means no matching day is present, so the incoming day is simply
        // appended.
        int index = workDay.getWorkDayPositionInWorkDayList(this.workDayList);
        if (index >= 0) {
            // Hours of a deleted existing day are treated as 0, so they are never carried into the
            // incoming day.
            hoursWorked = this.workDayList.get(index).syncStatus != WorkDay.DELETED ? this.workDayList.get(index).hoursWorked : 0;
            this.workDayList.remove(index);
        }
        // The incoming WorkDay object itself is rebound to this entry, so an object taken from
        // another entry now points here.
        workDay.entryInternalID = this.internalID;
        if (updateHoursWorked) {
            // With updateHoursWorked, the old hours are added to the incoming ones. For example,
            // an existing 3-hour day and an incoming 2-hour day give 5; with the flag false, the
            // incoming 2 simply replaces the 3.
            workDay.hoursWorked += hoursWorked;
        }
        // The replacement is appended at the end, so the merged day moves to the end of the list
        // rather than keeping its old position.
        this.workDayList.add(workDay);
        // invValue follows the hour total after each merge, using getHoursWorked, so deleted days
        // are not counted.
        this.invValue = this.getHoursWorked();
    }

    /**
     * Moves only the other entry's unsynced work days into this one, one at a time through
     * mergeIntoWorkDayList. The same WorkDay objects are reused, so their entryInternalID and
     * possibly hoursWorked change in the other entry too.
     */
    void mergeUnsyncedWorkDays(TimesheetEntry entry, boolean updateHoursWorked) {
        for (WorkDay workDay : entry.getWorkDayList()) {
            if (workDay.isUnsynced()) {
                this.mergeIntoWorkDayList(workDay, updateHoursWorked);
            }
        }
    }

    /**
     * Writes the entry row, then every work day. Returns true only when the row write succeeded
     * and every work day save also returned true.
     */
    public boolean save() {
        boolean success = false;
        // The insert-or-update choice rests on whether a row with the current internalID exists.
        boolean newEntry = !exists();

        if (newEntry) {
            this.internalID = periodRepository.insertTimesheetEntry(this);
            // The id returned by the insert becomes internalID; any value from 0 upwards counts as
            // success.
            success = this.internalID >= 0;
        } else {
            // An update counts as successful only when at least one row was changed.
            success = periodRepository.updateTimesheetEntry(this) > 0;
        }

        if (success) {
            // The work days are stamped with the entry's id before they are saved, so new work
            // days point at the row that was just inserted.
            for (WorkDay workDay : this.workDayList) {
                workDay.entryInternalID = this.internalID;
            }
            // Work days are not saved when the entry row failed, so they are never written for an
            // entry that has no row.
            success = storeWorkDayListIntoDataBase();
        }
        return success;
    }

    /**
     * Replaces the list with the caller's reference; invValue is not recalculated here.
     */
    public void setWorkDayList(List<WorkDay> workDayList) {
        this.workDayList = workDayList;
    }

    /**
     * Column names for the timesheet_entry table, with _ID taken from BaseColumns. The order of
     * the projection arrays is the order of columns in query results built from them.
     */
    public static final class TimesheetEntryItem implements BaseColumns {

        /**
         * Name of the local database table that getContentValues rows are written to.
         */
        public static final String TABLE_NAME = "timesheet_entry";

        public static final String COLUMN_IDENTIFIER = "identifier";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_WF_STATE = "wf_state";
        public static final String COLUMN_ACTIVITY = "activity";
        public static final String COLUMN_ACTIVITY_DESCRIPTION = "activity_description";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_JOB_TYPE = "job_type";
        public static final String COLUMN_JOB_TYPE_DESCRIPTION = "job_type_description";
        public static final String COLUMN_PROJECT = "project";
        public static final String COLUMN_PROJECT_DESCRIPTION = "project_description";
        public static final String COLUMN_TIME_CODE = "time_code";
        public static final String COLUMN_TIME_CODE_DESCRIPTION = "time_code_description";
        public static final String COLUMN_WORK_ORDER = "work_order";
        public static final String COLUMN_WORK_ORDER_DESCRIPTION = "work_order_description";
        public static final String COLUMN_EXTERNAL_REF = "external_ref";
        public static final String COLUMN_DIM1 = "dim1";
        public static final String COLUMN_DIM1_DESCRIPTION = "dim1_description";
        public static final String COLUMN_DIM2 = "dim2";
        public static final String COLUMN_DIM2_DESCRIPTION = "dim2_description";
        public static final String COLUMN_DIM3 = "dim3";
        public static final String COLUMN_DIM3_DESCRIPTION = "dim3_description";
        public static final String COLUMN_DIM4 = "dim4";
        public static final String COLUMN_DIM4_DESCRIPTION = "dim4_description";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_POSITION_DESCRIPTION = "position_description";
        public static final String COLUMN_INV_VALUE = "inv_value";
        public static final String COLUMN_COST_C = "cost_c";
        public static final String COLUMN_COST_C_DESCRIPTION = "cost_c_description";
        public static final String COLUMN_COST_CAT = "cost_cat";
        public static final String COLUMN_COST_CAT_DESCRIPTION = "cost_cat_description";
        public static final String COLUMN_INC_CAT = "inc_cat";
        public static final String COLUMN_INC_CAT_DESCRIPTION = "inc_cat_description";
        public static final String COLUMN_ACE = "ace";
        public static final String COLUMN_ACE_DESCRIPTION = "ace_description";
        public static final String COLUMN_ACE_UNIT = "ace_unit";
        public static final String COLUMN_RATE_CODE = "rate_code";
        public static final String COLUMN_RATE_CODE_DESCRIPTION = "rate_code_description";
        public static final String COLUMN_RATE = "rate";
        public static final String COLUMN_UNIT = "unit";
        public static final String COLUMN_UNIT_DESCRIPTION = "unit_description";
        public static final String COLUMN_PERIOD_ID = "period_id";
        public static final String COLUMN_WORKFLOWLOG = "workflow_log";

        /**
         * Every entry column except _ID, in the same order as getContentValues writes them.
         */
        public static final String[] FULL_PROJECTION = {
                COLUMN_IDENTIFIER,
                COLUMN_STATUS,
                COLUMN_WF_STATE,
                COLUMN_ACTIVITY,
                COLUMN_ACTIVITY_DESCRIPTION,
                COLUMN_DESCRIPTION,
                COLUMN_JOB_TYPE,
                COLUMN_JOB_TYPE_DESCRIPTION,
                COLUMN_PROJECT,
                COLUMN_PROJECT_DESCRIPTION,
                COLUMN_TIME_CODE,
                COLUMN_TIME_CODE_DESCRIPTION,
                COLUMN_WORK_ORDER,
                COLUMN_WORK_ORDER_DESCRIPTION,
                COLUMN_EXTERNAL_REF,
                COLUMN_DIM1,
                COLUMN_DIM1_DESCRIPTION,
                COLUMN_DIM2,
                COLUMN_DIM2_DESCRIPTION,
                COLUMN_DIM3,
                COLUMN_DIM3_DESCRIPTION,
                COLUMN_DIM4,
                COLUMN_DIM4_DESCRIPTION,
                COLUMN_POSITION,
                COLUMN_POSITION_DESCRIPTION,
                COLUMN_INV_VALUE,
                COLUMN_COST_C,
                COLUMN_COST_C_DESCRIPTION,
                COLUMN_COST_CAT,
                COLUMN_COST_CAT_DESCRIPTION,
                COLUMN_INC_CAT,
                COLUMN_INC_CAT_DESCRIPTION,
                COLUMN_ACE,
                COLUMN_ACE_DESCRIPTION,
                COLUMN_ACE_UNIT,
                COLUMN_RATE_CODE,
                COLUMN_RATE_CODE_DESCRIPTION,
                COLUMN_RATE,
                COLUMN_UNIT,
                COLUMN_UNIT_DESCRIPTION,
                COLUMN_PERIOD_ID,
                COLUMN_WORKFLOWLOG
        };

        /**
         * Same columns as FULL_PROJECTION with _ID first, for queries that also need the row id.
         */
        public static final String[] LIST_PROJECTION = {
                _ID,
                COLUMN_IDENTIFIER,
                COLUMN_STATUS,
                COLUMN_WF_STATE,
                COLUMN_ACTIVITY,
                COLUMN_ACTIVITY_DESCRIPTION,
                COLUMN_DESCRIPTION,
                COLUMN_JOB_TYPE,
                COLUMN_JOB_TYPE_DESCRIPTION,
                COLUMN_PROJECT,
                COLUMN_PROJECT_DESCRIPTION,
                COLUMN_TIME_CODE,
                COLUMN_TIME_CODE_DESCRIPTION,
                COLUMN_WORK_ORDER,
                COLUMN_WORK_ORDER_DESCRIPTION,
                COLUMN_EXTERNAL_REF,
                COLUMN_DIM1,
                COLUMN_DIM1_DESCRIPTION,
                COLUMN_DIM2,
                COLUMN_DIM2_DESCRIPTION,
                COLUMN_DIM3,
                COLUMN_DIM3_DESCRIPTION,
                COLUMN_DIM4,
                COLUMN_DIM4_DESCRIPTION,
                COLUMN_POSITION,
                COLUMN_POSITION_DESCRIPTION,
                COLUMN_INV_VALUE,
                COLUMN_COST_C,
                COLUMN_COST_C_DESCRIPTION,
                COLUMN_COST_CAT,
                COLUMN_COST_CAT_DESCRIPTION,
                COLUMN_INC_CAT,
                COLUMN_INC_CAT_DESCRIPTION,
                COLUMN_ACE,
                COLUMN_ACE_DESCRIPTION,
                COLUMN_ACE_UNIT,
                COLUMN_RATE_CODE,
                COLUMN_RATE_CODE_DESCRIPTION,
                COLUMN_RATE,
                COLUMN_UNIT,
                COLUMN_UNIT_DESCRIPTION,
                COLUMN_PERIOD_ID,
                COLUMN_WORKFLOWLOG
        };

        /**
         * Built once when the class is loaded; it maps each column name, _ID included, to itself.
         */
        public static HashMap<String, String> projectionMap = createProjectionMap();

        /**
         * Identity mapping from requested column names to table columns, holding _ID and all entry
         * columns.
         */
        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> projectionMap = new HashMap<>();
            projectionMap.put(_ID, _ID);
            projectionMap.put(COLUMN_IDENTIFIER, COLUMN_IDENTIFIER);
            projectionMap.put(COLUMN_STATUS, COLUMN_STATUS);
            projectionMap.put(COLUMN_WF_STATE, COLUMN_WF_STATE);
            projectionMap.put(COLUMN_ACTIVITY, COLUMN_ACTIVITY);
            projectionMap.put(COLUMN_ACTIVITY_DESCRIPTION, COLUMN_ACTIVITY_DESCRIPTION);
            projectionMap.put(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION);
            projectionMap.put(COLUMN_JOB_TYPE, COLUMN_JOB_TYPE);
            projectionMap.put(COLUMN_JOB_TYPE_DESCRIPTION, COLUMN_JOB_TYPE_DESCRIPTION);
            projectionMap.put(COLUMN_PROJECT, COLUMN_PROJECT);
            projectionMap.put(COLUMN_PROJECT_DESCRIPTION, COLUMN_PROJECT_DESCRIPTION);
            projectionMap.put(COLUMN_TIME_CODE, COLUMN_TIME_CODE);
            projectionMap.put(COLUMN_TIME_CODE_DESCRIPTION, COLUMN_TIME_CODE_DESCRIPTION);
            projectionMap.put(COLUMN_WORK_ORDER, COLUMN_WORK_ORDER);
            projectionMap.put(COLUMN_WORK_ORDER_DESCRIPTION, COLUMN_WORK_ORDER_DESCRIPTION);
            projectionMap.put(COLUMN_EXTERNAL_REF, COLUMN_EXTERNAL_REF);
            projectionMap.put(COLUMN_DIM1, COLUMN_DIM1);
            projectionMap.put(COLUMN_DIM1_DESCRIPTION, COLUMN_DIM1_DESCRIPTION);
            projectionMap.put(COLUMN_DIM2, COLUMN_DIM2);
            projectionMap.put(COLUMN_DIM2_DESCRIPTION, COLUMN_DIM2_DESCRIPTION);
            projectionMap.put(COLUMN_DIM3, COLUMN_DIM3);
            projectionMap.put(COLUMN_DIM3_DESCRIPTION, COLUMN_DIM3_DESCRIPTION);
            projectionMap.put(COLUMN_DIM4, COLUMN_DIM4);
            projectionMap.put(COLUMN_DIM4_DESCRIPTION, COLUMN_DIM4_DESCRIPTION);
            projectionMap.put(COLUMN_POSITION, COLUMN_POSITION);
            projectionMap.put(COLUMN_POSITION_DESCRIPTION, COLUMN_POSITION_DESCRIPTION);
            projectionMap.put(COLUMN_INV_VALUE, COLUMN_INV_VALUE);
            projectionMap.put(COLUMN_COST_C, COLUMN_COST_C);
            projectionMap.put(COLUMN_COST_C_DESCRIPTION, COLUMN_COST_C_DESCRIPTION);
            projectionMap.put(COLUMN_COST_CAT, COLUMN_COST_CAT);
            projectionMap.put(COLUMN_COST_CAT_DESCRIPTION, COLUMN_COST_CAT_DESCRIPTION);
            projectionMap.put(COLUMN_INC_CAT, COLUMN_INC_CAT);
            projectionMap.put(COLUMN_INC_CAT_DESCRIPTION, COLUMN_INC_CAT_DESCRIPTION);
            projectionMap.put(COLUMN_ACE, COLUMN_ACE);
            projectionMap.put(COLUMN_ACE_DESCRIPTION, COLUMN_ACE_DESCRIPTION);
            projectionMap.put(COLUMN_ACE_UNIT, COLUMN_ACE_UNIT);
            projectionMap.put(COLUMN_RATE_CODE, COLUMN_RATE_CODE);
            projectionMap.put(COLUMN_RATE_CODE_DESCRIPTION, COLUMN_RATE_CODE_DESCRIPTION);
            projectionMap.put(COLUMN_RATE, COLUMN_RATE);
            projectionMap.put(COLUMN_UNIT, COLUMN_UNIT);
            projectionMap.put(COLUMN_UNIT_DESCRIPTION, COLUMN_UNIT_DESCRIPTION);
            projectionMap.put(COLUMN_PERIOD_ID, COLUMN_PERIOD_ID);
            projectionMap.put(COLUMN_WORKFLOWLOG, COLUMN_WORKFLOWLOG);

            return projectionMap;
        }
    }
}
