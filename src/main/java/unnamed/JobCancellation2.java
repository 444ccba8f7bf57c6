/*
 * Cancels the job stored in a coroutine context, plus a bridge that applies a default for the
 * exception argument.
 */
package unnamed;

import java.util.concurrent.CancellationException;

abstract class JobCancellation2 {
    public static final void cancelJob(CoroutineContext cancel, CancellationException cancellationException) {
        // A context with no job under TaskJob.Key makes this a no-op.
        TaskJob taskJob = (TaskJob) cancel.get(TaskJob.Key);
        if (taskJob != null) {
            taskJob.cancel(cancellationException);
        }
    }

    public static void cancelJobDefault(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        // Bit 0 of the mask selects the default: i = 1 passes null, i = 0 passes the given
        // exception.
        JobCancellation.cancel(coroutineContext, (i & 1) != 0 ? null : cancellationException);
    }
}
