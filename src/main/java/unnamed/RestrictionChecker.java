/*
 * Reports a restriction whenever the supplied ContextCheck says the context is unavailable.
 */
package unnamed;

import android.content.Context;

public class RestrictionChecker {
    private final Context context;
    private final ContextCheck permissionPolicy;

    public RestrictionChecker(Context context, ContextCheck permissionPolicy) {
        this.context = context;
        this.permissionPolicy = permissionPolicy;
    }

    /**
     * Inverts isAvailable, and the check runs again on each call.
     */
    public boolean isRestricted() {
        return !this.permissionPolicy.isAvailable(this.context);
    }
}
