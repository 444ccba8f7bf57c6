package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;

/**
 * DTO class for one filter of a GetTimesheetValues request
 */
@SoapEntity(value = "Filter")
public class FilterDTO {
    /**
     * Name of the filtered column
     */
    @SoapField(value = "Name")
    @SoapSerialize
    public String name;

    /**
     * Value the column is filtered by
     */
    @SoapField(value = "Value")
    @SoapSerialize
    public String value;

    /**
     * Constructor needed by the mapper
     */
    public FilterDTO() {
    }

    /**
     * Private constructor to initialize DTO class property from passed builder
     * @param builder
     */
    private FilterDTO(Builder builder) {
        this.name = builder.name;
        this.value = builder.value;
    }

    /**
     * Builder class for constructing FilterDTO object
     */
    public static class Builder {

        private String name;

        private String value;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withValue(String value) {
            this.value = value;
            return this;
        }

        public FilterDTO build() {
            return new FilterDTO(this);
        }
    }
}
