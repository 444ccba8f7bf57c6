/*
 * Abstract factory that builds an Android Path for a left, top, right, bottom box.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathFactory {
    public abstract Path makePath(float left, float top, float right, float bottom);
}
