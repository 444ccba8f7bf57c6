package unnamed;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelbefen.view.fab.FloatingActionButton;

/**
 * Implemented by the host activity: the swappable content layout with the floating action button
 * below the fragments.
 */
public interface BottomBarHost {
    void setFabLayout(int layoutID, int buttonID, CoordinatorLayout.Behavior behavior);

    void onFabUpdated(int fragmentID, int fabID);

    void setContentVisible(boolean visible);

    FloatingActionButton getFab();

    /** Sets the floating action button up for the fragment shown (SelectionListener's call). */
    void onSelectionChanged();
}
