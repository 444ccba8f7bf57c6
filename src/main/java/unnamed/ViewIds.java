package unnamed;

/**
 * Each field is a mutable static int, not final, so none is a compile-time constant. They cannot
 * serve as switch case labels, and any assignment changes the value for every reader. Values rise
 * through the series a–z, A–Z, a0–z0, A0–T0, each continuing where the previous one ends.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131230983;
    public static int viewIdA0 = 2131231269;
    public static int viewIdB = 2131230995;
    public static int viewIdB0 = 2131231279;
    public static int viewIdC = 2131230996;
    public static int viewIdC0 = 2131231810;
    public static int viewIdD = 2131231004;
    public static int viewIdD0 = 2131231814;
    public static int viewIdE = 2131231019;
    public static int viewIdE0 = 2131231857;
    public static int viewIdF = 2131231020;
    public static int viewIdF0 = 2131231880;
    public static int viewIdG = 2131231022;
    public static int viewIdG0 = 2131231881;
    public static int viewIdH = 2131231023;
    public static int viewIdH0 = 2131231886;
    public static int viewIdI = 2131231027;
    public static int viewIdI0 = 2131231920;
    public static int viewIdJ = 2131231030;
    public static int viewIdJ0 = 2131231921;
    public static int viewIdK = 2131231031;
    public static int viewIdK0 = 2131231922;
    public static int viewIdL = 2131231032;
    public static int viewIdL0 = 2131231926;
    public static int viewIdM = 2131231034;
    public static int viewIdM0 = 2131231931;
    public static int viewIdN = 2131231035;
    public static int viewIdN0 = 2131231933;
    public static int viewIdO = 2131231038;
    public static int viewIdO0 = 2131231948;
    public static int viewIdP = 2131231066;
    public static int viewIdP0 = 2131231949;
    public static int viewIdQ = 2131231071;
    public static int viewIdQ0 = 2131231951;
    public static int viewIdR = 2131231110;
    public static int viewIdR0 = 2131231952;
    public static int viewIdS = 2131231144;
    public static int viewIdS0 = 2131231955;
    public static int viewIdT = 2131231145;
    public static int viewIdT0 = 2131231956;
    /**
     * The uppercase 0-suffixed series stops at T0, so U to Z have no 0 partner.
     */
    public static int viewIdU = 2131231146;
    public static int viewIdV = 2131231147;
    public static int viewIdW = 2131231148;
    public static int viewIdX = 2131231149;
    public static int viewIdY = 2131231150;
    public static int viewIdZ = 2131231151;
    /**
     * The lowercase letters hold the smallest values, below viewIdA, although they are declared
     * after the uppercase ones.
     */
    public static int viewIda = 2131230804;
    public static int viewIda0 = 2131231152;
    public static int viewIdb = 2131230824;
    public static int viewIdb0 = 2131231153;
    public static int viewIdc = 2131230825;
    public static int viewIdc0 = 2131231154;
    public static int viewIdd = 2131230826;
    public static int viewIdd0 = 2131231155;
    public static int viewIde = 2131230827;
    public static int viewIde0 = 2131231156;
    public static int viewIdf = 2131230836;
    public static int viewIdf0 = 2131231157;
    public static int viewIdg = 2131230837;
    public static int viewIdg0 = 2131231158;
    public static int viewIdh = 2131230845;
    public static int viewIdh0 = 2131231159;
    public static int viewIdi = 2131230850;
    public static int viewIdi0 = 2131231160;
    public static int viewIdj = 2131230852;
    public static int viewIdj0 = 2131231167;
    public static int viewIdk = 2131230855;
    public static int viewIdk0 = 2131231168;
    public static int viewIdl = 2131230856;
    public static int viewIdl0 = 2131231169;
    public static int viewIdm = 2131230860;
    public static int viewIdm0 = 2131231171;
    public static int viewIdn = 2131230879;
    public static int viewIdn0 = 2131231172;
    public static int viewIdo = 2131230880;
    public static int viewIdo0 = 2131231224;
    public static int viewIdp = 2131230887;
    public static int viewIdp0 = 2131231226;
    public static int viewIdq = 2131230890;
    public static int viewIdq0 = 2131231227;
    public static int viewIdr = 2131230896;
    public static int viewIdr0 = 2131231228;
    public static int viewIds = 2131230902;
    public static int viewIds0 = 2131231229;
    public static int viewIdt = 2131230936;
    public static int viewIdt0 = 2131231230;
    public static int viewIdu = 2131230937;
    public static int viewIdu0 = 2131231231;
    public static int viewIdv = 2131230940;
    public static int viewIdv0 = 2131231232;
    public static int viewIdw = 2131230941;
    public static int viewIdw0 = 2131231233;
    public static int viewIdx = 2131230964;
    public static int viewIdx0 = 2131231234;
    public static int viewIdy = 2131230965;
    public static int viewIdy0 = 2131231243;
    public static int viewIdz = 2131230966;
    public static int viewIdz0 = 2131231268;
}
