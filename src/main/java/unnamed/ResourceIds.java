/*
 * Numeric layout resource ids held in public, non-final static fields.
 */
package unnamed;

public abstract class ResourceIds {

    public static int toolbarLayout = 2131427400;
    public static int rowLayout = 2131427495;
    public static int dialogLayout = 2131427505;
    public static int footerLayout = 2131427507;
}
