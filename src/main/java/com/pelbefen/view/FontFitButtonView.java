/*
 * Button that fits its text to the width it gets from a weighted LinearLayout. It binary-searches
 * the font size between 2 px and the maximum, and never goes below the minimum. The limits come
 * from the FontFitButtonView attributes, with 56 and 45 as defaults. Text that fits at the maximum
 * goes back to the size the button was inflated with. onMeasure stores the parent's weight sum
 * before fitting, and size or text changes refit with the current width.
 */
package com.pelbefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.FontFitAttrs;

public class FontFitButtonView extends Button {

    private Paint paint;

    private int maxTextSize = 56;

    private int minTextSize = 45;

    /**
     * Captured at construction and restored whenever the text fits at the maximum size.
     */
    private float originalTextSize;

    /**
     * Set in onMeasure and divided by in fitText; calls made before the first measure stop at the
     * width check because getWidth() is still 0.
     */
    private int weightSum;

    public FontFitButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();

        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs,
                        FontFitAttrs.FontFitButtonView,
                        0,
                        0);

        maxTextSize = typedArray.getDimensionPixelSize(
                FontFitAttrs.FontFitButtonView_maxTextSize,
                maxTextSize);

        minTextSize = typedArray.getDimensionPixelSize(
                FontFitAttrs.FontFitButtonView_minTextSize,
                minTextSize);

        typedArray.recycle();
    }

    private float max(float a, float b) {
        float result = a;

        if (b > a) {
            result = b;
        }

        return result;
    }

    /**
     * Example: width 600, weight sum 3 and 10 px padding on each side give 180 px.
     */
    private int availableWidth(int width) {
        return (width / weightSum) - getPaddingLeft() - getPaddingRight();
    }

    private void initPaint() {
        paint = new Paint();
        // A copy of the view's paint, so the trial sizes tried during the search do not change the
        // button's own text.
        paint.set(getPaint());
        originalTextSize = getTextSize();
    }

    private void fitText(String text, int width) {
        if (width <= 0 || text.isEmpty()) {
            return;
        }

        int availableWidth = availableWidth(width);

        // not ready to use yet
        if (availableWidth <= 2) {
            return;
        }

        paint.set(getPaint());
        paint.setTextSize(maxTextSize);

        if (paint.measureText(text) > availableWidth) {
            float hi = maxTextSize;
            // lo starts at 2. The search stops early once hi drops to minTextSize, since
            // anything smaller is clamped to minTextSize below.
            float lo = 2;

            // Example: maximum 56, minimum 45, text 300 px wide at 56 and 200 px available.
            // Testing 29 measures about 155, so lo becomes 29. Testing 42.5 measures about 228, so
            // hi becomes 42.5, which is below 45 and ends the loop, and the clamp then yields 45.
            while ((hi - lo) > 0.5f &&
                    hi > minTextSize) {
                final float testTextSize = (hi + lo) / 2.f;

                paint.setTextSize(testTextSize);

                if (paint.measureText(text) >= availableWidth) {
                    hi = testTextSize;
                } else {
                    lo = testTextSize;
                }
            }

            float fontSize = max(lo, minTextSize);

            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    private int getWeightSum() {
        // The parent must be a LinearLayout or null. No parent, or a weight sum that rounds to 0
        // or less, yields 1; a weight sum of 2.4 rounds to 2.
        LinearLayout linearLayout = (LinearLayout) getParent();
        int weightSum = -1;

        if (linearLayout != null) {
            weightSum = Math.round(linearLayout.getWeightSum());
        }

        return weightSum > 0 ? weightSum : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        weightSum = getWeightSum();

        fitText(getText().toString(), width);

        // Keeps the full width from the spec, whatever width super.onMeasure chose.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        if ((w != old_w) || (h != old_h)) {
            fitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        fitText(text.toString(), getWidth());
    }

}
