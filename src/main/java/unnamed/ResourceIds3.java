/*
 * Holds 16 public static int fields, stringId01 to stringId16, whose values rise strictly in that
 * order. Because they are not final, they are read at run time and any code can reassign them.
 */
package unnamed;

public abstract class ResourceIds3 {
    public static int stringId01 = 2131755463;
    public static int stringId02 = 2131755879;
    public static int stringId03 = 2131755946;
    public static int stringId04 = 2131755948;
    public static int stringId05 = 2131755953;
    public static int stringId06 = 2131755954;
    public static int stringId07 = 2131756091;
    public static int stringId08 = 2131756132;
    public static int stringId09 = 2131756140;
    public static int stringId10 = 2131756154;
    public static int stringId11 = 2131756164;
    public static int stringId12 = 2131756165;
    public static int stringId13 = 2131756172;
    public static int stringId14 = 2131756173;
    public static int stringId15 = 2131756232;
    public static int stringId16 = 2131756240;
}
