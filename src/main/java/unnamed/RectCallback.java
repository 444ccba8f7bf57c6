/*
 * A callback that accepts a single Rect. Implementations decide how to use it.
 */
package unnamed;

import android.graphics.Rect;

public interface RectCallback {
    void accept(Rect rect);
}
