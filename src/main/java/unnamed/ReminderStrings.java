package unnamed;

/**
 * Text of the reminder notification.
 */
public abstract class ReminderStrings {
    public static final int REMINDER_TEXT = R.string.reminder_text;
}
