/*
 * Subclass that only forwards the given config to its base constructor.
 */
package unnamed;

public class ScopedDelegate extends BaseSettingsFragmentImpl {
    public ScopedDelegate(AppConfig config) {
        super(config);
    }
}
