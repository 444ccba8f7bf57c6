/*
 * Stores a ViewTagHolder on a View under a fixed tag key, after a not-null check on the view.
 */
package unnamed;

import android.view.View;

public abstract class ViewTagKt {

    public static final void setViewTag(View view, ViewTagHolder holder) {
        ExceptionUtils.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTagKeys.viewTagHolder, holder);
    }
}
