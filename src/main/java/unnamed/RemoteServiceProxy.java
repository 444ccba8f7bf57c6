/*
 * Client-side Binder proxy: a subclass gets a request parcel already carrying the interface token,
 * writes its arguments, then sends it with transactForReply or transactOneway, both of which
 * recycle the request, so it must not be used afterwards.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceProxy implements IInterface {

		private final String descriptor;
		private final IBinder remote;

		protected RemoteServiceProxy(IBinder remote, String descriptor) {
			super();
			this.remote = remote;
			this.descriptor = descriptor;
		}

		protected final Parcel obtainRequestParcel() {
			Parcel out = Parcel.obtain();
			out.writeInterfaceToken(this.descriptor);
			return out;
		}

		@Override
		public final IBinder asBinder() {
			return this.remote;
		}

		protected final void transactForReply(int key, Parcel sink)
			throws RemoteException {
			Parcel out = Parcel.obtain();
			try {
				this.remote.transact(key, sink, out, 0);
				// Rethrows any exception the remote side wrote into the reply.
				out.readException();
			} finally {
				sink.recycle();
				out.recycle();
			}
		}

		protected final void transactOneway(int key, Parcel sink) {
			try {
				try {
					// Flag 1 is FLAG_ONEWAY, so the call returns without waiting for the remote
					// side.
					this.remote.transact(key, sink, null, 1);
				} finally {
					sink.recycle();
				}
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		// Rethrows a checked exception without declaring it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
