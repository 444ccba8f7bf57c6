package unnamed;

import android.graphics.Paint;

/**
 * Checks whether the font of a {@link Paint} can render a given string.
 */
public abstract class FontGlyphs {
    private static final ThreadLocal cache = new ThreadLocal<>();

    /**
     * Answers through Paint.hasGlyph, so the result depends on the typeface and locale currently
     * set on the paint.
     */
    public static boolean hasGlyph(Paint paint, String s) {
        return PaintGlyphChecker.hasGlyph(paint, s);
    }

    abstract static class PaintGlyphChecker {
        static boolean hasGlyph(Paint p, String s) {
            return p.hasGlyph(s);
        }
    }
}
