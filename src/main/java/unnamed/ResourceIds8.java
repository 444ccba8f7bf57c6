/*
 * Holds int id constants in public static fields that are not final, so any code can reassign them
 * and readers see whatever was stored last. Most values are fixed literals; the two named fields
 * copy their values from the generated R class when this class is first initialised.
 */
package unnamed;

public abstract class ResourceIds8 {
    /**
     * Because these fields are not final, the compiler cannot inline their values, so every read
     * goes to the field at run time.
     */
    public static int id7f08016f = 2131231087;
    public static int id7f080171 = 2131231089;
    public static int id7f080172 = 2131231090;
    public static int id7f080176 = 2131231094;
    public static int id7f080178 = 2131231096;
    public static int id7f08017c = 2131231100;
    public static int id7f08044f = 2131231823;
    public static int id7f080456 = 2131231830;
    public static int id7f080469 = 2131231849;
    public static int id7f08046a = 2131231850;
    public static int id7f0804a6 = 2131231910;
    public static int id7f0804a7 = 2131231911;
    public static int id7f0804a9 = 2131231913;
    public static int id7f0804aa = 2131231914;
    public static int id7f0804ab = 2131231915;
    public static int id7f0804ac = 2131231916;
    public static int id7f0804ad = 2131231917;
    public static int id7f0804ae = 2131231918;
    public static int id7f0804c9 = 2131231945;
    public static int id7f080062 = 2131230818;
    public static int id7f08006f = 2131230831;
    public static int id7f080071 = 2131230833;
    public static int id7f08007b = 2131230843;
    public static int id7f08009b = 2131230875;
    public static int id7f08009c = 2131230876;
    public static int id7f0800f7 = 2131230967;
    public static int id7f080115 = 2131230997;
    public static int id7f080146 = 2131231046;
    public static int id7f080147 = 2131231047;
    public static int id7f080148 = 2131231048;
    public static int id7f08014b = 2131231051;
    public static int id7f08014d = 2131231053;
    public static int id7f08014e = 2131231054;
    public static int id7f080150 = 2131231056;
    public static int id7f080157 = 2131231063;
    public static int id7f080160 = 2131231072;
    public static int id7f080162 = 2131231074;
    public static int id7f080163 = 2131231075;
    public static int id7f080164 = 2131231076;
    public static int id7f080165 = 2131231077;
    public static int id7f080168 = 2131231080;
    public static int id7f080169 = 2131231081;
    public static int id7f08016a = 2131231082;
    public static int id7f08016b = 2131231083;
    public static int id7f08016c = 2131231084;

    // Names the code uses, taken from R.
    public static int snackbarAction = R.id.snackbar_action;
    /**
     * Copied once at class load; reassigning this field later leaves R.id.snackbar_text unchanged.
     */
    public static int snackbarText = R.id.snackbar_text;
}
