package com.pelbefen.timesheet.parser;

import android.content.Context;

import com.pelbefen.parser.CommonParser;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetValue;
import com.pelbefen.timesheet.entity.WorkUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Handles reading responses for each of the available web service operations
 */
public class WebserviceResponseReader {

    /**
     * Method to extract the list of Period objects from the response to the GetTimesheet operation call.
     *
     * @param objResponse - object received as response to the call
     * @return List of Period in reverse order of receipt, or null if the response cannot be parsed
     */
    public static List<Period> readResponseForGetTimesheet(Object objResponse, Context context) {
        // Stays null only when the response cannot be parsed; a parseable response always yields a
        // list, possibly empty.
        List<Period> peridList = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {

            // create response and parse it - then return it only if needed later
            SoapObject soapResponse = (SoapObject) objResponse;
            GetTimesheetXmlParser parser = new GetTimesheetXmlParser(context, soapResponse);
            peridList = parser.readResponse();
            // create array list in order to sort them from the last received from the server
            List<Period> peridListInverted = new ArrayList<>();
            // Copies the periods in reverse order, e.g. received [A, B, C] becomes [C, B, A], so
            // the last period from the server comes first.
            for (int i = peridList.size() - 1; i >= 0; i--) {
                peridListInverted.add(peridList.get(i));
            }
            return peridListInverted;
        }

        // Reached only for an unparseable response, so callers get null instead of a list.
        return peridList;
    }

    /**
     * Method to extract the ResourceId from GetTimesheetWebService response
     */
    public static String getResourceId(Object objResponse, Context context) {
        // "-1" marks an unparseable response, distinct from the "0" the parser returns when
        // ResourceId is absent.
        String resourceId = "-1";

        if (CommonParser.isPossibleToParseResponse(objResponse)) {

            // create response and parse it - then return it only if needed later
            SoapObject soapResponse = (SoapObject) objResponse;
            GetTimesheetXmlParser parser = new GetTimesheetXmlParser(context, soapResponse);
            resourceId = parser.readResourceId();
        }

        return resourceId;
    }

    /**
     * Method to extract the WorkUnits from GetWorkSchedule response.
     *
     * @param objResponse - object received as response to the call
     * @return List of WorkUnit, empty if the response cannot be parsed
     */
    public static List<WorkUnit> readResponseForGetTimesheetWorkSchedule(Object objResponse, Context context) {
        // Returns an empty list rather than null when the response cannot be parsed.
        List<WorkUnit> workUnitList = new ArrayList<>();

        if (CommonParser.isPossibleToParseResponse(objResponse)) {

            // create response and parse it
            SoapObject soapResponse = (SoapObject) objResponse;
            GetTimesheetWorkScheduleXmlParser parser = new GetTimesheetWorkScheduleXmlParser(context, soapResponse);
            workUnitList = parser.readResponse();
        }

        return workUnitList;
    }

    /**
     * Reads response for add timesheet
     */
    public static Period readResponseForAddTimesheet(Object objResponse, Context context) {
        Period periodList = null;

        // Short-circuit order means the error message is read only from a parseable response; a
        // message starting with "NOT OK" means failure and the result stays null.
        if (CommonParser.isPossibleToParseResponse(objResponse)
                && !readMessageErrorForAddTimesheet(objResponse, context).startsWith("NOT OK")) {

            // create response and parse it
            SoapObject soapResponse = (SoapObject) objResponse;
            // The response is parsed a second time here, separately from the error check above.
            AddTimesheetXmlParser parser = new AddTimesheetXmlParser(context, soapResponse);
            periodList = parser.readResponse();

        }

        return periodList;
    }

    /**
     * Reads error message for add timesheet
     */
    public static String readMessageErrorForAddTimesheet(Object objResponse, Context context) {

        String exc = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {

            // read the error
            SoapObject soapResponse = (SoapObject) objResponse;
            AddTimesheetXmlParser parser = new AddTimesheetXmlParser(context, soapResponse);
            exc = parser.readErrorMessage();
        } else {
            // For a response that cannot be parsed, its string form is returned as the error text.
            exc = objResponse.toString();
        }

        return exc;
    }

    /**
     * Reads response for GetTemplate Result AS XML
     */
    public static List<TimeCode> readResponseForGetTemplateResultAsXML(Object objResponse) {
        // Null when the response cannot be parsed.
        List<TimeCode> timeCodeList = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {

            // create response and parse it
            SoapObject soapResponse = (SoapObject) objResponse;
            GetTemplateResultAsXmlParser parser = new GetTemplateResultAsXmlParser(soapResponse);
            timeCodeList = parser.readResponse();

        }

        return timeCodeList;
    }

    /**
     * Reads message error for delete TimesheetEntry
     */
    public static String readMessageErrorForDeleteTimesheetEntry(Object objResponse) {

        // Only a String response starting with "NOT OK" counts as an error; any other response
        // returns null, meaning success.
        if (objResponse instanceof String) {
            String error = (String) objResponse;
            if (error.startsWith("NOT OK")) {
                return error;
            }
        }

        return null;
    }

    /**
     * Method reads values for GetTimesheetValues response and returns list of timesheet values
     */
    public static List<TimesheetValue> readResponseForGetTimesheetValues(Object objResponse, Context context) {
        List<TimesheetValue> timesheetValueList = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {
            SoapObject soapResponse = (SoapObject) objResponse;

            // This parser takes the response in readResponse rather than in its constructor.
            GetTimesheetValuesXmlParser parser = new GetTimesheetValuesXmlParser(context);
            timesheetValueList = parser.readResponse(soapResponse);

            // sort values
            if (timesheetValueList != null) {
                // Sorts the parser's list in place, ascending by the natural order of value.
                Collections.sort(timesheetValueList, new Comparator<TimesheetValue>() {
                    @Override
                    public int compare(TimesheetValue lhs, TimesheetValue rhs) {
                        return lhs.value.compareTo(rhs.value);
                    }
                });
            }
        }

        return timesheetValueList;
    }

    /**
     * Method reads response for GetFlexiTimecode and returns TimesheetValue
     * @return TimesheetValue
     */
    public static TimesheetValue readResponseForGetFlexiTimecode(Object objResponse) {
        TimesheetValue tcv = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {
            SoapObject soapResponse = (SoapObject) objResponse;
            GetFlexiTimecodeXmlParser parser = new GetFlexiTimecodeXmlParser();
            tcv = parser.readResponse(soapResponse);
        }

        return tcv;
    }

    /**
     * Method reads response for GetFreeDimInformation and returns TimesheetValue
     * @return TimesheetValue
     */
    public static TimesheetValue readResponseForGetFreeDimInformation(Object objResponse) {
        TimesheetValue tcv = null;

        if (CommonParser.isPossibleToParseResponse(objResponse)) {
            SoapObject soapResponse = (SoapObject) objResponse;
            GetFreeDimInformationXmlParser parser = new GetFreeDimInformationXmlParser();
            tcv = parser.readResponse(soapResponse);
        }

        return tcv;
    }
}
