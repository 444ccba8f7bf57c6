/*
 * Holds 45 public static int fields in an abstract class, which cannot be instantiated directly,
 * so the class only carries these values. The values rise strictly from attrId01 to attrId45.
 */
package unnamed;

/**
 * The fields are not final, so they are not compile-time constants: readers load the current value
 * at run time, and any code can reassign a field for every later reader.
 */
public abstract class AttrIds2 {
    /**
     * Nothing in this class computes or checks these numbers.
     */
    public static int attrId01 = 2130903106;
    public static int attrId02 = 2130903168;
    public static int attrId03 = 2130903220;
    public static int attrId04 = 2130903250;
    public static int attrId05 = 2130903285;
    public static int attrId06 = 2130903286;
    public static int attrId07 = 2130903288;
    public static int attrId08 = 2130903304;
    public static int attrId09 = 2130903313;
    public static int attrId10 = 2130903320;
    public static int attrId11 = 2130903327;
    public static int attrId12 = 2130903457;
    public static int attrId13 = 2130903459;
    public static int attrId14 = 2130903460;
    public static int attrId15 = 2130903461;
    public static int attrId16 = 2130903634;
    public static int attrId17 = 2130903635;
    public static int attrId18 = 2130903798;
    public static int attrId19 = 2130903799;
    public static int attrId20 = 2130903812;
    public static int attrId21 = 2130903820;
    public static int attrId22 = 2130903834;
    public static int attrId23 = 2130903872;
    public static int attrId24 = 2130903875;
    public static int attrId25 = 2130903876;
    public static int attrId26 = 2130903878;
    public static int attrId27 = 2130903880;
    public static int attrId28 = 2130903881;
    public static int attrId29 = 2130903882;
    public static int attrId30 = 2130903886;
    public static int attrId31 = 2130903887;
    public static int attrId32 = 2130903888;
    public static int attrId33 = 2130903890;
    public static int attrId34 = 2130903893;
    public static int attrId35 = 2130903914;
    public static int attrId36 = 2130903985;
    public static int attrId37 = 2130904056;
    public static int attrId38 = 2130904057;
    public static int attrId39 = 2130904058;
    public static int attrId40 = 2130904082;
    public static int attrId41 = 2130904083;
    public static int attrId42 = 2130904176;
    public static int attrId43 = 2130904200;
    public static int attrId44 = 2130904203;
    /**
     * This is the largest value, so a field added after it keeps the ascending order only if its
     * value is larger.
     */
    public static int attrId45 = 2130904247;
}
