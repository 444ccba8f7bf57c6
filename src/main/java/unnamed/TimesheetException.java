/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package unnamed;

public final class TimesheetException extends RuntimeException {
    public TimesheetException(String message) {
        super(message);
    }
}
