/*
 * Single Executor that hands every task to a parallelism-limited view of IoScheduler; it cannot be
 * closed.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class IoDispatcher extends ClosableHandle implements Executor {

    public static final IoDispatcher INSTANCE = new IoDispatcher ();
    /**
     * The limit comes from the kotlinx.coroutines.io.parallelism system property, with a default
     * computed from 64 and the available processor count.
     */
    private static final CoroutineDispatcher dispatcher = IoScheduler.INSTANCE.limitedParallelism(
            SystemProperties.systemProp("kotlinx.coroutines.io.parallelism", BaseDispatcher.atLeast(64, SystemProperties.availableProcessors()), 0, 0, 12, null));

    private IoDispatcher() {};

    @Override
    public void close() {
        // Always throws; the shared instance cannot be shut down.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO"); }

    @Override
    public void execute(Runnable command) {
        // Executor calls carry no coroutine context, so EMPTY_CONTEXT is passed.
        dispatch(DispatcherConstants.EMPTY_CONTEXT, command ); }

    /**
     * Pipes tasks to the parallelism-limited dispatcher.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block ) {
        dispatcher.dispatch(context,block); }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
