/*
 * Settings fragment for the about screen: its target activity is TimesheetAboutActivity and its
 * preferences come from a Preferences helper built on the given context.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.timesheet.preference.screen.TimesheetAboutActivity;

public class AboutScreen extends SettingsPreferenceFragment {

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getTargetActivity() {
        return TimesheetAboutActivity.class;
    }

    @Override
    protected AppPreferences createPreferenceHelper(Context context) {
        return new Preferences(context);
    }
}
