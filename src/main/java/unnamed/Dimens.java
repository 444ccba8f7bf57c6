package unnamed;

/**
 * Dimensions.
 */
public abstract class Dimens {
    public static final int a = R.dimen.editableUnitIndent;
    public static final int b = R.dimen.unitFieldTextSize;
}
