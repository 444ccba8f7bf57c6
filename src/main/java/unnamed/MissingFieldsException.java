package unnamed;

import java.util.List;

/**
 * Thrown when attempting to build a message that is missing required fields.
 */
public class MissingFieldsException extends RuntimeException {
    /**
     * Always null, since nothing assigns it.
     */
    private final List missingFields = null;

    /**
     * The message text is fixed, and the partial message passed in is not kept.
     */
    public MissingFieldsException(Message2 partial) {
        super("Message was missing required fields.  (Lite runtime could not " +
                "determine which fields were missing).");
    }

    /**
     * Converts this exception into an {@link Id} carrying the same message.
     */
    public Id asParseException() {
        return new Id(getMessage());
    }
}
