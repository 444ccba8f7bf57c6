/*
 * A checkbox preference that keeps CheckBoxPreference's checked-state behaviour but is drawn with
 * the switchPreference layout, set once in the constructor.
 */
package com.pelbefen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import unnamed.LayoutRes;

public class SwitchPreferenceCompat
    extends CheckBoxPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    private void initLayout() {
        setLayoutResource(LayoutRes.switchPreference);
    }

}
