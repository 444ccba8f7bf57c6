/*
 * Relative layout that inflates the toolbar layout into itself and keeps its Toolbar public. It
 * also lets an activity add a content layout into the contentFrame container.
 */
package com.pelbefen.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import unnamed.LayoutRes;
import unnamed.ViewIds;

public class ToolbarLayout extends RelativeLayout {

    private View inflatedView;

    public Toolbar toolbar;

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflatedView =
                inflater.inflate(
                        LayoutRes.toolbarLayout,
                        this);

        toolbar = inflatedView.findViewById(ViewIds.toolbar);
        requestLayout();
        invalidate();
    }

    public void addContentLayout(Activity activity, int layoutId) {
        if (inflatedView != null) {
            // The container is looked up in the whole activity, not only inside this view.
            FrameLayout linearLayout =
                    activity.findViewById(ViewIds.contentFrame);

            // Inflating with no parent drops the root's layout_ attributes, so the FrameLayout
            // gives the view default parameters.
            View toAdd = View.inflate(activity, layoutId, null);
            linearLayout.addView(toAdd);
        }
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

}
