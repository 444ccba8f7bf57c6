/*
 * A lookup value deserialized from the SOAP "TimesheetValue" entity, carrying extra per-column
 * info entries. convertIntoTimeCode turns it into a TimeCode and takes the unit from the info
 * entry whose column name is "unit".
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.entity.Value;
import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;

import java.util.ArrayList;
import java.util.List;

@SoapEntity(value = "TimesheetValue")
public class TimesheetValue extends Value {
    public static final String COLUMN_NAME_UNIT = "unit";

    @SoapDeserialize
    @SoapField(value = "TimesheetValueInfoList")
    public List<TimesheetValueInfo> timesheetValueInfoList;

    public TimesheetValue() {
        this("", "", new ArrayList<TimesheetValueInfo>());
    }

    /**
     * A null list becomes an empty one, so convertIntoTimeCode can loop without a null check.
     */
    public TimesheetValue(String value, String description, List<TimesheetValueInfo> timesheetValueInfoList) {
        super(value, description);

        if (timesheetValueInfoList == null) {
            this.timesheetValueInfoList = new ArrayList<>();
        } else {
            this.timesheetValueInfoList = timesheetValueInfoList;
        }
    }

    public TimeCode convertIntoTimeCode() {
        TimesheetValueInfo tvi = null;
        // The first entry named "unit" wins. If there is none, the unit defaults to "H"; for
        // example, a value whose info holds only a "project" column becomes an hours time code.
        for (TimesheetValueInfo t : timesheetValueInfoList) {
            if (t.columnName.compareTo(COLUMN_NAME_UNIT) == 0) {
                tvi = t;
                break;
            }
        }
        String unit = tvi != null ? tvi.value : TimeCode.UNIT_HOURS;
        return new TimeCode(this.value, this.description, this.timesheetValueInfoList, unit);
    }
}
