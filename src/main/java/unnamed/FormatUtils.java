package unnamed;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display formatting of hours, amounts and dates in the user's locale.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * Up to two decimals, no trailing zeros: 8 gives "8", 7.5 gives "7.5".
     */
    public static String formatNumber(double value) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    public static String formatHours(double hours) {
        return formatNumber(hours);
    }

    public static String formatValue(double value) {
        return formatNumber(value);
    }

    public static String formatUnits(double units) {
        return formatNumber(units);
    }

    public static String format(double value) {
        return formatNumber(value);
    }

    /**
     * style is a java.text.DateFormat style (FULL 0, LONG 1, MEDIUM 2, SHORT 3).
     */
    public static String formatDate(Date date, int style) {
        return DateFormat.getDateInstance(style, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads text written with pattern and shows it in the given style; text that does not parse
     * is returned as it is.
     */
    public static String formatDate(String text, String pattern, int style) {
        try {
            return formatDate(new SimpleDateFormat(pattern, Locale.US).parse(text), style);
        } catch (ParseException | NullPointerException e) {
            return text;
        }
    }

    public static String formatDay(String day, String pattern, int style) {
        return formatDate(day, pattern, style);
    }
}
