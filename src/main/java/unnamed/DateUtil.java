package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static base of TimesheetUtils: the shared date formats and the passcode gates.
 */
public abstract class DateUtil {

    public static final DateFormat DATE_FORMAT = DateFormats.DATE_FORMAT;
    public static final SimpleDateFormat DAY_FORMAT = DateFormats.DAY_FORMAT;
    public static final DateFormat dateFormat = DateFormats.dateFormat;

    /**
     * Time away after which a resumed screen asks for the passcode again (savePauseTime moves the
     * pause back by just over this when the screen goes off).
     */
    private static final long PASSCODE_TIMEOUT_MILLIS = 120000;

    public static Date now() {
        return new Date();
    }

    public static int getPendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * At start: a passcode is set.
     */
    public static boolean isPasslockRequired(Context context) {
        return !new AppPreferences(context).getPassCode().isEmpty();
    }

    /**
     * On resume: a passcode is set and the app was paused longer than the timeout.
     */
    public static boolean isPasscodeRequired(Context context) {
        long pauseTime = PreferenceStore.getPauseTime(context);
        return isPasslockRequired(context) && pauseTime > 0
                && System.currentTimeMillis() - pauseTime > PASSCODE_TIMEOUT_MILLIS;
    }

    public static void launchIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
