/*
 * Implements every activity lifecycle callback with a body that only rejects a null activity by
 * throwing NullPointerException, so subclasses override just the callbacks they need and inherit
 * the null checks. Subclasses that override a method and skip the super call lose its check.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        java.util.Objects.requireNonNull(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        java.util.Objects.requireNonNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        java.util.Objects.requireNonNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        java.util.Objects.requireNonNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        java.util.Objects.requireNonNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The saved-state bundle must be non-null too; both arguments are checked, activity first.
        java.util.Objects.requireNonNull(activity, "activity");
        java.util.Objects.requireNonNull(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        java.util.Objects.requireNonNull(activity, "activity");
    }
}
