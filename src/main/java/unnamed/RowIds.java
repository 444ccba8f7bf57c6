package unnamed;

/**
 * View ids of the entry detail value rows.
 */
public abstract class RowIds {
    public static final int container = R.id.valueRowsContainer;
    public static final int valueRowsAnchor = R.id.valueRowsAnchor;
    public static final int title = R.id.valueRowTitle;
    public static final int value = R.id.valueRowValue;
    public static final int subtitle = R.id.valueRowSubtitle;
}
