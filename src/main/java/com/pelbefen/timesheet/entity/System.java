/*
 * Holds the server description received from the SOAP service: system type, label, version, the
 * server's date and time formats, and five Boolean flags for optional server methods and defaults.
 * Each field is marked for deserialization from the element named in its SoapField annotation.
 */
package com.pelbefen.timesheet.entity;

import com.pelbefen.parser.mapper.SoapDeserialize;
import com.pelbefen.parser.mapper.SoapField;

/**
 * Within this package the simple name System refers to this class rather than java.lang.System, so
 * the JDK class has to be written with its full name in this package.
 */
public class System {
	@SoapDeserialize
	@SoapField(value = "SystemType")
	public String systemType;

	@SoapDeserialize
	@SoapField(value = "Label")
	public String label;

	@SoapDeserialize
	@SoapField(value = "Version")
	public String version;

	@SoapDeserialize
	@SoapField(value = "ServerDateFormat")
	public String serverDateFormat;

	@SoapDeserialize
	@SoapField(value = "ServerTimeFormat")
	public String serverTimeFormat;

	/**
	 * The flags are Boolean rather than boolean, so they can also hold null; the constructors here
	 * set false.
	 */
	@SoapDeserialize
	@SoapField(value = "HasGetAceValueMethod")
	public Boolean hasGetAceValueMethod;

	@SoapDeserialize
	@SoapField(value = "HasGetPositionFromResourceMethod")
	public Boolean hasGetPositionFromResourceMethod;

	@SoapDeserialize
	@SoapField(value = "HasGetDepartmentFromResourceMethod")
	public Boolean hasGetDepartmentFromResourceMethod;

	@SoapDeserialize
	@SoapField(value = "DefaultHoursFromPersonalSchedule")
	public Boolean defaultHoursFromPersonalSchedule;

	@SoapDeserialize
	@SoapField(value = "DefaultDepartmentFromResource")
	public Boolean defaultDepartmentFromResource;

	/**
	 * Sets every string to "" and every flag to false, so a System built without server data
	 * reports none of the optional server methods.
	 */
	public System() {
		this("", "", "", "", "", false, false, false, false, false);
	}

	public System(String systemType, String label, String version,
				  String serverDateFormat, String serverTimeFormat,
				  Boolean hasGetAceValueMethod,
				  Boolean hasGetPositionFromResourceMethod,
				  Boolean hasGetDepartmentFromResourceMethod,
				  Boolean defaultHoursFromPersonalSchedule,
				  Boolean defaultDepartmentFromResource) {
		this.systemType = systemType;
		this.label = label;
		this.version = version;
		this.serverDateFormat = serverDateFormat;
		this.serverTimeFormat = serverTimeFormat;
		this.hasGetAceValueMethod = hasGetAceValueMethod;
		this.hasGetPositionFromResourceMethod = hasGetPositionFromResourceMethod;
		this.hasGetDepartmentFromResourceMethod = hasGetDepartmentFromResourceMethod;
		this.defaultHoursFromPersonalSchedule = defaultHoursFromPersonalSchedule;
		this.defaultDepartmentFromResource = defaultDepartmentFromResource;
	}
}
