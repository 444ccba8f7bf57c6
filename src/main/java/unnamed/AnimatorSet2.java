/*
 * Collects view property animators while idle, then startAll gives each one the shared duration,
 * the interpolator and one proxy listener, and starts them together. The proxy turns the per-view
 * callbacks into one start call and one end call on the outer listener, each with a null view, and
 * clears the started flag once every animator has ended. Calling start on a running set cancels it
 * instead. While the set is started, the builder methods return it unchanged.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;

/**
 * Runs a group of animators with a shared duration, interpolator and listener.
 *
 */
public class AnimatorSet2 {

  final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();

  private boolean started;
  /**
   * -1 means no shared duration; any value from 0 up, 0 included, replaces each animator's own
   * duration in startAll.
   */
  private long duration = -1;
  private Interpolator interpolator;
  ViewPropertyAnimatorListener listener;

  /**
   * Cancels every animator in the set if the set has been started.
   */
  public void start() {
    if (!started) {
      return;
    }
    for (final ViewPropertyAnimatorCompat animation : animators) {
      animation.cancel();
    }
    started = false;
  }

  /**
   * Marks the set as no longer running.
   */
  void markStopped() {
    started = false;
  }

  public AnimatorSet2 add(ViewPropertyAnimatorCompat animator) {
    if (!started) {
      this.animators.add(animator);
    }
    return this;
  }

  public AnimatorSet2 addPair(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second) {
    if (!started) {
      this.animators.add(first);
      // The delay is read from the first animator at this point. A later setDuration changes both
      // durations in startAll but not this delay: a 300 ms first animator makes the second begin
      // 300 ms after the start.
      second.setStartDelay(first.getDuration());
      this.animators.add(second);
    }
    return this;
  }

  public AnimatorSet2 setDuration(long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  public AnimatorSet2 setInterpolator(Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }
    return this;
  }

  public AnimatorSet2 setListener(ViewPropertyAnimatorListener listener) {
    if (!started) {
      this.listener = listener;
    }
    return this;
  }

  public void startAll() {
    if (started) {
      return;
    }

    for (ViewPropertyAnimatorCompat animator : animators) {
      if (duration >= 0) {
        animator.setDuration(duration);
      }
      if (interpolator != null) {
        animator.setInterpolator(interpolator);
      }
      // Every animator reports to the same proxy object, so its counters cover the whole set.
      animator.setListener(proxyListener);
      animator.start();
    }

    started = true;
  }

  private final NoOpViewListener proxyListener =
      new NoOpViewListener() {
        private boolean notifiedStart = false;
        private int endedCount = 0;

        @Override
        public void onAnimationStart(View view) {
          if (!notifiedStart) {
            notifiedStart = true;
            if (listener != null) {
              listener.onAnimationStart(null);
            }
          }
        }

        @Override
        public void onAnimationEnd(View view) {
          endedCount++;
          // Ends are counted against the list size. With an empty list no end ever arrives, so
          // started stays true until start clears it.
          if (endedCount == animators.size()) {
            if (listener != null) {
              listener.onAnimationEnd(null);
            }
            reset();
          }
        }

        void reset() {
          endedCount = 0;
          notifiedStart = false;
          markStopped();
        }
      };
}
