/*
 * Chooses the mutability flag for PendingIntent by platform level and wraps the creation of
 * activity PendingIntents.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentUtils {
    // PendingIntent.FLAG_MUTABLE on API 31+ and S-or-later preview builds, otherwise 0.
    public static final int MUTABLE_FLAG;

    static {
        // The codename test covers preview builds whose SDK_INT has not yet reached S but whose
        // single-letter codename is S through Z.
        MUTABLE_FLAG = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || (Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z')) ? PendingIntent.FLAG_MUTABLE : 0;
    }
    /**
     * The flags are passed through unchanged, so callers must add MUTABLE_FLAG themselves where it
     * is needed.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
