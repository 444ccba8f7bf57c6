package unnamed;

/**
 * Told by DragAndDropListView when a dragged row is dropped.
 */
public interface DropListener {

    void onDrop(int from, int to);
}
