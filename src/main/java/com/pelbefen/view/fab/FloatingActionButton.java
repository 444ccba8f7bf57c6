/*
 * Extends Material's floating action button with a setDrawableIcon method that passes the drawable
 * to setImageDrawable, and keeps the two constructors used for views built from attributes.
 */
package com.pelbefen.view.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The app's floating action button: Material's button with the icon set by setDrawableIcon.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FloatingActionButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The icon replaces any image set before, exactly as setImageDrawable would.
     */
    public void setDrawableIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
