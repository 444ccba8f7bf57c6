/*
 * Gives the screen, dialog and custom-view layouts short int names, each copied from R.layout for
 * the code that inflates them.
 */
package unnamed;

/**
 * Layouts of the screens, dialogs and custom views.
 */
public abstract class LayoutRes {
    public static final int ABOUT_LICENSES = R.layout.about_licenses;
    /**
     * Layouts of the timesheet screen holding one fragment or two fragments side by side.
     */
    public static final int TIMESHEET_ONE_FRAGMENT = R.layout.timesheet_one_fragment;
    public static final int TIMESHEET_TWO_FRAGMENTS = R.layout.timesheet_two_fragments;
    public static final int contentLayout = R.layout.content_layout;
    public static final int entriesPanel = R.layout.entries_panel;
    public static final int fabLayoutPlain = R.layout.fab_layout_plain;
    public static final int itemFragmentLayout = R.layout.item_fragment;
    public static final int passCodeInput = R.layout.pass_code_input;
    public static final int phoneMenu = R.layout.phone_menu;
    public static final int redirectActivity = R.layout.redirect_activity;
    public static final int search_header = R.layout.search_header;
    public static final int splashLayout = R.layout.splash;
    public static final int swipeRefreshFragment = R.layout.swipe_refresh_fragment;
    public static final int switchPreference = R.layout.switch_preference;
    public static final int toolbarLayout = R.layout.toolbar_layout;
}
