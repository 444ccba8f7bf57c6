package com.pelbefen.timesheet.webservice;

import android.content.Context;

import com.pelbefen.entity.Value;

import java.text.DateFormat;

import unnamed.BaseWebservice;
import unnamed.DateFormats;
import unnamed.StringIds;
import unnamed.WebserviceException;
import unnamed.ServiceFault;
import unnamed.SoapObject;
import unnamed.AccountSettings;

/**
 * Client for the Timesheet service methods. Each request sets the web method, adds the input (if
 * any), then the credentials, and only then runs the query.
 */
public class TimesheetWebservice extends BaseWebservice
{
    // Public final integer fields
    public static final int MAX_DIM = 4;
    /**
     * Dimension numbers run from MIN_DIM to MAX_DIM, 1 to 4. calculateNumberOfDim reads just one
     * digit, so this range must stay single-digit.
     */
    public static final int MIN_DIM = 1;
    public static final int BACK_END_SELECTED = 0;

    // Public final strings
    public static final String INPUT = "input";
    public static final String ADD_TIMESHEET_RESULT = "AddTimesheetResult";

    // Private final string
    private static final String PARAMETER_NAME_FOR_DIM_PART_ONE = "TS_FLD_";
    /**
     * A dimension parameter name is the prefix, the number, then this suffix, e.g. "TS_FLD_3_ID".
     */
    private static final String PARAMETER_NAME_FOR_DIM_PART_TWO = "_ID";

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. The format is shared, and
     * formats for one thread at a time.
     */
    public static final DateFormat DATE_PARTIAL_FORMATTER = DateFormats.requestDateFormat;
    /**
     * This is public, static and not final, so any code can change it for every instance at once.
     */
    public static boolean USES_EXTRA_STEP = true;

    // Private strings
    private static final String sRESOURCE_ID_LOWER_CASE = "resourceId";
    private static final String sDATE_LOWER_CASE = "date";
    private static final String sRESOURCE_ID = "ResourceId";
    private static final String sDATE_TIME_FROM = "DateTimeFrom";
    private static final String sDATE_TIME_TO = "DateTimeTo";
    private static final String sDATE = "Date";

    // Web methods
    private static final String sMETHOD_GET_ACE_VALUE = "GetAceValue";
    private static final String sMETHOD_GET_ENVIRONMENT = "GetEnvironment";
    private static final String sMETHOD_GET_FLEXI_TIMECODE = "GetFlexiTimecode";
    private static final String sMETHOD_GET_FREE_DIM_INFORMATION = "GetFreeDimInformation";
    private static final String sMETHOD_GET_TIMESHEET = "GetTimesheet";
    private static final String sMETHOD_GET_TIMESHEET_VALUES = "GetTimesheetValues";
    private static final String sMETHOD_GET_TIMESHEET_VALUE_WITH_RELATED_COLUMNS = "GetTimesheetValuesWithRelatedColumns";
    private static final String sMETHOD_ADD_TIMESHEET = "AddTimesheet";
    private static final String sMETHOD_DELETE_TIMESHEET_ENTRY = "DeleteTimesheetEntry";
    private static final String sMETHOD_GET_TIMESHEET_WORK_SCHEDULE = "GetTimesheetWorkSchedule";
    private static final String sMETHOD_GET_RESOURCE_ID_FROM_LOGGED_IN_USER = "GetResourceIdFromLoggedInUser";
    private static final String sMETHOD_GET_DEPARTMENT_FROM_RESNO = "GetDepartmentFromResource";
    private static final String sMETHOD_GET_POSITION_FROM_RESNO = "GetPositionFromResource";

    /**
     * Holds the input of the request being built. Each call replaces it before it is added.
     */
    private SoapObject mInput;

    // *** METHODS ***

    // ---------- Static methods ----------
    /**
     * @param method - dimension number
     * @return concatenation of parameter name prefix and dimension number, or null if out of range
     */
    public static String calculateParameterName(int method)
    {
        String parameterName = null;

        // A number outside 1..4 returns null instead of a name.
        if (method >= MIN_DIM && method <= MAX_DIM)
        {
            // For example, 2 gives "TS_FLD_2_ID".
            parameterName = (PARAMETER_NAME_FOR_DIM_PART_ONE + method) + PARAMETER_NAME_FOR_DIM_PART_TWO;
        }

        return parameterName;
    }

    /**
     * @param parameterName - name of the parameter
     * @return dimension number based on parameter name; -1 if it cannot be resolved
     */
    static int calculateNumberOfDim(String parameterName)
    {
        int dimNumber = -1;

        // A null name throws NullPointerException. A name without both the prefix and the suffix
        // gives -1.
        if (parameterName.startsWith(PARAMETER_NAME_FOR_DIM_PART_ONE)
                && parameterName.endsWith(PARAMETER_NAME_FOR_DIM_PART_TWO))
        {
            // The prefix "TS_FLD_" is 7 characters long, so index 7 holds the digit. "TS_FLD_3_ID"
            // gives "3". A non-digit there makes parseInt throw NumberFormatException.
            String intValue = parameterName.substring(7, 8);
            dimNumber = Integer.parseInt(intValue);
        }
        return dimNumber;
    }

    // ---------- Constructors ----------
    /**
     * Constructor needed since TimesheetWebservice extends from BaseWebservice.
     */
    public TimesheetWebservice(Context context, String url, String className)
    {
        // The third constructor argument comes from the stored account settings, not from a fixed
        // constant.
        super(context, url, AccountSettings.getAccountType(context), className);
    }

    // ---------- Public methods ----------

    /**
     * Executes query.
     * @param input - input for calling query
     */
    private Object doWebserviceCall(SoapObject input, String methodName) throws WebserviceException
    {
        // set the method
        setMethod(methodName);

        // check if additional parameters need to be added
        if (input != null)
        {
            // set the input
            setInputManually(input);

            // add the inputs
            request.addSoapObject(mInput);
        }

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return doQuery();
    }
    /**
     * Executes query.
     */
    private Object doWebserviceCall(String methodName) throws WebserviceException
    {
        // set the method
        setMethod(methodName);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return doQuery();
    }
    /**
     * Executes query.
     * @param input - input for calling query
     */
    private Object doWebserviceCall(Value input, String methodName) throws WebserviceException
    {
        // set the method
        setMethod(methodName);

        // add the parameter
        request.addPropertyValue(input.value, input.description);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return doQuery();
    }

    /**
     * AddTimesheet method, used for adding the timesheet.
     * @param timesheetValue - timesheet input to be added in the server
     */
    public Object addTimesheet(SoapObject timesheetValue) throws WebserviceException
    {
        // A null timesheetValue skips the input element and sends only the credentials.
        return doWebserviceCall(timesheetValue, sMETHOD_ADD_TIMESHEET);
    }

    @Override
    public String analyzeException(ServiceFault soapFault)
    {
        // Callers get "OK" or a "NOT OK: " prefix. The checks use startsWith and are
        // case-sensitive, so they depend on the server's exact wording.
        String message = "";

        if (soapFault.message.startsWith("No valid period exists"))
        {
            // A missing period counts as success, not as a failure.
            message = "OK";
        }
        else if (soapFault.message.startsWith("Authentication failed"))
        {
            // Authentication faults show the localized text instead of the server message.
            message = "NOT OK: " + context.getString(StringIds.AUTHENTICATION_FAILED);
        }
        else
        {
            // Every other fault passes the server's own message through after the prefix.
            message = "NOT OK: " + soapFault.message;
        }

        return message;
    }

    /**
     * DeleteTimesheetEntry removes an entry from the timesheet.
     * @param rowKey - input identifying the entry
     */
    public Object deleteTimesheetEntry(SoapObject rowKey) throws WebserviceException
    {
        // Same request shape as addTimesheet. A null rowKey sends only the credentials.
        return doWebserviceCall(rowKey, sMETHOD_DELETE_TIMESHEET_ENTRY);
    }

    /**
     * Calls GetAceValue web method.
     */
    public Object getAceValue(Value input) throws WebserviceException
    {
        // The Value overload sends input.value as the property name and input.description as its
        // value, added straight to the request. input must not be null.
        return doWebserviceCall(input, sMETHOD_GET_ACE_VALUE);
    }

    /**
     * Calls GetDepartmentFromResource web method.
     */
    public Object getDepartmentFromResource(String resourceId, String date)
    {
        // set the method
        setMethod(sMETHOD_GET_DEPARTMENT_FROM_RESNO);

        // set the input
        request.addPropertyValue(sRESOURCE_ID_LOWER_CASE, resourceId);
        // These lowercase names go directly on the request without an input element, unlike
        // "ResourceId" in GetTimesheetWorkSchedule. XML names are case-sensitive. This method
        // declares no WebserviceException, unlike the doWebserviceCall paths.
        request.addPropertyValue(sDATE_LOWER_CASE, date);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQueryAndCatchResponse();
    }

    /**
     * Calls GetEnvironment web service method.
     */
    public Object getEnvironment() throws WebserviceException
    {
        // There is no input element; only the credentials are sent.
        return doWebserviceCall(sMETHOD_GET_ENVIRONMENT);
    }

    /**
     * Calls getFlexiTimecode
     */
    public Object getFlexiTimecode() throws WebserviceException
    {
        return doWebserviceCall(sMETHOD_GET_FLEXI_TIMECODE);
    }

    /**
     * Calls GetFreeDimInformation
     */
    public Object getFreeDimInformation(Value input) throws WebserviceException
    {
        return doWebserviceCall(input, sMETHOD_GET_FREE_DIM_INFORMATION);
    }

    /**
     * Calls GetPositionFromResource web method for the given period.
     */
    public Object getPositionFromResource(String dateTimeFrom, String dateTimeTo)
    {
        // set the method
        setMethod(sMETHOD_GET_POSITION_FROM_RESNO);

        // set the input
        setInputWithDates(null, dateTimeFrom, dateTimeTo);

        // add the inputs
        request.addSoapObject(mInput);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQueryAndCatchResponse();
    }

    /**
     * Calls GetResourceIdFromLoggedInUser web method.
     */
    public Object getResourceIdFromLoggedInUser() throws WebserviceException
    {
        return doWebserviceCall(sMETHOD_GET_RESOURCE_ID_FROM_LOGGED_IN_USER);
    }


    /**
     * Calls GetTimesheet for the given period.
     * @param dateTimeFrom - starting date for getting timesheet values
     * @param dateTimeTo - end date for getting timesheet values
     */
    public Object getTimesheet(String dateTimeFrom, String dateTimeTo)
    {
        // set the method
        setMethod(sMETHOD_GET_TIMESHEET);

        // set the input
        setInputWithDates(null, dateTimeFrom, dateTimeTo);

        // add the inputs
        request.addSoapObject(mInput);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQueryAndCatchResponse();
    }

    /**
     * GetTimesheetValues
     * @param timesheetValue - input for the request
     */
    public Object getTimesheetValues(SoapObject timesheetValue) throws WebserviceException
    {
        return doWebserviceCall(timesheetValue, sMETHOD_GET_TIMESHEET_VALUES);
    }

    /**
     * Same request shape as getTimesheetValues; only the web method name differs.
     */
    public Object getTimesheetValuesWithRelatedColumns(SoapObject getTimesheetValue) throws WebserviceException
    {
        return doWebserviceCall(getTimesheetValue, sMETHOD_GET_TIMESHEET_VALUE_WITH_RELATED_COLUMNS);
    }

    /**
     * GetTimesheetWorkSchedule
     */
    public Object getTimesheetWorkSchedule(String resourceId, String dateTimeFrom, String dateTimeTo)
    {
        // set the method
        setMethod(sMETHOD_GET_TIMESHEET_WORK_SCHEDULE);

        // set the input
        setInputWithDates(resourceId, dateTimeFrom, dateTimeTo);

        // add the inputs
        request.addSoapObject(mInput);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQueryAndCatchResponse();
    }

    /**
     * Prepares input object that is used for requests to the webservice method.
     */
    void setInputManually(SoapObject timesheetValue)
    {
        // store the input
        mInput = timesheetValue;
    }

    /**
     * Prepares input object that is used for requests to the webservice method.
     */
    void setInputWithDates(String resourceId, String dateTimeFrom, String dateTimeTo)
    {
        // create the mInput
        mInput = new SoapObject(namespace, TimesheetWebservice.INPUT);
        // resourceId is optional. getTimesheet and getPositionFromResource pass null, so their
        // input leaves out ResourceId.
        if (resourceId != null)
        {
            mInput.addPropertyValue(sRESOURCE_ID, resourceId);
        }
        mInput.addPropertyValue(sDATE_TIME_FROM, dateTimeFrom);
        // Both date elements are always added, after ResourceId when it is present.
        mInput.addPropertyValue(sDATE_TIME_TO, dateTimeTo);
    }
}
