/*
 * Carries a single Unit string, filled from the SOAP field named Unit.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

public class AceValueDTO {

    @SoapDeserialize
    @SoapField("Unit")
    public String unit;
}
