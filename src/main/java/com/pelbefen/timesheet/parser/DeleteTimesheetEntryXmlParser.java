/*
 * Builds the entries argument of a delete-timesheet-entry request, with one identifier wrapped in
 * an IdentifierList.
 */
package com.pelbefen.timesheet.parser;

import org.ksoap2.serialization.SoapObject;

public class DeleteTimesheetEntryXmlParser {

	private static final String sLONG = "long";
	private static final String sENTRIES = "entries";
	private static final String sIDENTIFIER_LIST = "IdentifierList";

	public DeleteTimesheetEntryXmlParser() {

	}

	/**
	 * The id is added as a child named long, so each call sends exactly one entry id.
	 */
	public SoapObject createEntriesPropertyForTheRequest(String aNamespace, long identifier) {

		SoapObject entriesOO = new SoapObject(aNamespace, sENTRIES);
		SoapObject entryIdListOO = new SoapObject(aNamespace, sIDENTIFIER_LIST);
		entryIdListOO.addProperty(sLONG, identifier);
		entriesOO.addSoapObject(entryIdListOO);

		return entriesOO;
	}
}
