package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Listener for key events that no view handled.
 */
public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    public UnhandledKeyListener(KeyDispatcher.UnhandledKeyCallback listener) {
        super();
    }

    @Override
    public final boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        throw null;
    }
}
