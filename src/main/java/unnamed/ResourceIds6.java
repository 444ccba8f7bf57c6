/*
 * Public static int resource ids: thirteen hex literals named after their own values, and four
 * snackbar padding aliases plus defaultPadding, each copied from an R.dimen entry when the class
 * initializes.
 */
package unnamed;

public abstract class ResourceIds6 {
    /**
     * Each name repeats its value, so the name stays accurate only while the value is left
     * unchanged; the fields are not final.
     */
    public static int resourceId7f0600cb = 0x7f0600cb;
    public static int resourceId7f0600cc = 0x7f0600cc;
    public static int resourceId7f0600cd = 0x7f0600cd;
    public static int resourceId7f0600cf = 0x7f0600cf;
    public static int resourceId7f0600d4 = 0x7f0600d4;
    public static int resourceId7f0600d5 = 0x7f0600d5;
    public static int resourceId7f0600ec = 0x7f0600ec;
    public static int resourceId7f0600fa = 0x7f0600fa;
    public static int resourceId7f06039c = 0x7f06039c;
    public static int resourceId7f0603a8 = 0x7f0603a8;
    public static int resourceId7f0603a9 = 0x7f0603a9;
    public static int resourceId7f0603aa = 0x7f0603aa;
    public static int resourceId7f0603ab = 0x7f0603ab;

    // Names the code uses, taken from R.
    public static int defaultPadding = R.dimen.total_hours_padding;
    /**
     * Each snackbar side reads the R.dimen entry of the same name. defaultPadding above reads
     * total_hours_padding.
     */
    public static int snackbarPaddingBottom = R.dimen.snackbar_padding_bottom;
    public static int snackbarPaddingStart = R.dimen.snackbar_padding_start;
    public static int snackbarPaddingEnd = R.dimen.snackbar_padding_end;
    public static int snackbarPaddingTop = R.dimen.snackbar_padding_top;
}
