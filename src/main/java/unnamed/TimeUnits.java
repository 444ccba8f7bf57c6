package unnamed;

public abstract class TimeUnits {
    /** Converts a time interval from milliseconds to seconds. Handles {@code -1} specially. */
    public static int millisToSeconds(int timeMillis) {
        // -1 passes through unchanged; other values truncate toward zero, so 1999 gives 1.
        return (timeMillis == -1) ? -1 : timeMillis / 1000;
    }
}
