/*
 * Adds a parameterName marked for SOAP output to the inherited pair.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapSerialize;

public class FreeDimDTO extends FlexiTimeCodeDTO {

    @SoapSerialize
    public String parameterName = null;
}
