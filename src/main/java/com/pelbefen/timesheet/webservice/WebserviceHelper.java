package com.pelbefen.timesheet.webservice;

import android.content.Context;

import unnamed.BaseWebservice;
import unnamed.UserAccountAuthenticator;
import unnamed.Preferences;

/**
 * Both factories return null when the context is null, when the preference check fails, or when
 * any account value is missing. Callers must check for null.
 */
public class WebserviceHelper
{
    // Private strings
    private static final String PROPERTY_ACCESS_TOKEN = "AccessToken";

    // *** METHODS ***

    /**
     * @param context - activity context
     * @return new QueryEngineV200606Java object
     */
    public static QueryEngineV200606Java initializeQueryEngineWebservice(Context context)
    {
        QueryEngineV200606Java mWebservice = null;

        if (context != null)
        {
            // get the preferences
            Preferences preferences = new Preferences(context);

            // check the boolean
            if (preferences.isEnabled(TimesheetWebservice.USES_EXTRA_STEP))
            {
                // construct the authenticator
                UserAccountAuthenticator authenticator = new UserAccountAuthenticator(context, BaseWebservice.getAccountSelector(context));

                // get the account key
                String account = preferences.getAccountKey();

                // get the url for the webservice selected
                String urlToCall = authenticator.getWebserviceUrl(account);

                // get the username
                String username = authenticator.getUsername(account);

                // get the client
                String client = authenticator.getClient(account);

                // get the password
                String password = authenticator.getPassword(account);

                // get the type of the user account
                String userTypeOfAccount = authenticator.getUserType(account);

                // all account values must be present
                if (urlToCall != null && username != null && client != null && password != null
                        && userTypeOfAccount != null)
                {
                    // construct the web service
                    mWebservice = new QueryEngineV200606Java(context, urlToCall, null);

                    // Only "userTypeStandard" accounts send their client. The match is exact and
                    // case-sensitive.
                    if (userTypeOfAccount.compareTo("userTypeStandard") == 0)
                    {
                        mWebservice.setCredentials(username, client, password);
                    }
                    else
                    {
                        // Other account types send an empty client, even when one is stored.
                        mWebservice.setCredentials(username, "", password);
                    }
                }
            }
        }

        // return the instance
        return mWebservice;
    }

    /**
     * @param context - activity context
     * @return new TimesheetWebservice object
     */
    public static TimesheetWebservice initializeTimesheetWebservice(Context context)
    {
        TimesheetWebservice mWebservice = null;

        if (context != null)
        {
            // get the preferences
            Preferences sPrefs = new Preferences(context);

            // check the boolean
            if (sPrefs.isEnabled(TimesheetWebservice.USES_EXTRA_STEP))
            {
                // Stays null when the account has no token. A token is not required to build the
                // service.
                String accessToken = null;

                // construct the authenticator
                UserAccountAuthenticator authenticator = new UserAccountAuthenticator(context, BaseWebservice.getAccountSelector(context));

                // get the account key
                String account = sPrefs.getAccountKey();

                // get the url for the webservice selected
                String urlToCall = authenticator.getWebserviceUrl(account);

                // get the username
                String username = authenticator.getUsername(account);

                // get the client
                String client = authenticator.getClient(account);

                // get the password
                String password = authenticator.getPassword(account);

                // get the type of the user account
                String userTypeOfAccount = authenticator.getUserType(account);

                // get the access token for the user account
                if (authenticator.getAccessToken(account) != null)
                {
                    // A stored value equal to "AccessToken" counts as no token. getAccessToken is
                    // called up to three times here.
                    accessToken = (authenticator.getAccessToken(account)).equals(PROPERTY_ACCESS_TOKEN) ? null : authenticator.getAccessToken(account);
                }

                // all account values must be present
                if (urlToCall != null && username != null && client != null && password != null
                        && userTypeOfAccount != null)
                {
                    // construct the web service
                    mWebservice = new TimesheetWebservice(context, urlToCall, null);

                    if (userTypeOfAccount.compareTo("userTypeStandard") == 0)
                    {
                        // Only standard accounts send the access token. Other types use the
                        // overload without one, even when a token is stored.
                        mWebservice.setCredentials(username, client, password, accessToken);
                    }
                    else
                    {
                        // use empty string for client
                        mWebservice.setCredentials(username, "", password);
                    }
                }
            }
        }

        // return the instance
        return mWebservice;
    }
}
