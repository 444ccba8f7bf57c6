/*
 * A code value with a unit such as "H" for hours or "D" for days, built from a TimesheetValue and
 * stored as a row of the "time_code" table. getContentValues writes the value, description and
 * unit under the TimeCodeItem column names. The inherited info list is not part of that row.
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.List;

import unnamed.TimesheetUtils;

public class TimeCode extends TimesheetValue {

    /**
     * QuickEntry.isDisbursement compares against this constant, and
     * TimesheetValue.convertIntoTimeCode uses it when no unit info is present.
     */
    public static final String UNIT_HOURS = "H";
    public static final String UNIT_DAYS = "D";

    public String unit;

    public TimeCode(String value, String description, List<TimesheetValueInfo> timesheetValueInfoList, String unit) {
        super(value, description, timesheetValueInfoList);
        this.unit = TimesheetUtils.sanitizeString(unit);
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(TimeCodeItem.COLUMN_VALUE, value);
        values.put(TimeCodeItem.COLUMN_DESCRIPTION, description);
        values.put(TimeCodeItem.COLUMN_UNIT, unit);

        return values;
    }

    /**
     * Like the two projections, the projection map lists the _ID column next to the three data
     * columns, each mapped to its own name.
     */
    public static final class TimeCodeItem implements BaseColumns {
        public static final String TABLE_NAME = "time_code";

        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_UNIT = "unit";

        public static final String[] LIST_PROJECTION = { _ID, COLUMN_VALUE, COLUMN_DESCRIPTION, COLUMN_UNIT };

        public static final String[] FULL_PROJECTION = { COLUMN_VALUE, COLUMN_DESCRIPTION, COLUMN_UNIT };

        public static HashMap<String, String> projectionMap;

        static {
            projectionMap = createProjectionMap();
        }

        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(_ID, _ID);
            map.put(COLUMN_VALUE, COLUMN_VALUE);
            map.put(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION);
            map.put(COLUMN_UNIT, COLUMN_UNIT);
            return map;
        }
    }
}
