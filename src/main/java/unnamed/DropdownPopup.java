package unnamed;

import android.widget.ListView;

/**
 * Popup that shows its content in a {@link ListView}.
 */
public interface DropdownPopup {
    void show();

    boolean isShowing();

    void dismiss();

    ListView getListView();
}
