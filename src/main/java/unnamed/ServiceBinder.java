/*
 * Process-wide holder for a single ServiceClient plus abstract service-binding operations.
 * getClient builds the client once under a shared lock, using the application context and either
 * the main looper or a background HandlerThread that is started on first use. bind packs its
 * arguments into a ConnectionRequest and hands it to the subclass through bindInternal.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class ServiceBinder {
    private static int clientVersion = 4225;
    private static ServiceClient client;
    static HandlerThread handlerThread;
    private static boolean useHandlerThread;
    private static final Object lock = new Object();

    public static int getClientVersion() {
        return clientVersion;
    }

    /**
     * Only the first call's context matters, and later calls return the same client. The singleton
     * keeps the application context rather than the caller's.
     */
    public static ServiceBinder getClient(Context context) {
        Looper mainLooper;
        synchronized (lock) {
            if (client == null) {
                Context applicationContext = context.getApplicationContext();
                if (useHandlerThread) {
                    mainLooper = getHandlerThread().getLooper();
                } else {
                    mainLooper = context.getMainLooper();
                }
                client = new ServiceClient(applicationContext, mainLooper);
            }
        }
        return client;
    }

    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread == null) {
                // The thread is started before it is returned, because getLooper returns null for
                // a thread that has not started.
                HandlerThread thread = new HandlerThread("GoogleApiHandler", 9);
                handlerThread = thread;
                thread.start();
                return handlerThread;
            }
            return handlerThread;
        }
    }

    protected abstract void bindInternal(ConnectionRequest connectionRequest, ServiceConnection serviceConnection, String tag);

    /**
     * flag goes into the request, and tag goes straight to bindInternal.
     */
    public final void bind(String name, String packageName, int flags, ServiceConnection serviceConnection, String tag, boolean flag) {
        bindInternal(new ConnectionRequest(name, packageName, flags, flag), serviceConnection, tag);
    }

    protected abstract boolean bindWithExecutor(ConnectionRequest connectionRequest, ServiceConnection serviceConnection, String tag, Executor executor);
}
