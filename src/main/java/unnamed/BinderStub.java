package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("UnusedDeclaration")
public abstract class BinderStub extends Binder implements IInterface {
    /**
     * Registers this object under iid so queryLocalInterface finds it in-process.
     */
    protected BinderStub(String iid) {
        attachInterface(this, iid);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are the platform's own transactions; codes in the call range must
        // carry the matching interface token or enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Subclasses return false for codes they do not handle.
        return handleTransaction(code, data, reply, flags);
    }
}
