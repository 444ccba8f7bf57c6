/*
 * Holds one day's hours, sync state and workflow status together with the codes and descriptions
 * of the entry that day belongs to. Every constructor funnels into the main one, which passes each
 * string through TimesheetUtils.sanitizeString and starts an empty workflow log. The copy and
 * QuickEntry constructors reuse an existing object's codes with new or copied day-level values.
 * areEquals and isEmpty compare the fourteen code fields, while the boolean queries read status,
 * wfState and aceUnit to decide editing, rejection and disbursement.
 */
package com.pelbefen.timesheet.entity;

import android.content.Context;

import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.TimesheetUtils;

public class VirtualEntryWorkDay {
    public int periodId;
    public String day;
    public double hoursWorked;
    public double invValue;
    public int syncStatus;
    public String errorMessage;

    public long timesheetID;
    public String activity;
    public String activityDescription;
    public String description;
    public String project;
    public String projectDescription;
    public String timeCode;
    public String timeCodeDescription;
    public String workOrder;
    public String workOrderDescription;
    public String dim1;
    public String dim1Description;
    public String dim2;
    public String dim2Description;
    public String dim3;
    public String dim3Description;
    public String dim4;
    public String dim4Description;
    public String jobType;
    public String jobTypeDescription;
    public String ace;
    public String aceDescription;
    public String aceUnit;
    public String externalRef;
    public String status;
    public String wfState;
    public String position;
    public String positionDescription;
    public String department;
    public String departmentDescription;

    /**
     * setWorkFlowLog(List) stores the given list itself, so the field can become null or be shared
     * with the caller; getWorkflowRejectedLog checks for null before reading it.
     */
    private List<String> workflowLog;

    /**
     * Argument order differs from the shorter constructors: here hours is third and invValue last,
     * while they take invValue right after hours. Numbers are stored as given and every string is
     * sanitized.
     */
    public VirtualEntryWorkDay(int periodId, String day,
        double hours, int syncStatus, String errorMessage, long timesheetID,
        String activity, String activityDescription,
        String description, String project, String projectDescription,
        String timeCode, String timeCodeDescription, String workOrder,
        String workOrderDescription, String dim1, String dim1Description,
        String dim2, String dim2Description, String dim3, String dim3Description,
        String dim4, String dim4Description, String jobType,
        String jobTypeDescription, String ace, String aceDescription,
        String aceUnit, String externalRef, String status, String wfState,
        String position, String positionDescription, String department,
        String departmentDescription, double invValue
    ) {
        this.periodId = periodId;
        this.day = TimesheetUtils.sanitizeString(day);
        this.hoursWorked = hours;
        this.syncStatus = syncStatus;
        this.errorMessage = TimesheetUtils.sanitizeString(errorMessage);
        this.timesheetID = timesheetID;
        this.activity = TimesheetUtils.sanitizeString(activity);
        this.activityDescription = TimesheetUtils.sanitizeString(activityDescription);
        this.description = TimesheetUtils.sanitizeString(description);
        this.project = TimesheetUtils.sanitizeString(project);
        this.projectDescription = TimesheetUtils.sanitizeString(projectDescription);
        this.timeCode = TimesheetUtils.sanitizeString(timeCode);
        this.timeCodeDescription = TimesheetUtils.sanitizeString(timeCodeDescription);
        this.workOrder = TimesheetUtils.sanitizeString(workOrder);
        this.workOrderDescription = TimesheetUtils.sanitizeString(workOrderDescription);
        this.dim1 = TimesheetUtils.sanitizeString(dim1);
        this.dim1Description = TimesheetUtils.sanitizeString(dim1Description);
        this.dim2 = TimesheetUtils.sanitizeString(dim2);
        this.dim2Description = TimesheetUtils.sanitizeString(dim2Description);
        this.dim3 = TimesheetUtils.sanitizeString(dim3);
        this.dim3Description = TimesheetUtils.sanitizeString(dim3Description);
        this.dim4 = TimesheetUtils.sanitizeString(dim4);
        this.dim4Description = TimesheetUtils.sanitizeString(dim4Description);
        this.jobType = TimesheetUtils.sanitizeString(jobType);
        this.jobTypeDescription = TimesheetUtils.sanitizeString(jobTypeDescription);
        this.ace = TimesheetUtils.sanitizeString(ace);
        this.aceDescription = TimesheetUtils.sanitizeString(aceDescription);
        this.aceUnit = TimesheetUtils.sanitizeString(aceUnit);
        this.externalRef = TimesheetUtils.sanitizeString(externalRef);
        this.status = TimesheetUtils.sanitizeString(status);
        this.wfState = TimesheetUtils.sanitizeString(wfState);
        this.position = TimesheetUtils.sanitizeString(position);
        this.positionDescription = TimesheetUtils.sanitizeString(positionDescription);
        this.department = TimesheetUtils.sanitizeString(department);
        this.departmentDescription = TimesheetUtils.sanitizeString(departmentDescription);
        this.invValue = invValue;

        this.workflowLog = new ArrayList<String>();
    }

    public void setWorkFlowLog(List<String> log) {
        this.workflowLog = log;
    }

    /**
     * Copies the array elements into a new list, so later changes to the array do not reach this
     * entry.
     */
    public void setWorkFlowLog(String[] log) {
        this.workflowLog = new ArrayList<String>();
        Collections.addAll(this.workflowLog, log);
    }

    /**
     * Goes through the main constructor, so strings are sanitized again. It then takes the
     * source's workflow log through the List overload, which shares the same list object rather
     * than copying it.
     */
    public VirtualEntryWorkDay(VirtualEntryWorkDay virtualEntry) {
        this(virtualEntry.periodId, virtualEntry.day, virtualEntry.hoursWorked,
        virtualEntry.syncStatus, virtualEntry.errorMessage, virtualEntry.timesheetID,
        virtualEntry.activity, virtualEntry.activityDescription,
        virtualEntry.description, virtualEntry.project, virtualEntry.projectDescription,
        virtualEntry.timeCode, virtualEntry.timeCodeDescription, virtualEntry.workOrder,
        virtualEntry.workOrderDescription, virtualEntry.dim1, virtualEntry.dim1Description,
        virtualEntry.dim2, virtualEntry.dim2Description, virtualEntry.dim3, virtualEntry.dim3Description,
        virtualEntry.dim4, virtualEntry.dim4Description, virtualEntry.jobType,
        virtualEntry.jobTypeDescription, virtualEntry.ace, virtualEntry.aceDescription,
        virtualEntry.aceUnit, virtualEntry.externalRef, virtualEntry.status, virtualEntry.wfState,
        virtualEntry.position, virtualEntry.positionDescription, virtualEntry.department,
        virtualEntry.departmentDescription, virtualEntry.invValue );
        this.setWorkFlowLog(virtualEntry.workflowLog);
    }

    /**
     * Codes, descriptions, period id, external reference, position and department come from the
     * QuickEntry. Day, hours, invValue, sync state, error, timesheet id, status and wfState come
     * from the arguments. The workflow log starts empty.
     */
    public VirtualEntryWorkDay(QuickEntry copy_fromWD, String day, double hours,
        double invValue, int syncStatus, String errorMessage, long timesheetID,
        String status, String wfState) {
        this( copy_fromWD.periodId, day, hours, syncStatus, errorMessage, timesheetID,
            copy_fromWD.activity, copy_fromWD.activityDescription,
            copy_fromWD.description, copy_fromWD.project, copy_fromWD.projectDescription,
            copy_fromWD.timeCode, copy_fromWD.timeCodeDescription,
            copy_fromWD.workOrder, copy_fromWD.workOrderDescription,
            copy_fromWD.dim1, copy_fromWD.dim1Description,
            copy_fromWD.dim2, copy_fromWD.dim2Description,
            copy_fromWD.dim3, copy_fromWD.dim3Description,
            copy_fromWD.dim4, copy_fromWD.dim4Description,
            copy_fromWD.jobType, copy_fromWD.jobTypeDescription,
            copy_fromWD.ace, copy_fromWD.aceDescription,
            copy_fromWD.aceUnit, copy_fromWD.externalRef, status, wfState,
            copy_fromWD.position, copy_fromWD.positionDescription,
            copy_fromWD.department, copy_fromWD.departmentDescription,
            invValue );
    }

    /**
     * Passes empty strings for all 27 code, description and unit arguments, keeping only the
     * period, the day-level values and the status fields.
     */
    public VirtualEntryWorkDay(int periodId, String day, double hours,
        double invValue, int syncStatus, String errorMessage, long timesheetID,
        String status, String wfState) {
        this( periodId, day, hours, syncStatus, errorMessage, timesheetID,
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", status, wfState, "", "", "", "", invValue );
    }

    /**
     * Treats null as unequal to everything, including another null, so areEquals fails and isEmpty
     * is false whenever a compared field is null.
     */
    private boolean isEqual(String a, String b) {
        return (a != null && b != null && a.compareTo(b) == 0);
    }

    /**
     * Only the fourteen code fields count; day, hours, status and all descriptions are ignored.
     * Example: two entries differing only in hoursWorked, 2.0 against 7.5, return true.
     */
    public boolean areEquals(VirtualEntryWorkDay other) {
        return (
                isEqual(this.description, other.description) &&
                isEqual(this.activity, other.activity) &&
                isEqual(this.project, other.project) &&
                isEqual(this.workOrder, other.workOrder) &&
                isEqual(this.timeCode, other.timeCode) &&
                isEqual(this.jobType, other.jobType) &&
                isEqual(this.ace, other.ace) &&
                isEqual(this.externalRef, other.externalRef) &&
                isEqual(this.dim1, other.dim1) &&
                isEqual(this.dim2, other.dim2) &&
                isEqual(this.dim3, other.dim3) &&
                isEqual(this.dim4, other.dim4) &&
                isEqual(this.position, other.position) &&
                isEqual(this.department, other.department)
        );
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getWorkFlowLog() {
        return this.workflowLog;
    }

    /**
     * Gives the first line of the latest log entry, but only while the entry is rejected. Example:
     * a last entry "Wrong code\nsee notes" gives "Wrong code", and an entry with no newline is
     * returned whole. A null or empty log, or an entry that is not rejected, gives an empty
     * string.
     */
    public String getWorkflowRejectedLog(Context context) {
        String result = "";
        if (this.workflowLog != null && this.workflowLog.size() > 0 && this.isRejected(context)) {
            int index = this.workflowLog.get(this.workflowLog.size() - 1).indexOf("\n");
            if (index >= 0) {
                result = this.workflowLog.get(this.workflowLog.size() - 1).substring(0, index);
            } else {
                result = this.workflowLog.get(this.workflowLog.size() - 1);
            }
        }

        return result;
    }

    /**
     * Only the message is checked; syncStatus plays no part.
     */
    public boolean hasSyncError() {
        return (errorMessage.length() > 0);
    }

    /**
     * True for any non-empty unit other than "H", so "KM" counts too; isKmDisbursement narrows the
     * check to that one unit.
     */
    public boolean isDisbursement() {
        return (aceUnit != null && !this.aceUnit.isEmpty() &&
                !this.aceUnit.equals("H"));
    }

    /**
     * A null status blocks editing, as do "T" and "C"; every other status, including "R", leaves
     * the entry editable.
     */
    public boolean isEditable() {
        return (status != null && !this.status.equals("T")
                && !this.status.equals("C") );
    }

    /**
     * Checks the same fourteen fields as areEquals against the empty string. Descriptions, day and
     * hours are ignored, so an entry with hours but no codes still counts as empty.
     */
    public boolean isEmpty() {
        return (
                isEqual(this.description, "") &&
                isEqual(this.activity, "") &&
                isEqual(this.project, "") &&
                isEqual(this.workOrder, "") &&
                isEqual(this.timeCode, "") &&
                isEqual(this.jobType, "") &&
                isEqual(this.ace, "") &&
                isEqual(this.externalRef, "") &&
                isEqual(this.dim1, "") &&
                isEqual(this.dim2, "") &&
                isEqual(this.dim3, "") &&
                isEqual(this.dim4, "") &&
                isEqual(this.position, "") &&
                isEqual(this.department, "")
        );
    }

    public boolean isKmDisbursement() {
        return (aceUnit != null && this.aceUnit.equals("KM"));
    }

    /**
     * When useWfState is true only wfState is read, otherwise only status, and "R" in the chosen
     * field means rejected.
     */
    boolean isRejected(Context context) {
        if (TimesheetWebserviceVersion.useWfState(context)) {
            return (this.wfState.compareTo("R") == 0);
        } else {
            return (this.status.compareTo("R") == 0);
        }
    }
}
