/*
 * Static helpers that pass list scroll checks and scroll requests straight to the ListView's own
 * canScrollList and scrollListBy, through a nested implementation class.
 */
package unnamed;

import android.widget.ListView;

public abstract class ListViewScrollCompat  {
    public static boolean canScrollList(ListView listView, int direction) {
        return ListViewScrollImpl.canScrollList(listView, direction);
    }

    public static void scrollListBy(ListView listView, int y) {
        ListViewScrollImpl.scrollListBy(listView, y);
    }

    abstract static class ListViewScrollImpl {
        static boolean canScrollList(ListView listView, int direction) {
            return listView.canScrollList(direction);
        }

        static void scrollListBy(ListView listView, int y) {
            listView.scrollListBy(y);
        }
    }
}
