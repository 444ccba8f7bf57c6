/*
 * Singleton holding one EventLoop per thread. get creates and stores a loop for the calling thread
 * on first use; set and clear replace or drop it for that thread only.
 */
package unnamed;

public final class ThreadLocalStore {
    public static final ThreadLocalStore INSTANCE = new ThreadLocalStore();
    private static final ThreadLocal threadLocal = new ThreadLocal();

    private ThreadLocalStore() {
    }

    public final EventLoop get() {
        ThreadLocal local = threadLocal;
        EventLoop eventLoop = (EventLoop) local.get();
        if (eventLoop == null) {
            // After clear, the next get on the same thread creates a new loop.
            eventLoop = EventLoops.create();
            local.set(eventLoop);
        }
        return eventLoop;
    }

    public final void clear() {
        threadLocal.set(null);
    }

    public final void set(EventLoop eventLoop) {
        threadLocal.set(eventLoop);
    }
}
