package unnamed;

public abstract class StringIds2 {
    public static int stringId1 = 2131689473;
    public static int stringId2 = 2131689478;
    public static int stringId3 = 2131689479;
    public static int stringId4 = 2131689480;
    public static int stringId5 = 2131689481;
    public static int stringId6 = 2131689482;
    public static int stringId7 = 2131689483;
    public static int stringId8 = 2131689484;
    public static int stringId9 = 2131689485;
    public static int stringId10 = 2131689486;
    public static int stringId11 = 2131689487;
    public static int stringId12 = 2131689488;
    public static int stringId13 = 2131689489;
    public static int stringId14 = 2131689493;
}
