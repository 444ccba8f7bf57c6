/*
 * Static entry points that pass cancellation of a coroutine context straight to
 * JobCancellationSupport, forwarding the exception, mask and handler unchanged.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class JobCancellation {
   public static final void cancel(CoroutineContext cc, CancellationException cancellationException) {
      JobCancellationSupport.cancel(cc, cancellationException);
   }

   public static void cancel$default(CoroutineContext cc, CancellationException cancellationException, int mask, Object handler) {
      JobCancellationSupport.cancel$default(cc, cancellationException, mask, handler);
   }
}
