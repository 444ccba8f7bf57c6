/*
 * Replaces a run of text with an emoji that is scaled to fit the paint's font metrics. getSize
 * computes the scale from the metadata height and caches the scaled width and height, which
 * getWidth later returns.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiMetadata;

public abstract class EmojiSpan extends ReplacementSpan {
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private final EmojiMetadata metadata;
    /**
     * Both fields stay at -1 until getSize has run at least once.
     */
    private short width = -1;
    private short height = -1;
    private float scale = 1.0F;

    EmojiSpan(EmojiMetadata metadata) {
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    public final EmojiMetadata getMetadata() {
        return this.metadata;
    }

    final int getWidth() {
        return this.width;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        paint.getFontMetricsInt(this.fontMetrics);
        Paint.FontMetricsInt fontMetricsInt2 = this.fontMetrics;
        // Scale maps metadata.getHeight() onto the paint's descent-to-ascent span. Example: ascent -40,
        // descent 10 gives 50; if getHeight() is 100, the scale is 0.5.
        this.scale = (1.0F * Math.abs(fontMetricsInt2.descent - fontMetricsInt2.ascent)) / this.metadata.getHeight();
        // The float result is truncated to an int and then narrowed to a short.
        this.height = (short) ((int) (this.metadata.getHeight() * this.scale));
        this.width = (short) ((int) (this.metadata.getWidth() * this.scale));
        // The caller's metrics receive the font's own ascent, descent, top and bottom, so the line
        // height is unchanged by the emoji.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt3 = this.fontMetrics;
            fontMetricsInt.ascent = fontMetricsInt3.ascent;
            fontMetricsInt.descent = fontMetricsInt3.descent;
            fontMetricsInt.top = fontMetricsInt3.top;
            fontMetricsInt.bottom = fontMetricsInt3.bottom;
        }
        return this.width;
    }
}
