/*
 * Keeps one service binding that several callers share. bindService asks the owner's coordinator
 * to bind and queues a delayed handler message (what 1, object serviceInfo). The connect callback,
 * the disconnect callback and unbindService each cancel that message. Platform callbacks update
 * the binder and component name under the owner's lock and are passed on to every registered
 * ServiceConnection. state starts at 2, becomes 3 while binding, becomes 1 once connected, and
 * returns to 2 on a failed bind, unbind or disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

final class BoundServiceConnection implements ServiceConnection, ConnectionCallback {
    /**
     * Result of the last bind request. Only unbindService or a failed bind clears it; a disconnect
     * leaves it set.
     */
    private boolean bound;
    private IBinder binder;
    private ComponentName componentName;
    final ServiceClient owner;
    private final ConnectionRequest serviceInfo;
    /**
     * Keyed by the caller's callback, whose presence decides hasConnection and isConnectionsEmpty.
     * Each value is the ServiceConnection that receives relayed events. Adding the same callback
     * again replaces its target.
     */
    private final Map connections;
    /**
     * Holds 2, 3 or 1 as assigned by the methods below. The constructor starts it at 2.
     */
    private int state;

    @SuppressWarnings("unchecked")
    public BoundServiceConnection(ServiceClient owner, ConnectionRequest serviceInfo) {
        this.owner = owner;
        this.serviceInfo = serviceInfo;
        connections = new HashMap();
        state = 2;
    }

    public final void addConnection(ServiceConnection callback, ServiceConnection serviceConnection, String resource) {
        connections.put(callback, serviceConnection);
    }

    public final void bindService(String caller, Executor executor) {
        state = 3;
        // On Android S and later, the current VM policy is copied with unsafe intent launches
        // permitted for the duration of the bind. The finally block restores the saved policy even
        // if binding throws.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        if (VersionHelper.isAtLeastS()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(vmPolicy).permitUnsafeIntentLaunch().build());
        }
        try {
            BinderCoordinator coordinator = ServiceClient.getCoordinator(owner);
            bound = coordinator.bindService(ServiceClient.getContext(owner), caller, serviceInfo.toIntent(ServiceClient.getContext(owner)), this, serviceInfo.getBindFlags(), executor);
            if (bound) {
                // This delayed message fires after the owner's bind timeout unless
                // onServiceConnected, onServiceDisconnected or unbindService removes it first.
                // Removal matches both what 1 and this serviceInfo.
                Message msg = ServiceClient.getHandler(owner).obtainMessage(1, serviceInfo);
                ServiceClient.getHandler(owner).sendMessageDelayed(msg, ServiceClient.getBindTimeout(owner));
            } else {
                // A refused bind still calls unbind so the platform releases this connection.
                // IllegalArgumentException, raised when nothing is registered, is swallowed.
                state = 2;
                try {
                    ServiceClient.getCoordinator(owner).unbindService(ServiceClient.getContext(owner), this);
                } catch (IllegalArgumentException e2) {
                    // Ignored: nothing to unbind.
                }
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    public final int getState() {
        return state;
    }

    public final ComponentName getComponentName() {
        return componentName;
    }

    public final IBinder getBinder() {
        return binder;
    }

    public final void removeConnection(ServiceConnection callback, String resource) {
        connections.remove(callback);
    }

    /**
     * Cancels the pending bind timeout before unbinding, so a late message cannot fire for a
     * connection that was already dropped.
     */
    public final void unbindService(String resource) {
        ServiceClient.getHandler(owner).removeMessages(1, serviceInfo);
        ServiceClient.getCoordinator(owner).unbindService(ServiceClient.getContext(owner), this);
        bound = false;
        state = 2;
    }

    public final boolean hasConnection(ServiceConnection callback) {
        return connections.containsKey(callback);
    }

    public final boolean isConnectionsEmpty() {
        return connections.isEmpty();
    }

    public final boolean isBound() {
        return bound;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Uses the owner's shared lock, so the binder fields, the fan-out and the state change are
        // seen together by other code holding the same lock.
        synchronized (ServiceClient.getLock(owner)) {
            ServiceClient.getHandler(owner).removeMessages(1, serviceInfo);
            this.binder = binder;
            this.componentName = componentName;
            for (Object connection : connections.values()) {
                ((ServiceConnection) connection).onServiceConnected(componentName, binder);
            }
            // Set only after every registered connection has been notified.
            state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ServiceClient.getLock(owner)) {
            ServiceClient.getHandler(owner).removeMessages(1, serviceInfo);
            // The binder is dropped but bound stays true, because the platform binding is still
            // registered until unbindService.
            binder = null;
            this.componentName = componentName;
            for (Object connection : connections.values()) {
                ((ServiceConnection) connection).onServiceDisconnected(componentName);
            }
            state = 2;
        }
    }
}
