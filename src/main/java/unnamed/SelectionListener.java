package unnamed;

/**
 * Implemented by the host activity: the shown fragment changed, so the floating action button is
 * set up for it.
 */
public interface SelectionListener {
    void onSelectionChanged();
}
