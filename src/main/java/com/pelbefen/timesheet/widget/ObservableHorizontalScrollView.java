/*
 * Reports each scroll change of a horizontal scroll view, with its new and old offsets, to at most
 * one listener.
 */
package com.pelbefen.timesheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.pelbefen.timesheet.interfaces.HorizontalScrollViewListener;

/**
 * HorizontalScrollView that reports its scroll changes to a listener, so that the landscape rows
 * can scroll together.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollViewListener scrollViewListener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting a listener replaces the previous one, and passing null stops the reports.
     */
    public void setScrollViewListener(HorizontalScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base class runs first, so the view's own scroll position is already updated when the
        // listener reads it.
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scrolling works as in a plain HorizontalScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onHorizontalScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
