package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
        ExceptionUtils.checkParameterNotNull(outState, "outState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ExceptionUtils.checkParameterNotNull(activity, "activity");
    }
}
