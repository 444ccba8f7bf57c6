/*
 * Extracts one value/description pair from a flexi time code reply, but only when the reply marks
 * its system parameter as enabled.
 */
package com.pelbefen.timesheet.parser;

import com.pelbefen.timesheet.entity.TimesheetValue;

import org.ksoap2.serialization.SoapObject;

public class GetFlexiTimecodeXmlParser {

	public static final String STRING_GET_FLEXI_TIMECODE_RESULT = "GetFlexiTimecodeResult";

	public static final String string_timesheetValueDescriptionPair = "timesheetValueDescriptionPair";
	public static final String string_Value = "Value";
	public static final String string_Description = "Description";
	public static final String string_SystemParameterStatus = "SystemParameterStatus";

	/**
	 * Returns null for a null response, a missing or non-"true" SystemParameterStatus, or a
	 * missing pair; Boolean.valueOf ignores case, so "TRUE" also counts. When
	 * GetFlexiTimecodeResult is absent, the response itself is searched, because it is passed as
	 * the default.
	 */
	public TimesheetValue readResponse(SoapObject response) {

		SoapObject returnResult = response != null ? (SoapObject) response.getPropertySafely(STRING_GET_FLEXI_TIMECODE_RESULT, response) : null;
		TimesheetValue timesheetValue = null;

		if (returnResult != null && returnResult.hasProperty(string_SystemParameterStatus)) {
			if (Boolean.valueOf(returnResult.getPropertySafelyAsString(string_SystemParameterStatus, "false"))) {
				timesheetValue = readFlexiTimesheetValue(returnResult);
			}
		}
		return timesheetValue;
	}

	/**
	 * A missing Value or Description becomes an empty string, and the third TimesheetValue
	 * argument is always null.
	 */
	private TimesheetValue readFlexiTimesheetValue(SoapObject returnResult) {
		TimesheetValue timesheetValue = null;
		if (returnResult.hasProperty(string_timesheetValueDescriptionPair)) {
			SoapObject result = (SoapObject) returnResult.getPropertySafely(string_timesheetValueDescriptionPair);
			String value = result.getPropertySafelyAsString(string_Value, "");
			String description = result.getPropertySafelyAsString(string_Description, "");
			timesheetValue = new TimesheetValue(value, description, null);
		}
		return timesheetValue;
	}

}
