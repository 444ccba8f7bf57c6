/*
 * Listener shell whose constructor ignores the given compat listener; onUnhandledKeyEvent throws a
 * NullPointerException on every call.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    public UnhandledKeyListener(ViewCompat.OnUnhandledKeyEventListenerCompat listener) {
        super();
    }

    @Override
    public final boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        throw null;
    }
}
