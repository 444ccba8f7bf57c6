package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to a given Looper, optionally with a callback.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    /**
     * Messages reach the callback first; handleMessage runs only when it returns false.
     */
    public CallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
