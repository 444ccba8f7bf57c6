/*
 * Captures a view's WindowId at construction and compares and hashes by it, so wrappers for views
 * in the same window are equal.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

class WindowIdWrapper
{
    private final WindowId windowId;

    WindowIdWrapper(final View view)
    {
        windowId = view.getWindowId();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof WindowIdWrapper
                && ((WindowIdWrapper) o).windowId.equals(windowId);
    }

    @Override
    public int hashCode()
    {
        return windowId.hashCode();
    }
}
