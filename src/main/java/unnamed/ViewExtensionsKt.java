/*
 * Stores a ViewOwner on a view as its tag under the view_owner id.
 */
package unnamed;

import android.view.View;

public abstract class ViewExtensionsKt {

    public static final void setViewTag(View toSetView, ViewOwner cont) {
        NullChecks.checkNotNullParameter(toSetView, "<this>");
        toSetView.setTag(TagIds.view_owner, cont);
    }

}
