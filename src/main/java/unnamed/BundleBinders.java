/*
 * Stores binders in a Bundle by key: the public putBinder forwards to the nested BinderAccess,
 * which also offers the matching read.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

public abstract class BundleBinders {

  public static void putBinder (Bundle bundle, String key, IBinder value) {
    BinderAccess.putBinder(bundle, key, value);
  }

  static abstract class BinderAccess {
    static IBinder getBinder(Bundle bundle, String key) {
      return bundle.getBinder(key);
    }

    static void putBinder(Bundle bundle, String key, IBinder value) {
      bundle.putBinder(key, value);
    }
  }
}
