/*
 * Abstract subtype of BaseScreen for settings screens, adding no members.
 */
package unnamed;

public abstract class BaseSettingsScreen extends BaseScreen {
}
