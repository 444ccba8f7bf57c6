/*
 * Base for Binder services that act as their own IInterface. The constructor registers the object
 * under a descriptor, and onTransact checks each call before passing it to the subclass's
 * dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Convenience wrapper for {@link android.os.Binder}. */
public abstract class BinderStub2 extends Binder implements IInterface {
    protected BinderStub2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // System codes above LAST_CALL_TRANSACTION get Binder's default handling first and reach
        // the subclass only if that declines them; app codes must carry the matching interface
        // token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
