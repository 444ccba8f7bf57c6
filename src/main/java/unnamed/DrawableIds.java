/*
 * Gives the four navigation drawable ids fixed names: back, close, home and settings.
 */
package unnamed;

/**
 * Navigation icons.
 */
public abstract class DrawableIds {
    public static final int icBack = R.drawable.ic_back;
    public static final int icClose = R.drawable.ic_close;
    public static final int icHome = R.drawable.ic_home;
    public static final int icSettings = R.drawable.ic_settings;
}
