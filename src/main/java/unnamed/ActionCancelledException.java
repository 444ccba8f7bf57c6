/*
 * Final cancellation exception subtype that adds no members of its own.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ActionCancelledException
        extends CancellationException {
}
