/*
 * Collects optional search values through the nested Builder and turns them into a list of
 * FilterDTO name and value pairs. Builder setters store each value, with five of them wrapping it
 * in asterisks through FORMAT_ANY, and build hands the builder to the private constructor, which
 * copies every value through the Builder's static getters. generateFilterList then walks the
 * fields in a fixed order and emits a pair only for values that are not null, so fields that were
 * never set are left out of the request.
 */
package com.pelbefen.timesheet.entity;

import java.util.ArrayList;
import java.util.List;

public class TypeCodeFilter {
    /**
     * The activity, description, dim value, position and time code setters pass their argument
     * through this pattern, so "A12" is stored as "*A12*"; all other setters store the argument
     * unchanged.
     */
    public static final String FORMAT_ANY = "*%s*";
    /**
     * Names sent with each FilterDTO; generateFilterList pairs each name with its matching field,
     * and the time code value goes out under the name "pd".
     */
    private static final String sACTIVITY = "activity";
	private static final String sATTRIBUTE_ID = "attribute_id";
    private static final String sDATE_FROM = "date_from";
	private static final String sDATE_TO = "date_to";
	private static final String sDESCRIPTION = "description";
    private static final String sDIM_VALUE = "dim_value";
	private static final String sFILTER_CODE = "filter_code";
    private static final String sPOSITION = "pro_pos";
	private static final String sPROJECT = "project";
	private static final String sRESOURCE_ID = "resource_id";
    private static final String sSTOP_ENTRY_DATE = "stop_entry_date";
    private static final String sTIME_CODE = "pd";
	private static final String sWORK_ODER = "work_order";
	private static final String sWORK_TYPE = "work_type";

    public String activity;
	public String attribute_id;
	public String date_from;
	public String date_to;
	public String description;
    public String dim_value;
	public String filter_code;
    public String pro_pos;
	public String project;
	public String resource_id;
    /**
     * Unlike the other fields this one is private, so outside code reaches it only through
     * generateFilterList.
     */
    private String stop_entry_date;
    public String pd;
	public String work_order;

	/**
	 * The builder is not kept after this copy, so later changes to the builder do not affect a
	 * filter that was already built.
	 */
	private TypeCodeFilter(Builder builder) {
		this.attribute_id = Builder.getAttributeId(builder);
		this.resource_id = Builder.getResourceId(builder);
		this.date_from = Builder.getDateFrom(builder);
		this.date_to = Builder.getDateTo(builder);
		this.description = Builder.getDescription(builder);
		this.filter_code = Builder.getFilterCode(builder);
		this.work_order = Builder.getWorkOrder(builder);
		this.project = Builder.getProject(builder);
        this.activity = Builder.getActivity(builder);
        this.pd = Builder.getTimeCode(builder);
        this.dim_value = Builder.getDimValue(builder);
        this.pro_pos = Builder.getPosition(builder);
        this.stop_entry_date = Builder.getStopEntryDate(builder);
	}

	/**
	 * Skipping nulls is what keeps unset builder fields out of the request; an empty string is not
	 * null and is still added.
	 */
	private List<FilterDTO> addElement(List<FilterDTO> filters, String name,
			String value) {
		if (value != null) {
			filters.add(createFilter(name, value));
		}
		return filters;
	}

	private FilterDTO createFilter(String name, String value) {
        return new FilterDTO.Builder().withName(name).withValue(value).build();
	}

	/**
	 * Order is fixed, with date_to before date_from. Example: a builder given withProject("P1")
	 * and withActivity("A") yields two pairs, project=P1 followed by activity=*A*.
	 */
	public List<FilterDTO> generateFilterList() {
		List<FilterDTO> filters = new ArrayList<>();

		addElement(filters, sATTRIBUTE_ID, this.attribute_id);
		addElement(filters, sRESOURCE_ID, this.resource_id);
		addElement(filters, sDATE_TO, this.date_to);
		addElement(filters, sDATE_FROM, this.date_from);
		addElement(filters, sFILTER_CODE, this.filter_code);
		addElement(filters, sDESCRIPTION, this.description);
		addElement(filters, sWORK_ODER, this.work_order);
		addElement(filters, sPROJECT, this.project);
        addElement(filters, sACTIVITY, this.activity);
        addElement(filters, sTIME_CODE, this.pd);
        addElement(filters, sDIM_VALUE, this.dim_value);
        addElement(filters, sPOSITION, this.pro_pos);
        addElement(filters, sSTOP_ENTRY_DATE, this.stop_entry_date);
		return filters;
	}

	/**
	 * Fields start null, meaning no filter; each with* call overwrites the earlier value and
	 * returns this same builder for chaining, and every build call makes a separate filter from
	 * the current values.
	 */
	public static class Builder {
		private String activity;
		private String attribute_id;
		private String date_from;
		private String date_to;
		private String description;
		private String dim_value;
		private String filter_code;
		private String pd;
        private String pro_pos;
        private String project;
		private String resource_id;
		private String stop_entry_date;
		private String work_order;

		/**
		 * Static accessors read by the private TypeCodeFilter constructor; they return the stored
		 * values, already wrapped wherever the setter applied FORMAT_ANY.
		 */
		static String getActivity(Builder builder) {
			return builder.activity;
		}

		static String getAttributeId(Builder builder) {
			return builder.attribute_id;
		}

		static String getDateFrom(Builder builder) {
			return builder.date_from;
		}

		static String getDateTo(Builder builder) {
			return builder.date_to;
		}

		static String getDescription(Builder builder) {
			return builder.description;
		}

		static String getDimValue(Builder builder) {
			return builder.dim_value;
		}

		static String getFilterCode(Builder builder) {
			return builder.filter_code;
		}

		static String getTimeCode(Builder builder) {
			return builder.pd;
		}

        static String getPosition(Builder builder) {
            return builder.pro_pos;
        }

		static String getProject(Builder builder) {
			return builder.project;
		}

		static String getResourceId(Builder builder) {
			return builder.resource_id;
		}

		static String getStopEntryDate(Builder builder) {
			return builder.stop_entry_date;
		}

		static String getWorkOrder(Builder builder) {
			return builder.work_order;
		}

		public TypeCodeFilter build() {
			return new TypeCodeFilter(this);
		}

		public Builder withActivity(String activity) {
			// String.format renders a null argument as the text null, so withActivity(null) stores
			// "*null*". The field is then sent as a filter instead of being skipped, and the same
			// holds for every setter that uses FORMAT_ANY.
			this.activity = String.format(FORMAT_ANY, activity);
			return this;
		}

		/**
		 * Stored as given, so passing null here leaves the field out of the filter list.
		 */
		public Builder withAttributeId(String attributeId) {
			this.attribute_id = attributeId;
            return this;
		}

		public Builder withDateFrom(String dateFrom) {
			this.date_from = dateFrom;
            return this;
		}

		public Builder withDateTo(String dateTo) {
			this.date_to = dateTo;
            return this;
		}

		public Builder withDescription(String description) {
			this.description = String.format(FORMAT_ANY, description);
			return this;
		}

		public Builder withDimValue(String dimValue) {
			this.dim_value = String.format(FORMAT_ANY, dimValue);
			return this;
		}

		public Builder withFilterCode(String filterCode) {
			this.filter_code = filterCode;
            return this;
		}

		public Builder withPosition(String value) {
			this.pro_pos = String.format(FORMAT_ANY, value);
            return this;
		}

		public Builder withProject(String project) {
			this.project = project;
            return this;
		}

		public Builder withResourceId(String resourceId) {
			this.resource_id = resourceId;
            return this;
		}

		public Builder withStopEntryDate(String stopEntryDate) {
			this.stop_entry_date = stopEntryDate;
            return this;
		}

		public Builder withTimeCode(String timeCode) {
			this.pd = String.format(FORMAT_ANY, timeCode);
			return this;
		}

		public Builder withWorkOrder(String workOrder) {
			this.work_order = workOrder;
            return this;
		}
	}
}
