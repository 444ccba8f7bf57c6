package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The user settings file: the default SharedPreferences, which the preference screens write.
 */
public class AppPreferences2 {

    public static final AppPreferences2 instance = new AppPreferences2();
    public static final AppPreferences2 Companion = instance;

    public SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
