/*
 * Stores an owner object on a view under one fixed tag key.
 */
package unnamed;

import android.view.View;

public abstract class ViewTagUtils {
    public static final void setViewTag(View view, Ze owner) {
        Ed.e(view, "<this>");
        view.setTag(ViewTagIds.tagKey, owner);
    }
}
