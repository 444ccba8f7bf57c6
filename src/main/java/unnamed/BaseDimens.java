package unnamed;

/**
 * Dimensions.
 */
public abstract class BaseDimens {
    public static final int g = R.dimen.readOnlyUnitIndent;
}
