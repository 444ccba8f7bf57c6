package com.pelbefen.timesheet.entity;

import com.pelbefen.entity.Response;
import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapEntity;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO class for mapping response for web service GetTimesheetValues
 */
@SoapEntity(value = "GetTimesheetValues")
public class TimesheetValuesDTO {
    /**
     * Type of timesheet values request
     */
    @SoapField(value = "RequestType")
    @SoapSerialize
    public String requestType;

    /**
     * List of filter used in the request
     */
    @SoapField(value = "FilterList")
    @SoapSerialize
    public List<FilterDTO> filterList;

    /**
     * Response from the service
     */
    @SoapDeserialize
    @SoapField(value = "Response")
    public Response response;

    /**
     * List of timesheet values
     */
    @SoapDeserialize
    @SoapField(value = "TimesheetValueList")
    public List<TimesheetValue> timesheetValueList;

    /**
     * Constructor with initialization or DTO class properties
     */
    public TimesheetValuesDTO() {
        // requestType and filterList are only sent (SoapSerialize), while response and
        // timesheetValueList are only read back (SoapDeserialize). All four start non-null, with
        // response as an empty Response.
        this.requestType = "";
        this.filterList = new ArrayList<>();
        this.response = new Response();
        this.timesheetValueList = new ArrayList<>();
    }

    /**
     * Private constructor to initialize DTO class property from passed builder
     * @param builder
     */
    private TimesheetValuesDTO(Builder builder) {
        // Any field never set on the builder arrives here as null, unlike the defaults from the
        // no-arg constructor. Lists and the response are shared with the builder, not copied.
        this.requestType = builder.getRequestType();
        this.filterList = builder.getFilterList();
        this.response = builder.getResponse();
        this.timesheetValueList = builder.getTimesheetValueList();
    }

    /**
     * Builder class for modifying TimesheetValuesDTO object
     */
    public static class Builder {

        /**
         * Filed for construction builder pattern
         */
        private String requestType;

        /**
         * Filed for construction builder pattern
         */
        private List<FilterDTO> filterList;

        /**
         * Filed for construction builder pattern
         */
        private Response response;

        /**
         * Filed for construction builder pattern
         */
        private List<TimesheetValue> timesheetValueList;

        /**
         * Set request type to use for construction new TimesheetValuesDTO object
         * @param requestType
         * @return Modified builder
         */
        public Builder withRequestType(String requestType) {
            // The request type is taken as given, with no check and no default.
            this.requestType = requestType;
            return this;
        }

        /**
         * @return Request type value from builder
         */
        String getRequestType() {
            return this.requestType;
        }

        /**
         * Set filter list to use for construction new TimesheetValuesDTO object
         * @param filterList
         * @return Modified builder
         */
        public Builder withFilterList(List<FilterDTO> filterList) {
            // Stores the caller's list itself, so later changes to it show up in every DTO built
            // from this builder.
            this.filterList = filterList;
            return this;
        }

        /**
         * @return Filter list from builder
         */
        List<FilterDTO> getFilterList() {
            return this.filterList;
        }

        /**
         * Set response to use for construction new TimesheetValuesDTO object
         * @param response
         * @return Modified builder
         */
        public Builder withResponse(Response response) {
            this.response = response;
            return this;
        }

        /**
         * @return Response from builder
         */
        Response getResponse() {
            return this.response;
        }

        /**
         * Set timesheet list to use for construction new TimesheetValuesDTO object
         * @param timesheetValueList
         * @return Modified builder
         */
        public Builder withTimesheetValueList(List<TimesheetValue> timesheetValueList) {
            // This list is also kept by reference, not copied.
            this.timesheetValueList = timesheetValueList;
            return this;
        }

        /**
         * @return Timesheet list from builder
         */
        List<TimesheetValue> getTimesheetValueList() {
            return this.timesheetValueList;
        }

        /**
         * Create new TimesheetValuesDTO object from builder
         * @return New TimesheetValuesDTO object with specified properties values
         */
        public TimesheetValuesDTO build() {
            // Each call makes a new DTO, but all of them share the builder's current lists and
            // response.
            return new TimesheetValuesDTO(this);
        }
    }
}
