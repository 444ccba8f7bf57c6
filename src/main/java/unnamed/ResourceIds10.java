/*
 * Holds two view ids that are assigned once, when the class loads.
 */
package unnamed;

public abstract class ResourceIds10 {
    public static int titleResId;
    public static int summaryResId;

    static {
        titleResId = R.id.account_details;
        summaryResId = R.id.accounts;
    }
}
