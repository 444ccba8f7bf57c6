/*
 * Android binder interface exposing a version number and a callback object.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteService extends IInterface {
    int getVersion();

    Kc getCallback();
}
