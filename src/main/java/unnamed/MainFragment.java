package unnamed;

/**
 * The phone settings menu: the settings list, shown full screen with each row opening its screen
 * in its place.
 */
public class MainFragment extends PreferencesListFragment {
}
