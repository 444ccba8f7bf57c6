/*
 * Abstract Spannable that defines TextParams, a value class built from PrecomputedText.Params.
 * TextParams reads paint, direction, break strategy and hyphenation frequency once, in its
 * constructor, and keeps the original Params. isSameMetrics compares the properties that affect
 * measurement, and equals adds a check of text direction by identity. hashCode combines a subset
 * of the values that equals compares.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public abstract class PrecomputedSpannable implements Spannable {
    /**
     * Equality covers both the stored fields and the TextPaint properties, read when compared.
     */
    public static final class TextParams {
        private final int breakStrategy;
        private final TextDirectionHeuristic direction;
        private final int hyphenationFrequency;
        /**
         * Package-private so code in the same package can reach the original Params.
         */
        final PrecomputedText.Params params;
        private final TextPaint paint;

        public TextParams(PrecomputedText.Params parameters) {
            paint = parameters.getTextPaint();
            direction = parameters.getTextDirection();
            breakStrategy = parameters.getBreakStrategy();
            hyphenationFrequency = parameters.getHyphenationFrequency();
            params = parameters;
        }

        /**
         * Compares layout-relevant settings in sequence and returns false at the first difference;
         * text direction is not compared here.
         */
        public boolean isSameMetrics(TextParams other) {
            if (breakStrategy != other.getBreakStrategy()) {
                return false;
            }
            else if (hyphenationFrequency != other.getHyphenationFrequency()) {
                return false;
            }
            else if (paint.getTextSize() != other.getTextPaint().getTextSize()) {
                return false;
            }
            else if (paint.getTextScaleX() != other.getTextPaint().getTextScaleX()) {
                return false;
            }
            else if (paint.getTextSkewX() != other.getTextPaint().getTextSkewX()) {
                return false;
            }
            else if (paint.getLetterSpacing() != other.getTextPaint().getLetterSpacing()) {
                return false;
            }
            else if (!TextUtils.equals(paint.getFontFeatureSettings(), other.getTextPaint().getFontFeatureSettings())) {
                return false;
            }
            else if (paint.getFlags() != other.getTextPaint().getFlags()) {
                return false;
            }
            else if (paint.isElegantTextHeight() != other.getTextPaint().isElegantTextHeight()) {
                return false;
            }
            else if (! paint.getTextLocales().equals(other.getTextPaint().getTextLocales())) {
                return false;
            }
            else if (paint.getTypeface() == null) {
                if (other.getTextPaint().getTypeface() != null) {
                    return false;
                }
            }
            else if (!paint.getTypeface().equals(other.getTextPaint().getTypeface())) {
                return false;
            }

            return true;
        }

        public int getBreakStrategy() {
            return breakStrategy;
        }

        public int getHyphenationFrequency() {
            return hyphenationFrequency;
        }

        public TextDirectionHeuristic getTextDirection() {
            return direction;
        }

        public TextPaint getTextPaint() {
            return paint;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            else if (!(other instanceof TextParams)) {
                return false;
            }

            TextParams otherTextParams = (TextParams)other;
            if (!this.isSameMetrics(otherTextParams)) {
                return false;
            }
            else {
                // The direction heuristics are compared by reference, not with equals.
                return this.direction == otherTextParams.getTextDirection();
            }
        }

        @Override
        public int hashCode() {
            // Font feature settings are compared in isSameMetrics but left out of the hash; every
            // value hashed here is also compared by equals.
            return java.util.Objects.hash(
                paint.getTextSize(),
                paint.getTextScaleX(),
                paint.getTextSkewX(),
                paint.getLetterSpacing(),
                paint.getFlags(),
                paint.getTextLocales(),
                paint.getTypeface(),
                paint.isElegantTextHeight(),
                direction,
                breakStrategy,
                hyphenationFrequency);
        }

        @Override
        public String toString() {
            // Includes font variation settings, which equals does not compare, and leaves out font
            // feature settings.
            return "{textSize=" + this.paint.getTextSize() + ", textScaleX=" + this.paint.getTextScaleX() + ", textSkewX=" + this.paint.getTextSkewX() + ", letterSpacing=" + this.paint.getLetterSpacing() + ", elegantTextHeight=" + this.paint.isElegantTextHeight() + ", textLocale=" + this.paint.getTextLocales() + ", typeface=" + this.paint.getTypeface() + ", variationSettings=" + this.paint.getFontVariationSettings() + ", textDir=" + this.direction + ", breakStrategy=" + this.breakStrategy + ", hyphenationFrequency=" + this.hyphenationFrequency + "}";
        }
    }
}
