/*
 * Destination for error messages that also reports a log level.
 */
package unnamed;

public interface LogSink {
    void error(String str);

    int getLogLevel();
}
