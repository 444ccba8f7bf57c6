/*
 * Wraps a platform TimePicker in an AlertDialog. The constructor only stores the start time and
 * clock mode; build() creates the picker and the dialog. show(), dismiss(), the button getters and
 * the hour and minute getters all use what build() created, so build() must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * A dialog with a time picker and OK and Cancel buttons; the caller sets the buttons' listeners
 * after show() and dismisses the dialog itself.
 */
public class TimePickerPopup {

    private final Activity activity;
    private final int hour;
    private final int minute;
    private final boolean is24Hour;
    private TimePicker picker;
    private AlertDialog dialog;

    /**
     * format 1 shows the 24-hour clock.
     */
    public TimePickerPopup(Activity activity, int hour, int minute, int format) {
        this.activity = activity;
        this.hour = hour;
        this.minute = minute;
        // Any format other than 1 gives the 12-hour clock.
        this.is24Hour = format == 1;
    }

    public void build() {
        picker = new TimePicker(activity);
        picker.setIs24HourView(is24Hour);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(DynamicTitles.getTitle(activity, 79), null)
                .setNegativeButton(DynamicTitles.getTitle(activity, 80), null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Button getOkButton() {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public Button getCancelButton() {
        return dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Returns the hour the user picked, which may differ from the hour given to the constructor.
     */
    public int getHour() {
        return picker.getHour();
    }

    public int getMinute() {
        return picker.getMinute();
    }

    /**
     * The stored form, "HH:mm".
     */
    public String formatTime(int hour, int minute) {
        // Pads both fields to two digits, and Locale.US keeps the digits ASCII. Example: 9 and 5
        // give 09:05.
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
