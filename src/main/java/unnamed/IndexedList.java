/*
 * Presents a source defined by getCount and getItem as a List; size delegates to getCount, and
 * subclasses still implement get.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedList extends AbstractList implements List {

    protected IndexedList() {
        super();
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    @Override
    public final Object remove(int index) {
        return getItem(index);
    }

    @Override
    public final int size() {
        return getCount();
    }

}
