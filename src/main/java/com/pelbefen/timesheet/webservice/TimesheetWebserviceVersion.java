package com.pelbefen.timesheet.webservice;

import android.content.Context;

import unnamed.PreferenceStore;
import unnamed.AccountSettings;

/**
 * Version codes run from oldest, 0, to newest, 4. The >, >= and == checks below depend on that
 * order.
 */
public class TimesheetWebserviceVersion
{
    /**
     * A new version must take the next higher number, or the >= checks would include or exclude it
     * wrongly.
     */
    private final static int sV200804 = 0;
    private final static int sV201205 = 1;
    private final static int sV201403 = 2;
    private final static int sV201508 = 3;
    private final static int sV201511 = 4;

    private final static String sNAMESPACE_V201511 = "http://services.agresso.com/TimesheetService/TimesheetV201511Mobile";
    private final static String sNAMESPACE_V201508 = "http://services.agresso.com/TimesheetService/TimesheetV201508Mobile";
    private final static String sNAMESPACE_V201403 = "http://services.agresso.com/TimesheetService/TimesheetV201403Mobile";
    private final static String sNAMESPACE_V201205 = "http://services.agresso.com/TimesheetService/TimesheetV201205";
    private final static String sNAMESPACE_V200804 = "http://services.agresso.com/TimesheetService/TimesheetV200804";

    /**
     * Both arrays list versions newest first, and index i of one matches index i of the other.
     * Keep them parallel.
     */
    public static int[] WEBSERVICE_VERSIONS = {sV201511, sV201508, sV201403, sV201205, sV200804};


    public static String[] WEBSERVICE_NAMESPACES =
    {
            sNAMESPACE_V201511,
            sNAMESPACE_V201508,
            sNAMESPACE_V201403,
            sNAMESPACE_V201205,
            sNAMESPACE_V200804
    };


    // ---------- Static methods ----------

    /**
     * @param namespace - namespace for selected webservice
     * @return int version of the webservice for selected webservice namespace
     */
    public static int checkOldWebsersviceVersionsWithNamespace(String namespace)
    {
        int version;

        // Only the V201205 namespace is recognized. Any other, including the newer ones, maps to
        // V200804. A null namespace throws NullPointerException.
        if (namespace.compareTo(sNAMESPACE_V201205) == 0)
        {
            version = sV201205;
        }
        else{
            version = sV200804;
        }

        return version;
    }

    /**
     * @return namespace for selected webservice
     */
    public static String getNamespace(int version)
    {
        String namespace;

        switch (version)
        {
            case sV200804:
                namespace = sNAMESPACE_V200804;
                break;

            case sV201205:
                namespace = sNAMESPACE_V201205;
                break;

            case sV201403:
                namespace = sNAMESPACE_V201403;
                break;
            case sV201508:
                namespace = sNAMESPACE_V201508;
                break;
            case sV201511:
            // An unknown code falls back to the newest namespace.
            default:
                namespace = sNAMESPACE_V201511;
                break;
        }
        return namespace;
    }

    /**
     * @return namespace of the oldest webservice
     */
    public static String getOldestWebserviceNamespace()
    {
        return sNAMESPACE_V200804;
    }

    /**
     * @return version of oldest compatible webservice
     */
    public static int getOldestWebserviceVersion()
    {
        return sV200804;
    }

    /**
     * @return version of webservice that makes extra call while logging in
     */
    public static int getWebserviceVersionWithExtraStep()
    {
        return sV200804;
    }

    /**
     * @return boolean value whether the webservice version has dim fields
     */
    public static boolean hasDimFields(Context context)
    {
        // This check reads PreferenceStore, while several checks below read
        // AccountSettings.getVersion. Every version after V200804 has dim fields.
        return PreferenceStore.getWebserviceVersion(context) > sV200804;
    }

    /**
     * @return boolean value whether app supports versions where visibility and sort order are stored in preferences
     */
    public static boolean hasVisibilityAndSortOrderInPreferences(Context context)
    {
        // True only for V200804 and V201205.
        return !(AccountSettings.getVersion(context) >= sV201403);
    }

    /**
     * @return boolean value whether app supports legacy webservice versions
     */
    public static boolean isLegacyWebserservice(Context context)
    {
        int version = PreferenceStore.getWebserviceVersion(context);

        // The three oldest versions count as legacy. V201508 and V201511 do not.
        return (version == sV200804 || version == sV201205 || version == sV201403);
    }

    /**
     * @return boolean value whether app supports versions where sort order
     * should be in ace format
     */
    public static boolean useAceInSortOrder(Context context)
    {
        return AccountSettings.getVersion(context) >= sV201205;
    }

    // ---------- Public methods ----------

    /**
     * @return boolean value whether app makes extra call while logging in
     */
    public static boolean useExtraStep(Context context)
    {
        // Matches getWebserviceVersionWithExtraStep: only the oldest version takes the extra step.
        return PreferenceStore.getWebserviceVersion(context) == sV200804;
    }

    /**
     * @return boolean value whether app supports versions where getTimesheetValuesWithRelatedColumns
     * web method is used, instead of getTimesheetValues
     */
    public static boolean useGetTimesheetValuesWithRelatedColumns(Context context)
    {
        return AccountSettings.getVersion(context) >= sV201205;
    }

    public static boolean canGetResourceIdFromServer(Context context)
    {
        return AccountSettings.getVersion(context) >= sV201403;
    }

    public static boolean useTemplates(Context context)
    {
        // Templates are used only with the oldest version.
        return AccountSettings.getVersion(context) == sV200804;
    }

    public static boolean useWfState(Context context)
    {
        // True only for the newest version.
        return AccountSettings.getVersion(context) >= sV201511;
    }
}
