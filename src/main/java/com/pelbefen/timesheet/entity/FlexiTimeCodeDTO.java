/*
 * Holds a flexi time code as a value and description pair plus a SystemParameterStatus flag; the
 * accessors read and write the Value created in the constructor.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.entity.Value;
import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

public class FlexiTimeCodeDTO {
    @SoapDeserialize
    @SoapField("SystemParameterStatus")
    public Boolean systemParameterStatus = null;
    /**
     * The accessors dereference this without a check, so it must stay non-null after construction.
     */
    @SoapDeserialize
    public Value timesheetValueDescriptionPair;

    public FlexiTimeCodeDTO() {
        timesheetValueDescriptionPair = new Value(null, null);
    }

    public String getDescription() {
        return timesheetValueDescriptionPair.description;
    }

    public void setDescription(String description) {
        this.timesheetValueDescriptionPair.description = description;
    }

    public String getValue() {
        return timesheetValueDescriptionPair.value;
    }

    public void setValue(String value) {
        this.timesheetValueDescriptionPair.value = value;
    }

}
