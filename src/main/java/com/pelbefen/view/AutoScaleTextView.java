/*
 * Text view that shrinks its font one pixel at a time, from the size it was inflated with down to
 * a 16-pixel floor, until the text fits the width inside its padding. onMeasure passes the width
 * spec's size, while width changes and text changes pass the current width.
 */
package com.pelbefen.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.Logger;

/**
 * A TextView that automatically adjusts text size to
 * fit the width of this component.
 */
public class AutoScaleTextView extends AppCompatTextView {

    private float minTextSize;

    private float maxTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTextSizes();
    }

    private void initTextSizes() {
        maxTextSize = getTextSize();
        // Both limits are in pixels, because resizeText applies them with COMPLEX_UNIT_PX.
        minTextSize = 16;
    }

    /**
     * Resizes the text size according to its text and current view width.
     *
     * @param text the text to be displayed in the TextView.
     * @param textViewWidth the width of this TextView.
     */
    private void resizeText(String text, int textViewWidth) {
        // A width of 0, which getWidth() returns before the first layout, leaves the size
        // untouched until onMeasure supplies a real width.
        if (textViewWidth > 0) {
            try {
                int availableWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
                Paint paint = getPaint();
                float textSize = maxTextSize;
                // The size is reset to the maximum first because getPaint() is the view's own
                // paint, so measureText below reflects the size just set.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // Example: maximum 48 px, text measuring 300 px at that size and 250 px available.
                // Since width scales with size, the loop steps down to 40 px, where the text
                // measures 250 and no longer exceeds the space.
                while ((textSize > minTextSize) && (paint.measureText(text) > availableWidth)) {
                    textSize--;

                    if (textSize <= minTextSize) {
                        textSize = minTextSize;
                        break;
                    }

                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } catch (IndexOutOfBoundsException e) {
                Logger.logWarning(
                        this.getClass().getName(),
                        e.toString());
            }
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int parentViewWidth = MeasureSpec.getSize(widthMeasureSpec);

        try {
            resizeText(getText().toString(), parentViewWidth);
        } catch (NullPointerException e) {
            Logger.logWarning(
                    this.getClass().getName(),
                    e.toString());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            resizeText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        resizeText(text.toString(), getWidth());
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }
}
