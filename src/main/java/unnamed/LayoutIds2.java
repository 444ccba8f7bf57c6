package unnamed;

public abstract class LayoutIds2 {
    public static int layoutMain = 2130903090;
    public static int layoutItem = 2130903671;
    public static int layoutFooter = 2130903913;
}
