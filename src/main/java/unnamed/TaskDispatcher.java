/*
 * Declares abstract hooks to post and cancel Runnable tasks and to ask whether the current thread
 * is the main thread.
 */
package unnamed;

public abstract class TaskDispatcher {

    public abstract void post(Runnable task);
    public abstract void removeCallbacks(Runnable task);
    public abstract boolean isMainThread();
}
