/*
 * Gives the option-menu resources from R.menu short int names for the screens that inflate them.
 */
package unnamed;

/**
 * Option menus.
 */
public abstract class MenuIds {
    public static final int entryDetail = R.menu.entry_detail;
    public static final int entryHours = R.menu.entry_hours;
    public static final int periodListMenu = R.menu.period_list;
    public static final int search_menu = R.menu.search;
}
