/*
 * Concrete settings fragment that passes its AppConfig straight to BaseSettingsFragmentImpl.
 */
package unnamed;

public class BasicSettingsFragment extends BaseSettingsFragmentImpl {

    public BasicSettingsFragment(AppConfig appConfig) {
        super(appConfig);
    }

}
