package unnamed;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;

/**
 * Names the app's account type (the package name, as android:accountType in the authenticator
 * XML) and the screen that adds an account.
 */
public class AccountSelector {

    private final String packageName;

    public AccountSelector(String packageName) {
        this.packageName = packageName;
    }

    public String getAccountType() {
        return packageName;
    }

    public Class<?> getAuthenticatorActivity() {
        return TimesheetLoginActivity.class;
    }
}
