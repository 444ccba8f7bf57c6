package com.pelbefen.timesheet.webservice;

import android.content.Context;

import unnamed.DynamicTitles;
import unnamed.BaseWebservice;
import unnamed.ServiceFault;
import unnamed.SoapObject;

/**
 * Client for the QueryEngine GetTemplateResultAsXML call. Every request carries the template input
 * first and then the credentials.
 */
public class QueryEngineV200606Java extends BaseWebservice
{
    // Final fields
    final static String NAMESPACE = "http://services.agresso.com/QueryEngineService/QueryEngineV200606Java";

    // Strings
    private static final String sINPUT = "input";
    private static final String sTEMPLATE_ID = "TemplateId";
    /**
     * Every fault message this class builds starts with "NOT OK: ". No fault is ever mapped to
     * success here.
     */
    private static final String sERROR_FORMAT = "NOT OK: %s";
    final static String METHOD_GETTEMPLATERESULTASXML = "GetTemplateResultAsXML";

    // Private fields
    private SoapObject mInput = null;

    // ---------- Constructors ----------
    public QueryEngineV200606Java(Context context, String url, String className)
    {
        // The namespace is always the fixed QueryEngine one, whatever the account's timesheet
        // version is.
        super(context, url, NAMESPACE, className);
    }

    @Override
    public String analyzeException(ServiceFault soapFault)
    {

        String message = "";
        // The two server phrases are matched by substring and are case-sensitive. Either one gets
        // the template text; every other fault gets the other text.
        if (soapFault.message.contains("Template does not exist") || soapFault.message.contains("Could not find template definition"))
        {
            message = String.format(sERROR_FORMAT, DynamicTitles.getTitle(context, 186));
        }
        else
        {
            message = String.format(sERROR_FORMAT, DynamicTitles.getTitle(context, 41));
        }

        return message;
    }

    /**
     * Calls GetTemplateResultAsXML for the given template.
     * @param template - template ID/name
     * @return response from web service
     */
    public String checkGetTemplateResultAsXml(String template)
    {
        // set the method
        setMethod(METHOD_GETTEMPLATERESULTASXML);

        // set the input
        setInputForGetTemplateResultAsXml(template);

        // add the inputs
        request.addSoapObject(mInput);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQuery();
    }

    /**
     * Calls GetTemplateResultAsXML for the given template.
     * @param template - template ID/name
     * @return response from web service
     */
    public Object getTemplateResultAsXml(String template)
    {
        // set the method
        setMethod(METHOD_GETTEMPLATERESULTASXML);

        // set the input
        setInputForGetTemplateResultAsXml(template);

        // add the inputs
        request.addSoapObject(mInput);

        // add the credentials
        request.addSoapObject(credentials);

        // connect to web service and return the response
        return sendQueryAndCatchResponse();
    }

    /**
     * Used for getTemplate request via Query Engine webservice.
     * @param template - template ID/name
     */
    public void setInputForGetTemplateResultAsXml(String template)
    {
        // create the mInput
        mInput = new SoapObject(namespace, sINPUT);
        // A new input object is built on every call, so an earlier template ID is never carried
        // over into the next request.
        mInput.addPropertyValue(sTEMPLATE_ID, template);
    }
}
