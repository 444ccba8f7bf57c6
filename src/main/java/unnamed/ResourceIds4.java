/*
 * Static, reassignable color resource ids for the primary and accent colors.
 */
package unnamed;

public abstract class ResourceIds4 {
    //colors
    public static int primaryResId = R.color.colorPrimary;
    public static int accentResId = R.color.colorAccentPressed;
}
