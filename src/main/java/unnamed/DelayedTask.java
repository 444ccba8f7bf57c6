/*
 * Base for Runnable tasks that carry a delay in milliseconds and the handle they are scheduled
 * through.
 */
package unnamed;

public abstract class DelayedTask implements Runnable {
    public long delayMillis;
    public CompletionHandle scheduler;

    public DelayedTask(long delayMillis, CompletionHandle scheduler) {
        this.delayMillis = delayMillis;
        this.scheduler = scheduler;
    }

    /**
     * Defaults to zero delay and the shared Schedulers.defaultHandle.
     */
    public DelayedTask() {
        this(0L, Schedulers.defaultHandle);
    }
}
