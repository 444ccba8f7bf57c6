/*
 * Holds one saved favourite timesheet line and stores it in the "favourites" table through a
 * PeriodRepository. A line is a set of code and description pairs: activity, project, time code,
 * work order, four dimensions, job type, ace, position and department. Instances come from raw
 * values or are copied from a TimesheetEntry or VirtualEntryWorkDay, and every path ends in the
 * main constructor. That constructor passes each string through TimesheetUtils.sanitizeString and
 * opens its own repository from the Context. The nested QuickEntryItem supplies the table name,
 * column names and projections shared by getContentValues and queries. save asks the repository
 * whether a matching entry exists and then inserts or updates, so rowId plays no part in choosing
 * between the two.
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import java.util.HashMap;

import unnamed.PeriodRepository;
import unnamed.TimesheetUtils;

/**
 * The fields are public and read directly by callers; only the constructor runs them through
 * sanitizeString, so later direct assignments skip it.
 */
public class QuickEntry {

	/**
	 * Created anew by every constructor from the passed Context; the existence check, insert,
	 * update and time code lookup all go through it.
	 */
	private final PeriodRepository dataManager;

	/**
	 * Schema constants for the "favourites" table; getContentValues writes under these names, so
	 * renaming a column here changes both the write keys and the projections.
	 */
	public static final class QuickEntryItem implements BaseColumns {
		public static final String TABLE_NAME = "favourites";

        public static final String COLUMN_ACTIVITY = "activity";
        public static final String COLUMN_ACTIVITY_DESCRIPTION = "activity_description";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_PROJECT = "project";
        public static final String COLUMN_PROJECT_DESCRIPTION = "project_description";
        public static final String COLUMN_TIMECODE = "timecode";
        public static final String COLUMN_TIMECODE_DESCRIPTION = "timecode_description";
        public static final String COLUMN_WORK_ORDER = "work_order";
        public static final String COLUMN_WORK_ORDER_DESCRIPTION = "work_order_description";
        public static final String COLUMN_DIM1 = "dim1";
        public static final String COLUMN_DIM1_DESCRIPTION = "dim1_description";
        public static final String COLUMN_DIM2 = "dim2";
        public static final String COLUMN_DIM2_DESCRIPTION = "dim2_description";
        public static final String COLUMN_DIM3 = "dim3";
        public static final String COLUMN_DIM3_DESCRIPTION = "dim3_description";
        public static final String COLUMN_DIM4 = "dim4";
        public static final String COLUMN_DIM4_DESCRIPTION = "dim4_description";
        public static final String COLUMN_JOB_TYPE = "job_type";
        public static final String COLUMN_JOB_TYPE_DESCRIPTION = "job_type_description";
        public static final String COLUMN_ACE = "ace";
        public static final String COLUMN_ACE_DESCRIPTION = "ace_description";
        public static final String COLUMN_ACE_UNIT = "ace_unit";
        /**
         * The externalRef field is stored under the column named "comment".
         */
        public static final String COLUMN_EXTERNAL_REF = "comment";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_POSITION_DESCRIPTION = "position_description";
        public static final String COLUMN_DEPARTMENT = "department";
        public static final String COLUMN_DEPARTMENT_DESCRIPTION = "department_description";

        /**
         * The same 27 data columns as FULL_PROJECTION with _ID in front, 28 in all, for queries
         * that need the row id.
         */
        public static final String[] LIST_PROJECTION = { _ID, COLUMN_ACTIVITY,
				COLUMN_ACTIVITY_DESCRIPTION, COLUMN_DESCRIPTION,
				COLUMN_PROJECT, COLUMN_PROJECT_DESCRIPTION, COLUMN_TIMECODE,
				COLUMN_TIMECODE_DESCRIPTION, COLUMN_WORK_ORDER,
				COLUMN_WORK_ORDER_DESCRIPTION, COLUMN_DIM1,
				COLUMN_DIM1_DESCRIPTION, COLUMN_DIM2, COLUMN_DIM2_DESCRIPTION,
                COLUMN_DIM3, COLUMN_DIM3_DESCRIPTION, COLUMN_DIM4, COLUMN_DIM4_DESCRIPTION,
				COLUMN_JOB_TYPE, COLUMN_JOB_TYPE_DESCRIPTION, COLUMN_ACE,
				COLUMN_ACE_DESCRIPTION, COLUMN_ACE_UNIT, COLUMN_EXTERNAL_REF,
				COLUMN_POSITION, COLUMN_POSITION_DESCRIPTION, COLUMN_DEPARTMENT,
				COLUMN_DEPARTMENT_DESCRIPTION};

        /**
         * The 27 data columns without _ID, in the same order as LIST_PROJECTION after its first
         * entry.
         */
        public static final String[] FULL_PROJECTION = { COLUMN_ACTIVITY,
				COLUMN_ACTIVITY_DESCRIPTION, COLUMN_DESCRIPTION,
				COLUMN_PROJECT, COLUMN_PROJECT_DESCRIPTION, COLUMN_TIMECODE,
				COLUMN_TIMECODE_DESCRIPTION, COLUMN_WORK_ORDER,
				COLUMN_WORK_ORDER_DESCRIPTION, COLUMN_DIM1,
				COLUMN_DIM1_DESCRIPTION, COLUMN_DIM2, COLUMN_DIM2_DESCRIPTION,
				COLUMN_DIM3, COLUMN_DIM3_DESCRIPTION, COLUMN_DIM4,
				COLUMN_DIM4_DESCRIPTION, COLUMN_JOB_TYPE,
				COLUMN_JOB_TYPE_DESCRIPTION, COLUMN_ACE, COLUMN_ACE_DESCRIPTION,
				COLUMN_ACE_UNIT, COLUMN_EXTERNAL_REF, COLUMN_POSITION,
				COLUMN_POSITION_DESCRIPTION, COLUMN_DEPARTMENT,
				COLUMN_DEPARTMENT_DESCRIPTION };

        /**
         * Public and mutable; filled once by the static initializer below when QuickEntryItem is
         * first loaded.
         */
        public static HashMap<String, String> projectionMap;

        static {
			projectionMap = createProjectionMap();
		}

        /**
         * Maps every column of LIST_PROJECTION, _ID included, to its own name, so a lookup returns
         * the column unchanged; a column added to the projections but not here has no entry in the
         * map.
         */
        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(_ID, _ID);
            map.put(COLUMN_ACTIVITY, COLUMN_ACTIVITY);
            map.put(COLUMN_ACTIVITY_DESCRIPTION, COLUMN_ACTIVITY_DESCRIPTION);
            map.put(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION);
            map.put(COLUMN_PROJECT, COLUMN_PROJECT);
            map.put(COLUMN_PROJECT_DESCRIPTION, COLUMN_PROJECT_DESCRIPTION);
            map.put(COLUMN_TIMECODE, COLUMN_TIMECODE);
            map.put(COLUMN_TIMECODE_DESCRIPTION, COLUMN_TIMECODE_DESCRIPTION);
            map.put(COLUMN_WORK_ORDER, COLUMN_WORK_ORDER);
            map.put(COLUMN_WORK_ORDER_DESCRIPTION, COLUMN_WORK_ORDER_DESCRIPTION);
            map.put(COLUMN_DIM1, COLUMN_DIM1);
            map.put(COLUMN_DIM1_DESCRIPTION, COLUMN_DIM1_DESCRIPTION);
            map.put(COLUMN_DIM2, COLUMN_DIM2);
            map.put(COLUMN_DIM2_DESCRIPTION, COLUMN_DIM2_DESCRIPTION);
            map.put(COLUMN_DIM3, COLUMN_DIM3);
            map.put(COLUMN_DIM3_DESCRIPTION, COLUMN_DIM3_DESCRIPTION);
            map.put(COLUMN_DIM4, COLUMN_DIM4);
            map.put(COLUMN_DIM4_DESCRIPTION, COLUMN_DIM4_DESCRIPTION);
            map.put(COLUMN_JOB_TYPE, COLUMN_JOB_TYPE);
            map.put(COLUMN_JOB_TYPE_DESCRIPTION, COLUMN_JOB_TYPE_DESCRIPTION);
            map.put(COLUMN_ACE, COLUMN_ACE);
            map.put(COLUMN_ACE_DESCRIPTION, COLUMN_ACE_DESCRIPTION);
            map.put(COLUMN_ACE_UNIT, COLUMN_ACE_UNIT);
            map.put(COLUMN_EXTERNAL_REF, COLUMN_EXTERNAL_REF);
            map.put(COLUMN_POSITION, COLUMN_POSITION);
            map.put(COLUMN_POSITION_DESCRIPTION, COLUMN_POSITION_DESCRIPTION);
            map.put(COLUMN_DEPARTMENT, COLUMN_DEPARTMENT);
            map.put(COLUMN_DEPARTMENT_DESCRIPTION, COLUMN_DEPARTMENT_DESCRIPTION);
            return map;
        }
	}

    public String position;
    public String positionDescription;
    public String department;
    public String departmentDescription;
    /**
     * Stays -1 until save inserts a new row; it is set from insertEntry's result and left
     * unchanged by the update branch.
     */
    public long rowId = -1;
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
	/**
	 * Copied from the source but not written by getContentValues, so it is not part of the stored
	 * favourite row.
	 */
	public int periodId;

    /**
     * The costCenter and costCenterDescription parameters fill department and
     * departmentDescription; periodId is the only value stored without sanitizing.
     */
    public QuickEntry(Context context, int periodId, String activity,
					  String activityDescription, String description, String project,
					  String projectDescription, String timeCode,
					  String timeCodeDescription, String workOrder,
					  String workOrderDescription, String dim1,
					  String dim1Description, String dim2, String dim2Description,
                      String dim3, String dim3Description, String dim4, String dim4Description, String jobType,
					  String jobTypeDescription, String ace, String aceDescription,
					  String aceUnit, String externalRef, String position, String positionDescription,
					  String costCenter, String costCenterDescription) {
		this.periodId = periodId;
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
		this.position = TimesheetUtils.sanitizeString(position);
		this.positionDescription = TimesheetUtils.sanitizeString(positionDescription);
		this.department = TimesheetUtils.sanitizeString(costCenter);
		this.departmentDescription = TimesheetUtils.sanitizeString(costCenterDescription);
		// Created last, after all fields are set, so each QuickEntry owns a separate
		// PeriodRepository.
		dataManager = new PeriodRepository(context);
	}

    /**
     * Copies a TimesheetEntry field by field in the main constructor's order; te.costC and
     * te.costCDescription fill the department pair.
     */
    public QuickEntry(Context context, TimesheetEntry te) {
        this(context, te.periodId, te.activity, te.activityDescription, te.description, te.project, te.projectDescription,
                te.timeCode, te.timeCodeDescription, te.workOrder, te.workOrderDescription, te.dim1, te.dim1Description,
                te.dim2, te.dim2Description, te.dim3, te.dim3Description, te.dim4, te.dim4Description,
                te.jobType, te.jobTypeDescription, te.ace, te.aceDescription, te.aceUnit, te.externalRef,
                te.position, te.positionDescription, te.costC, te.costCDescription);
    }

    /**
     * Does the same copy from a VirtualEntryWorkDay, whose department pair maps straight across.
     */
    public QuickEntry(Context context, VirtualEntryWorkDay virtualEntry) {
        this(context, virtualEntry.periodId, virtualEntry.activity, virtualEntry.activityDescription, virtualEntry.description, virtualEntry.project, virtualEntry.projectDescription,
                virtualEntry.timeCode, virtualEntry.timeCodeDescription, virtualEntry.workOrder, virtualEntry.workOrderDescription, virtualEntry.dim1, virtualEntry.dim1Description,
                virtualEntry.dim2, virtualEntry.dim2Description, virtualEntry.dim3, virtualEntry.dim3Description, virtualEntry.dim4, virtualEntry.dim4Description,
                virtualEntry.jobType, virtualEntry.jobTypeDescription, virtualEntry.ace, virtualEntry.aceDescription, virtualEntry.aceUnit, virtualEntry.externalRef,
                virtualEntry.position, virtualEntry.positionDescription, virtualEntry.department, virtualEntry.departmentDescription);
    }

    /**
     * Passes this whole object to the repository, so which fields count toward a match is decided
     * there rather than here.
     */
    private boolean exists() {
        return dataManager.containsEntry(this);
	}

	/**
	 * Builds the row for insert or update from the 27 data columns; neither the row id nor
	 * periodId is written from here.
	 */
	public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(QuickEntry.QuickEntryItem.COLUMN_ACTIVITY, activity);
        values.put(QuickEntry.QuickEntryItem.COLUMN_ACTIVITY_DESCRIPTION, activityDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DESCRIPTION, description);
        values.put(QuickEntry.QuickEntryItem.COLUMN_PROJECT, project);
        values.put(QuickEntry.QuickEntryItem.COLUMN_PROJECT_DESCRIPTION, projectDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_TIMECODE, timeCode);
        values.put(QuickEntry.QuickEntryItem.COLUMN_TIMECODE_DESCRIPTION, timeCodeDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_WORK_ORDER, workOrder);
        values.put(QuickEntry.QuickEntryItem.COLUMN_WORK_ORDER_DESCRIPTION, workOrderDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM1, dim1);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM1_DESCRIPTION, dim1Description);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM2, dim2);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM2_DESCRIPTION, dim2Description);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM3, dim3);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM3_DESCRIPTION, dim3Description);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM4, dim4);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DIM4_DESCRIPTION, dim4Description);
        values.put(QuickEntry.QuickEntryItem.COLUMN_JOB_TYPE, jobType);
        values.put(QuickEntry.QuickEntryItem.COLUMN_JOB_TYPE_DESCRIPTION, jobTypeDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_ACE, ace);
        values.put(QuickEntry.QuickEntryItem.COLUMN_ACE_DESCRIPTION, aceDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_ACE_UNIT, aceUnit);
        values.put(QuickEntry.QuickEntryItem.COLUMN_EXTERNAL_REF, externalRef);
        values.put(QuickEntry.QuickEntryItem.COLUMN_POSITION, position);
        values.put(QuickEntry.QuickEntryItem.COLUMN_POSITION_DESCRIPTION, positionDescription);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DEPARTMENT, department);
        values.put(QuickEntry.QuickEntryItem.COLUMN_DEPARTMENT_DESCRIPTION, departmentDescription);

        return values;
	}

    /**
     * Asks the repository for the TimeCode of this entry's timeCode and returns its unit, such as
     * "H" or "D"; returns null when the repository finds no time code.
     */
    public String getUnit() {
        TimeCode tc = dataManager.getTimeCode(this.timeCode);
        if (tc != null) {
            return tc.unit;
        }
        return null;
    }

	/**
	 * Reads aceUnit rather than the time code's unit and is true for any non-empty unit other than
	 * "H". For example, "D" gives true, while "H", "" or null give false.
	 */
	public boolean isDisbursement() {
		return (aceUnit != null && !aceUnit.isEmpty() && !aceUnit.equals(TimeCode.UNIT_HOURS));
	}

	/**
	 * Matches on the code fields plus externalRef and description, and ignores the other
	 * description fields, aceUnit and periodId; te.costC is compared against department. Each te
	 * field is dereferenced, so every compared field of te must be non-null.
	 */
	public boolean isEqual(TimesheetEntry te) {
        return te.activity.equals(this.activity) &&
                te.project.equals(this.project) &&
                te.timeCode.equals(this.timeCode) &&
                te.workOrder.equals(this.workOrder) &&
                te.dim1.equals(this.dim1) &&
                te.dim2.equals(this.dim2) &&
                te.dim3.equals(this.dim3) &&
                te.dim4.equals(this.dim4) &&
                te.jobType.equals(this.jobType) &&
                te.ace.equals(this.ace) &&
				te.externalRef.equals(this.externalRef) &&
				te.description.equals(this.description) &&
                te.position.equals(this.position) &&
                te.costC.equals(this.department);
	}

    /**
     * Whatever the repository's containsEntry reports for this object.
     */
    public boolean isFavourite() {
        return exists();
    }

    /**
     * Returns true on a successful insert or update and false otherwise. Because exists() runs
     * first, saving again a favourite the repository already matches updates that row instead of
     * inserting another.
     */
    public boolean save() {
        boolean success = false;

        if (!exists()) {
            rowId = dataManager.insertEntry(this);
            // insertEntry's result becomes rowId; any value of 0 or more counts as success, so a
            // negative result leaves rowId negative and returns false.
            if (rowId >= 0) {
                success = true;
            }
        } else {
            int res = dataManager.updateEntry(this);
            // Only a result above 0 counts as success; 0 or less returns false.
            if (res > 0) {
                success = true;
            }
        }

        return success;
    }
}
