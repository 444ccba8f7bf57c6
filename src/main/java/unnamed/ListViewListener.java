/*
 * Callbacks for ListView scroll events and for views being attached or detached.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public interface ListViewListener {
    void onScroll(int i, int i2, ListView listView);

    void onViewAttached(View view);

    void onViewDetached(View view);
}
