/*
 * A plain vertical-or-horizontal LinearLayout subclass that has only the constructor taking
 * attributes.
 */
package com.pelbefen.view.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A column of floating action buttons.
 */
public class FloatingActionsMenu extends LinearLayout {

    public FloatingActionsMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
