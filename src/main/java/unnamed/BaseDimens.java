/*
 * Holds the resource id of the read-only unit indent dimension.
 */
package unnamed;

/**
 * Dimensions.
 */
public abstract class BaseDimens {
    public static final int readOnlyUnitIndent = R.dimen.readOnlyUnitIndent;
}
