package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Common {@link TimeInterpolator}s.
 */
public abstract class Interpolators {

  /**
   * Linearly interpolates between {@code startValue} and {@code endValue}
   * by {@code fraction}.
   */
  public static float lerp (float startValue, float endValue, float fraction) {
    return startValue + (fraction * (endValue - startValue));
  }

  /**
   * Similar to {@link #lerp(float, float, float)}, but returns
   * {@code startValue} if {@code x} <= {@code x1} and {@code endValue} if
   * {@code x} >= {@code x2}.
   */
  public static float clampedLerp (
      float startValue, float endValue, float x1, float x2, float x) {
    if (x <= x1) {
      return startValue;
    }
    if (x >= x2) {
      return endValue;
    }
    return lerp(startValue, endValue, (x - x1) / (x2 - x1));
  }

  public static int lerpInt (int startValue, int endValue, float fraction) {
    return startValue + Math.round(fraction * (endValue - startValue));
  }

  public static final TimeInterpolator LINEAR = new LinearInterpolator();

  public static final TimeInterpolator EASE_IN = new FastOutLinearInInterpolator();

  public static final TimeInterpolator EASE_OUT = new LinearOutSlowInInterpolator();

  public static final TimeInterpolator EASE_IN_OUT = new FastOutSlowInInterpolator();

  public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();
}
