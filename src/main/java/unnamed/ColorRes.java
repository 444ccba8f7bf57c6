/*
 * Gives colour resource ids from R.color fixed names, so other code reaches colours through this
 * class. Each field holds a resource id, not a colour value, and must be resolved through
 * Resources or a Context before use.
 */
package unnamed;

/**
 * Colours.
 */
public abstract class ColorRes {
    public static final int unitFieldText = R.color.unitFieldText;
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int defaultColor = R.color.defaultColor;
    public static final int defaultRow = R.color.defaultRow;
    public static final int disabledText = R.color.disabledText;
    public static final int zeroUnitRow = R.color.zeroUnitRow;
    public static final int enabledText = R.color.enabledText;
    public static final int glAnalysisRow = R.color.glAnalysisRow;
    public static final int unitRow = R.color.unitRow;
    /**
     * The four refresh scheme ids are listed alphabetically, not in first-to-fourth order.
     */
    public static final int refreshSchemeFirst = R.color.refreshSchemeFirst;
    public static final int refreshSchemeFourth = R.color.refreshSchemeFourth;
    public static final int refreshSchemeSecond = R.color.refreshSchemeSecond;
    public static final int refreshSchemeThird = R.color.refreshSchemeThird;
    /**
     * Snackbar ids: one for action text and one for each of the three tones named negative,
     * neutral and positive.
     */
    public static final int snackbarActionText = R.color.snackbarActionText;
    public static final int snackbarNegative = R.color.snackbarNegative;
    public static final int snackbarNeutral = R.color.snackbarNeutral;
    public static final int snackbarPositive = R.color.snackbarPositive;
    public static final int textColor = R.color.textColor;
    public static final int unitBackground = R.color.unitBackground;
    public static final int zeroUnitBackground = R.color.zeroUnitBackground;
}
