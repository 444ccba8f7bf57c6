/*
 * Abstract settings-fragment base that adds nothing to BaseActivityFragment.
 */
package unnamed;

public abstract class BaseSettingsFragment extends BaseActivityFragment {
}
