/*
 * Unchecked exception that carries a message and passes it straight to RuntimeException.
 */
package unnamed;

public final class InternalException extends RuntimeException {
    public InternalException(String message) {
        super(message);
    }
}
