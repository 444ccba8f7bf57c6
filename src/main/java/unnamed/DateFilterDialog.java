package unnamed;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows a date picker on the given date, limited to the days from min to max, as soon as it is
 * created.
 */
public class DateFilterDialog extends ActionDialog {
    private final DatePicker picker;

    public DateFilterDialog(Context context, Calendar current, Calendar max, Calendar min) {
        super(context, 0);
        picker = new DatePicker(context);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        addContent(picker);
        show();
    }

    public int getYear() {
        return picker.getYear();
    }

    /** Zero-based, as Calendar.MONTH. */
    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
