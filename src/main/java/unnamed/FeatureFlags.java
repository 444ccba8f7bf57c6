/*
 * Holds a static enabled flag read through isEnabled; nothing in this class assigns it, so it
 * keeps the default false.
 */
package unnamed;

public abstract class FeatureFlags {

	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

}
