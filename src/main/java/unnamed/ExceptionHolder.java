package unnamed;

/**
 * Carries an exception thrown in the background to the UI thread, where the task passes it to
 * onPostException.
 */
public class ExceptionHolder {
    public Throwable exception;

    public ExceptionHolder(Throwable exception) {
        this.exception = exception;
    }
}
