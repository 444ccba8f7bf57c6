/*
 * Single-method contract for being told when a horizontal scroll view's position changes.
 */
package com.pelbefen.timesheet.interfaces;

import com.pelbefen.timesheet.widget.ObservableHorizontalScrollView;

/*
 * Callback interface for ObservableHorizontalScrollView
 */
public interface HorizontalScrollViewListener {
	/**
	 * Receives the scrolled view plus its new and previous x and y offsets.
	 */
	void onHorizontalScrollChanged(ObservableHorizontalScrollView pScrollView,
								   int pX, int pY, int pOldX, int pOldY);   
}
