package com.pelbefen.timesheet.entity;

import com.pelbefen.entity.Response;
import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;
import com.pelbefen.parser.mapper.SoapSerialize;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO class for mapping timesheet response from web service
 */
public class TimesheetDTO {
	/**
	 * Matched exactly and case-sensitively, so a status of "ok" does not count.
	 */
	private static final String sOK = "OK";
	/**
	 * List of periods to map response
	 */
	@SoapDeserialize
	@SoapSerialize
	@SoapField(value = "PeriodList")
	public List<Period> periodList;
	/**
	 * Resource ID
	 */
	@SoapDeserialize
	@SoapField(value = "ResourceId")
	public String resourceId;
	/**
	 * List of response to map
	 */
	@SoapDeserialize
	@SoapField(value = "TimesheetResponseList")
	public List<Response> responsesList;

	/**
	 * Constructor with initialization or DTO class properties
	 */
	public TimesheetDTO() {
		// Empty lists and "" mean isOKResponse on a fresh DTO returns false rather than failing.
		this.periodList = new ArrayList<Period>();
		this.resourceId = "";
		this.responsesList = new ArrayList<Response>();
	}

	/**
	 * Private constructor to initialize DTO class property from passed builder
	 * @param builder
	 */
	private TimesheetDTO(Builder builder) {
		// The builder's values are taken as they are, not copied. Any list never set on the
		// builder arrives here as null.
		this.periodList = builder.getPeriods();
		this.resourceId = builder.getResourceId();
		this.responsesList = builder.getResponses();
	}

	/**
	 * Function to check whether any of the responses is OK
	 * @return true if at least one response has status OK, otherwise - false
	 */
	public boolean isOKResponse() {
		// Needs a non-null responsesList and a non-null status on each response. An empty list
		// yields false. A DTO built without withResponses holds null here.
		for (Response response : responsesList) {
			if (response.status.compareTo(sOK) == 0)
				return true;
		}
		
		return false;
	}

	/**
	 * Builder class for modifying TimesheetDTO object
	 */
	public static class Builder {
		/**
		 * Filed for construction builder pattern
		 */
		private List<Period> periods;
		/**
		 * Filed for construction builder pattern
		 */
		private String resourceId;
		/**
		 * Filed for construction builder pattern
		 */
		private List<Response> responses;

		/**
		 * @return Period list from builder
		 */
		List<Period> getPeriods() {
			return this.periods;
		}

		/**
		 * Set period list to build TimesheetDTO object
		 * @param periods
		 * @return Modified builder
		 */
		public Builder withPeriods(List<Period> periods) {
			// Stores the caller's list itself, so every DTO built afterwards shares it.
			this.periods = periods;
			return this;
		}

		/**
		 * @return Resource ID value from builder
		 */
		String getResourceId() {
			return this.resourceId;
		}

		/**
		 * Set resource ID to use for construction new TimesheetDTO object
		 * @param resourceId
		 * @return Modified builder
		 */
		Builder withResourceId(String resourceId) {
			// Package-private, unlike the other setters, so only code in this package can set the
			// resource ID.
			this.resourceId = resourceId;
			return this;
		}

		/**
		 * @return Response list from builder
		 */
		List<Response> getResponses() {
			return this.responses;
		}

		/**
		 * Set response to use for construction new TimesheetDTO object
		 * @param responses
		 * @return Modified builder
		 */
		public Builder withResponses(List<Response> responses) {
			this.responses = responses;
			return this;
		}

		/**
		 * Create new TimesheetDTO object from builder
		 * @return New TimesheetDTO object with specified properties values
		 */
		public TimesheetDTO build() {
			return new TimesheetDTO(this);
		}
	}
}
