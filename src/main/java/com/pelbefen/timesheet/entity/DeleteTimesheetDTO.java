/*
 * Carries the timesheet identifiers to delete under the SOAP entity entries and field
 * IdentifierList; the public constructor leaves the list null, while Builder sets it.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;

import java.util.List;

@SoapEntity("entries")
public class DeleteTimesheetDTO {

    @SoapSerialize
    @SoapField("IdentifierList")
    public List<Long> identifierList;

    private DeleteTimesheetDTO(Builder builder) {
        identifierList = builder.identifierList;
    }

    public DeleteTimesheetDTO() {
        this.identifierList = null;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in the built
     * DTO.
     */
    public static class Builder {

        private List<Long> identifierList;

        public Builder withIdentifierList(List<Long> identifierList) {
            this.identifierList = identifierList;
            return this;
        }

        public DeleteTimesheetDTO build() {
            return new DeleteTimesheetDTO(this);
        }
    }

}
