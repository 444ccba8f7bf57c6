package unnamed;

import android.content.Context;

import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

/**
 * The service settings of the signed-in account: the web service version found at login and the
 * namespace the Timesheet service is called in.
 */
public class AccountSettings {

    /** The Timesheet service namespace of the stored web service version. */
    public static String getAccountType(Context context) {
        return TimesheetWebserviceVersion.getNamespace(getVersion(context));
    }

    /** The web service version code (0 oldest .. 4 newest) stored at login. */
    public static int getVersion(Context context) {
        return PreferenceStore.getWebserviceVersion(context);
    }
}
