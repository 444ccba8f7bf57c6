/*
 * Routes a key event either through androidx's pre-hierarchy dispatch for a view or to an optional
 * handler.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public abstract class KeyEventDispatcher {
    public static interface KeyEventHandler {

        public abstract boolean handleKeyEvent(KeyEvent keyevent);
    }


    public KeyEventDispatcher() {
    }

    public static boolean dispatchKeyEvent(View view, KeyEvent keyevent) {

        return androidx.core.view.KeyEventDispatcher.dispatchBeforeHierarchy(view, keyevent);
    }

    /**
     * Returns the handler's result, or false (event not consumed) when no handler is supplied.
     */
    public static boolean dispatchToCallback(KeyEventHandler keyeventhandler, View view, Window.Callback callback, KeyEvent keyevent) {
        if (keyeventhandler != null)
            return keyeventhandler.handleKeyEvent(keyevent);
        else
            return false;
    }
}
