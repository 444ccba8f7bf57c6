/*
 * Maps verbose, warning and error to priorities 0, 1 and 2 and passes them to print, whose body
 * discards every message.
 */
package unnamed;

public abstract class Logger {
    public static void logVerbose(String s1, String s2) {
        print(0, s1, s2);
    }

    public static void logWarning(String s1, String s2) {
        print(1, s1, s2);
    }

    public static void logError(String s1, String s2) {
        print(2, s1, s2);
    }

    private static void print(int priority, String s1, String s2) {
        // Output is disabled.
    }
}
