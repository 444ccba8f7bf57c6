package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats of the web service and the database, and small device and screen helpers.
 */
public final class DateFormats {

    /**
     * SOAP dates, the GetTimesheet range and the day text of a work day as the service sends it.
     */
    public static final DateFormat dateFormat = new SharedFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat DATE_FORMAT = new SharedFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat UNIT_DATE_FORMAT = new SharedFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * The day of a work day: the date at midnight, e.g. "2024-03-05T00:00:00".
     */
    public static final SimpleDateFormat DAY_FORMAT = new SharedFormat("yyyy-MM-dd'T'00:00:00");
    /**
     * Same text as DAY_FORMAT; a date survives format and parse unchanged only when it is a whole
     * date.
     */
    public static final DateFormat LOCAL_FORMAT = new SharedFormat("yyyy-MM-dd'T'00:00:00");
    /**
     * Period dates as stored in the database.
     */
    public static final DateFormat SERVER_FORMAT = new SharedFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateFormat DEFAULT_FORMAT = new SharedFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Date filters of GetTimesheetValues.
     */
    public static final DateFormat requestDateFormat = new SharedFormat("yyyy-MM-dd");

    private static final String LAST_SCREEN_KEY = "LAST_SCREEN";
    private static final String LAST_RESUMED_KEY = "LAST_RESUMED";

    private DateFormats() {
    }

    /**
     * The formats above are shared by the screens and the background tasks, and a
     * SimpleDateFormat is not thread-safe: one thread formats or parses at a time.
     */
    private static final class SharedFormat extends SimpleDateFormat {

        SharedFormat(String pattern) {
            super(pattern, Locale.US);
        }

        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        @Override
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }

    /**
     * Null-safe text comparison: two nulls are equal.
     */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Widget intents: their fill-in intents need a mutable PendingIntent.
     */
    public static int getPendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
    }

    /**
     * The reminder alarm.
     */
    public static int pendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Screens are secure (no screenshots, no recents preview) unless screen capture is enabled.
     */
    public static void applySecureFlag(Activity activity) {
        if (PreferenceStore.isScreenCaptureEnabled(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void applyScreenCapturePolicy(Activity activity) {
        applySecureFlag(activity);
    }

    /**
     * Remembers the screen the user is on (the intent's component); nothing is launched.
     */
    public static void rememberScreen(Activity activity, Intent intent) {
        if (intent.getComponent() != null) {
            PreferencesProvider.Companion.getPreferences(activity).edit()
                    .putString(LAST_SCREEN_KEY, intent.getComponent().getClassName()).apply();
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        rememberScreen(activity, intent);
    }

    public static void notifyResumed(Activity activity) {
        PreferencesProvider.Companion.getPreferences(activity).edit()
                .putLong(LAST_RESUMED_KEY, System.currentTimeMillis()).apply();
    }

    public static void setUpSearch(Activity activity, MenuItem searchItem,
                                   SearchView.OnQueryTextListener queryListener,
                                   TextView.OnEditorActionListener editorListener) {
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
            TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            if (text != null) {
                text.setOnEditorActionListener(editorListener);
            }
        }
    }
}
