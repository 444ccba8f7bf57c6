/*
 * Creates the main dispatcher from a factory and reports its absence. Any failure during creation
 * is rethrown unchanged instead of producing a dispatcher.
 */
package unnamed;

import java.util.List;

public abstract class MainDispatcherUtils {
    /**
     * Never returns normally. A non-null cause is rethrown unchecked. Otherwise
     * missingMainDispatcher throws IllegalStateException, and the last throw is only there to
     * satisfy the compiler.
     */
    static final BaseDelegate throwOrMissing(Throwable cause, String hintOnError) {
        if (cause != null) {
            throw sneakyThrow(cause);
        }
        missingMainDispatcher();
        throw new NothingValueException();
    }

    public static final boolean isMissingDispatcher(MainDispatcher dispatcher) {
        // A dispatcher counts as missing when its immediate dispatcher is a BaseDelegate.
        return dispatcher.getImmediate() instanceof BaseDelegate;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is " +
                "missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' " +
                "and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    /**
     * The declared return is reached only on success. Any throwable from the factory leaves
     * through throwOrMissing with its original type.
     */
    public static final MainDispatcher createDispatcherSafely(DispatcherFactory factory, List allFactories) {
        try {
            return factory.createDispatcher(allFactories);
        } catch (Throwable cause) {
            return throwOrMissing(cause, factory.hintOnError());
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
