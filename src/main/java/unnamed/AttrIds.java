/*
 * Holds twelve public static int IDs, one per field; none is final, so any code can reassign them
 * at runtime and every reader sees the current value.
 */
package unnamed;

public abstract class AttrIds {

    public static int attr7f0300b0 = 2130903216;
    public static int attr7f03017a = 2130903418;
    public static int attr7f03019b = 2130903451;
    public static int attr7f0301a0 = 2130903456;
    public static int attr7f03039c = 2130903964;
    public static int attr7f03039f = 2130903967;
    public static int attr7f0303a3 = 2130903971;
    public static int attr7f0303a4 = 2130903972;
    public static int attr7f0303a5 = 2130903973;
    public static int attr7f0303cc = 2130904012;
    public static int attr7f030431 = 2130904113;
    public static int attr7f030432 = 2130904114;

}
