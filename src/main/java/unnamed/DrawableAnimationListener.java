/*
 * Adapts the platform Animatable2.AnimationCallback to the overridable hooks onAnimationStart2 and
 * onAnimationEnd2, which do nothing by default.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class DrawableAnimationListener {
    Animatable2.AnimationCallback callback;

    /**
     * Builds the anonymous callback on first use and caches it. Later calls return that same
     * instance, so registering and unregistering refer to one object.
     */
    Animatable2.AnimationCallback getCallback() {
        if (callback == null) {
            callback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    onAnimationStart2(drawable);
                }
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    onAnimationEnd2(drawable);
                }
            };
        }
        return callback;
    }

    public void onAnimationEnd2(Drawable drawable) { }
    public void onAnimationStart2(Drawable drawable) { }
}
