/*
 * Dispatcher that builds one scheduler from a core and maximum pool size, an idle time in
 * nanoseconds and a name, and forwards each block given to f or submit to it.
 */
package unnamed;

public abstract class ScheduledDispatcher extends N9 {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTimeNanos;
    private final String schedulerName;
    private b7 scheduler;

    public ScheduledDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // Called last, after all four fields are set, because createScheduler reads them.
        this.scheduler = createScheduler();
    }

    private final b7 createScheduler() {
        return new b7(this.corePoolSize, this.maxPoolSize, this.idleTimeNanos, this.schedulerName);
    }

    @Override
    public void f(V6 context, Runnable block) {
        b7.h(this.scheduler, block, null, false, 6, null);
    }

    public final void submit(Runnable block, Dq context, boolean flag) {
        this.scheduler.g(block, context, flag);
    }
}
