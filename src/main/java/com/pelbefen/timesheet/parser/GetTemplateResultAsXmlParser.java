/*
 * Turns a template SOAP response into TimeCode entries. The constructor keeps the
 * GetTemplateResultAsXMLResult child of the response, or the response itself when that child is
 * absent. readResponse or readTimeCodeList then takes the TemplateResult property as text and
 * splits it into AgressoQE rows with convertCDATAToSoapObject. convertAgressoQEToSoapObject
 * flattens each row's child elements into properties, and only rows that carry pd, unit and
 * description are kept. Results gather in the shared mTimeCodeList, which the getter and setter
 * expose.
 */
package com.pelbefen.timesheet.parser;

import com.pelbefen.timesheet.entity.TimeCode;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Get Template Result As Xml Response Parser
 */
public class GetTemplateResultAsXmlParser {

    private static final String sSTRING_GET_TEMPLATE_RESULT_AS_XML_RESULT = "GetTemplateResultAsXMLResult";
    private static final String sTEMPLATE_RESULT = "TemplateResult";
    private static final String sAGRESSOQE = "AgressoQE";
    private static final String sPD = "pd";
    private static final String sUNIT = "unit";
    private static final String sDESCRIPTION = "description";

    private List<TimeCode> mTimeCodeList;
    private SoapObject mFullResponse;

    public GetTemplateResultAsXmlParser(SoapObject response) {
        super();

        if (response != null) {
            // The second argument is the fallback, so a response without the wrapper element is
            // used as it stands.
            mFullResponse = (SoapObject) response.getPropertySafely(sSTRING_GET_TEMPLATE_RESULT_AS_XML_RESULT, response);
        }
        mTimeCodeList = new ArrayList<>();
    }

    public List<TimeCode> readResponse() {
        readTimeCodeList();
        return mTimeCodeList;
    }

    /**
     * Read TimeCode List.
     */
    public List<TimeCode> readTimeCodeList() {
        // TemplateResult holds the rows as XML text rather than as nested objects, so it is parsed
        // by hand into a SoapObject whose children are the rows.
        SoapObject timeCodeXml = convertCDATAToSoapObject(mFullResponse.getProperty(sTEMPLATE_RESULT).toString());
        for (int i = 0; i < timeCodeXml.getPropertyCount(); i++) {
            TimeCode timeCode = readTimeCode(timeCodeXml, i);
            if (timeCode != null) {
                // Rows missing any of the three fields give null and are skipped; accepted codes
                // are appended to the list already held, not to a fresh one.
                mTimeCodeList.add(timeCode);
            }
        }
        return mTimeCodeList;
    }

    /**
     * Creates a TimeCode from the pd, unit and description properties, or null if any of them is missing.
     */
    public TimeCode readTimeCode(SoapObject timeCodes, int index) {
        TimeCode timeCode = null;
        SoapObject timeCodeObject = (SoapObject) timeCodes.getProperty(index);
        if (timeCodeObject.hasProperty(sPD) && timeCodeObject.hasProperty(sUNIT) && timeCodeObject.hasProperty(sDESCRIPTION)) {
            String timeCodeName = timeCodeObject.getPropertyAsString(sPD);
            String timeCodeUnit = timeCodeObject.getPropertyAsString(sUNIT);
            String timeCodeDescription = timeCodeObject.getPropertyAsString(sDESCRIPTION);
            // pd becomes the name and unit goes last; the third argument is always null here.
            timeCode = new TimeCode(timeCodeName, timeCodeDescription, null, timeCodeUnit);
        }
        return timeCode;
    }

    public List<TimeCode> getTimeCodeList() {
        return mTimeCodeList;
    }

    public void setTimeCodeList(List<TimeCode> timeCodeList) {
        this.mTimeCodeList = timeCodeList;
    }

    public SoapObject getResponse() {
        return mFullResponse;
    }

    public void setResponse(SoapObject response) {
        this.mFullResponse = response;
    }

    /**
     * @return SoapObject with a child SoapObject added for each AgressoQE element.
     */
    public SoapObject convertCDATAToSoapObject(String str) {
        String startTag = "<" + sAGRESSOQE + ">";
        String endTag = "</" + sAGRESSOQE + ">";
        SoapObject soapObject = new SoapObject("namespace", "name");

        int startIndex;
        int endIndex;
        // Each pass cuts from the first <AgressoQE> through the first </AgressoQE>, converts that
        // row and drops everything up to its end, so text between rows is ignored;
        // "x<AgressoQE>..</AgressoQE><AgressoQE>..</AgressoQE>" adds two children.
        while (str.contains(startTag)) {
            startIndex = str.indexOf(startTag);
            endIndex = str.indexOf(endTag) + endTag.length();

            SoapObject nextTimeCodeRow = convertAgressoQEToSoapObject(str.substring(startIndex, endIndex));
            soapObject.addSoapObject(nextTimeCodeRow);

            str = str.substring(endIndex);
        }

        return soapObject;
    }

    /**
     * @return SoapObject with each property of the CDATA.
     */
    public SoapObject convertAgressoQEToSoapObject(String str) {
        String startTag = "<" + sAGRESSOQE + ">";
        String endTag = "</" + sAGRESSOQE + ">";

        int startIndex = str.indexOf(startTag);
        int endIndex = str.indexOf(endTag);
        // Only the text between the row's own tags is kept for the property loop.
        str = str.substring(startIndex + startTag.length(), endIndex);

        SoapObject soapObject = new SoapObject("namespace", "name");

        int nameStartIndex;
        int nameEndIndex;
        String propertyName;
        String propertyValue;

        while (str.contains("<")) {
            nameStartIndex = str.indexOf("<");
            // nameEndIndex is one past the first '>' after the first '/', the end of the first
            // closing or self-closing tag: for "<pd>A</pd><unit />" the segment is "<pd>A</pd>".
            nameEndIndex   = str.indexOf("/") + str.substring(str.indexOf("/")).indexOf(">") + 1;

            String nextPropertyName = str.substring(nameStartIndex, nameEndIndex);

            propertyName = nextPropertyName.substring(1, nextPropertyName.indexOf(">"));
            propertyValue = "";

            // The segment ends at its first '>' only for a self-closing tag, whose name then loses
            // its last two characters, so "<unit />" gives name "unit" with an empty value;
            // otherwise the value is the text up to the next '<', so "<pd>A</pd>" gives pd = "A".
            if (nextPropertyName.length() == nextPropertyName.indexOf(">") + 1) {
                propertyName = propertyName.substring(0, propertyName.length() - 2);
            } else {
                String temp = nextPropertyName.substring(nextPropertyName.indexOf(">") + 1);
                propertyValue = temp.substring(0, temp.indexOf("<"));
            }

            soapObject.addProperty(propertyName, propertyValue);

            str = str.substring(nameEndIndex);
        }

        return soapObject;
    }

}
