package unnamed;

/**
 * Text sizes of the entry columns.
 */
public abstract class Styles {
    public static final int cellStyle = R.dimen.cellTextSize;
    public static final int fieldStyle = R.dimen.fieldTextSize;
}
