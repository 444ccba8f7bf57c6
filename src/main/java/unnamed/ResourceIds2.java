/*
 * Holds three static integer resource identifiers that any class can read and reassign.
 */
package unnamed;

public abstract class ResourceIds2 {

    public static int primaryResId = 2131558404;
    public static int secondaryResId = 2131558408;
    public static int tertiaryResId = 2131558410;
}
