package unnamed;

/**
 * Lets a screen ask its activity to rebuild the options menu.
 */
public interface MenuRefreshListener {

    void refreshMenu();
}
