/*
 * Handler subclass that only passes the given Looper to the Handler constructor and adds no
 * behaviour.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
	
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
