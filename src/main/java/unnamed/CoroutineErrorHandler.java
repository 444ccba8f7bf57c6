/*
 * Registers itself under ExceptionHandler.KEY as a context element, and its handleException
 * discards every exception passed to it.
 */
package unnamed;

public final class CoroutineErrorHandler extends ContextElement implements ExceptionHandler {

    private volatile Object _preHandler = this;

    public CoroutineErrorHandler() {
        super(ExceptionHandler.KEY);
    }

    @Override
    public void handleException(ExecutionContext context, Throwable exception) {

    }
}
