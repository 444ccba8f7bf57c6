package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-state preferences file ("DYNAMIC_PREFERENCES": webservice version, diagnostics, titles,
 * sync state). Entities made by the mapper carry no Context, so a null Context reads the file of
 * the application context seen last.
 */
public class PreferencesProvider {

    public static final Companion Companion = new Companion();

    static Context appContext;

    public static final class Companion {

        public SharedPreferences getPreferences(Context context) {
            if (context != null) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            return appContext.getSharedPreferences("DYNAMIC_PREFERENCES", Context.MODE_PRIVATE);
        }
    }
}
