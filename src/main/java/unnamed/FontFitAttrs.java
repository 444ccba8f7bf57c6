/*
 * Gives the FontFitButtonView styleable array for obtainStyledAttributes fixed names, together
 * with the indexes of its maximum and minimum text sizes.
 */
package unnamed;

/**
 * Attributes of FontFitButtonView.
 */
public abstract class FontFitAttrs {
    public static final int[] FontFitButtonView = R.styleable.FontFitButtonView;
    public static final int FontFitButtonView_maxTextSize = R.styleable.FontFitButtonView_maxTextSize;
    public static final int FontFitButtonView_minTextSize = R.styleable.FontFitButtonView_minTextSize;
}
