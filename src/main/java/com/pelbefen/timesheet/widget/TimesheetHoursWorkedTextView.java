/*
 * Text view for hours worked that drops to a fixed 20 sp whenever its text is longer than seven
 * characters, and otherwise restores the text size declared in the hoursWorkedStyle style.
 */
package com.pelbefen.timesheet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.StringResources2;

public class TimesheetHoursWorkedTextView extends AppCompatTextView {

    public TimesheetHoursWorkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (text.length() > 7) {
            setTextSize(20);
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    StringResources2.hoursWorkedStyle,
                    new int[]{android.R.attr.textSize});

            // The style's size must be given in sp: its string form, such as "32.0sp", loses the
            // suffix before parsing, so another unit would make parseFloat throw.
            final float textSize = Float.parseFloat(
                    typedArray
                            .getString(0)
                            .replace("sp", ""));

            typedArray.recycle();

            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

}
