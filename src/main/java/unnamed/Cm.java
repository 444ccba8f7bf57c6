package unnamed;

/**
 * Row layout of the settings list.
 */
public abstract class Cm {
    public static final int A = R.layout.settings_list_row;
}
