/*
 * Tracks whether a view is expanded, along with a component id hint, and moves both into and out
 * of a Bundle for state saving. On restore to expanded, a CoordinatorLayout parent is told to
 * relayout the views that depend on this view.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableViewState {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public ExpandableViewState(Condition view) {
        // The argument must be a View, or this cast throws ClassCastException.
        this.view = (View) view;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public void setExpandedComponentIdHint(int hint) {
        this.expandedComponentIdHint = hint;
    }

    public void restoreState(Bundle state) {
        // Missing keys give false and 0, which match the field defaults.
        expanded = state.getBoolean("expanded", false);
        expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        // The dependents are notified only when the restored state is expanded.
        if (expanded) {
            updateParentLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    private void updateParentLayout() {
        ViewParent parent = view.getParent();
        // A parent of any other type gets no notification.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }
}
