package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The tamper policy: the app counts as untampered while it is not debuggable (a released build
 * that turns debuggable has been repackaged).
 */
public class RestrictionRules implements ContextCheck {

    @Override
    public boolean isAvailable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
