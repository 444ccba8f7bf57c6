/*
 * Reads the logged-in user's resource id from a SOAP reply.
 */
package com.pelbefen.timesheet.parser;

import org.ksoap2.serialization.SoapObject;

public class GetResourceIdXmlParser {

	private static final String sRESOURCE_ID = "ResourceId";

	private static final String sSTRING_GET_RESOURCE_ID_FROM_LOGGED_IN_USER_RESULT = "GetResourceIdFromLoggedInUserResult";

	/**
	 * Static, so no instance is needed. Returns null for a null response or for a result without
	 * ResourceId; when the result wrapper is missing, the outer response is read instead.
	 */
	public static String readResponse(SoapObject response) {

		SoapObject returnResult = response != null ? (SoapObject) response.getPropertySafely(sSTRING_GET_RESOURCE_ID_FROM_LOGGED_IN_USER_RESULT, response) : null;
		String resourceId = null;

		if (returnResult != null && returnResult.hasProperty(sRESOURCE_ID)) {
			resourceId = returnResult.getPropertySafelyAsString(sRESOURCE_ID, null);
		}
		return resourceId;
	}
}
