/*
 * Gives two R.dimen resource ids fixed names; resolve them through Resources.
 */
package unnamed;

/**
 * Dimensions.
 */
public abstract class Dimens {
    public static final int editableUnitIndent = R.dimen.editableUnitIndent;
    public static final int unitFieldTextSize = R.dimen.unitFieldTextSize;
}
