/*
 * One extra column and value pair attached to a TimesheetValue, deserialized from SOAP and stored
 * as a row of "timesheet_value_info". The info object keeps no link to its owner. getContentValues
 * therefore takes the owning value as parentValue and writes it into parent_value, which ties each
 * stored row back to its parent. columnName says what the pair means, and
 * TimesheetValue.convertIntoTimeCode reads the entry whose columnName is "unit".
 */
package com.pelbefen.timesheet.entity;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;

import java.util.HashMap;

@SoapEntity(value = "TimesheetValueInfo")
public class TimesheetValueInfo {

    @SoapDeserialize
    @SoapField(value = "Value")
    public String value;

    @SoapDeserialize
    @SoapField(value = "Description")
    public String description;

    @SoapDeserialize
    @SoapField(value = "ColumnName")
    public String columnName;

    /**
     * Uses empty strings rather than nulls, so a default instance's columnName can be compared in
     * convertIntoTimeCode without a null check.
     */
    public TimesheetValueInfo() {
        this("", "", "");
    }

    public TimesheetValueInfo(String value, String description, String columnName) {
        this.value = value;
        this.description = description;
        this.columnName = columnName;
    }

    /**
     * Rows of every parent share one table and are told apart only by parent_value; for example,
     * the info of a time code goes under that code's value.
     */
    public ContentValues getContentValues(String parentValue) {
        ContentValues values = new ContentValues();

        values.put(TimesheetValueInfoItem.COLUMN_PARENT_VALUE, parentValue);
        values.put(TimesheetValueInfoItem.COLUMN_VALUE, value);
        values.put(TimesheetValueInfoItem.COLUMN_DESCRIPTION, description);
        values.put(TimesheetValueInfoItem.COLUMN_COLUMN_NAME, columnName);

        return values;
    }

    /**
     * LIST_PROJECTION puts _ID in front of the four columns of FULL_PROJECTION, and the projection
     * map lists all five, each mapped to itself.
     */
    public static final class TimesheetValueInfoItem implements BaseColumns {
        public static final String TABLE_NAME = "timesheet_value_info";

        public static final String COLUMN_PARENT_VALUE = "parent_value";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_COLUMN_NAME = "column_name";

        public static final String[] LIST_PROJECTION = { _ID, COLUMN_PARENT_VALUE, COLUMN_VALUE, COLUMN_DESCRIPTION, COLUMN_COLUMN_NAME };

        public static final String[] FULL_PROJECTION = { COLUMN_PARENT_VALUE, COLUMN_VALUE, COLUMN_DESCRIPTION, COLUMN_COLUMN_NAME };

        public static HashMap<String, String> projectionMap;

        static {
            projectionMap = createProjectionMap();
        }

        private static HashMap<String, String> createProjectionMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(_ID, _ID);
            map.put(COLUMN_PARENT_VALUE, COLUMN_PARENT_VALUE);
            map.put(COLUMN_VALUE, COLUMN_VALUE);
            map.put(COLUMN_DESCRIPTION, COLUMN_DESCRIPTION);
            map.put(COLUMN_COLUMN_NAME, COLUMN_COLUMN_NAME);
            return map;
        }
    }
}
