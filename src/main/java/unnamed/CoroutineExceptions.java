/*
 * Routes a coroutine failure to the context's ExceptionHandler. FallbackExceptionHandler gets it
 * when there is no handler or the handler itself throws.
 */
package unnamed;

public abstract class CoroutineExceptions {
  public static final void handleCoroutineException(V6 context, Throwable paramThrowable) {
    try {
      ExceptionHandler handler = (ExceptionHandler) context.b(ExceptionHandler.KEY);
      if (handler != null) {
        handler.handleException(context, paramThrowable);
        return;
      }
    } catch (Throwable exception1) {
      // The handler's failure becomes the cause, and the original is attached as suppressed.
      FallbackExceptionHandler.handle(context, mergeExceptions(paramThrowable, exception1));
      return;
    }
    FallbackExceptionHandler.handle(context, paramThrowable);
  }

  public static final Throwable mergeExceptions(Throwable original, Throwable additional) {
    // When the handler rethrows the very same exception, no wrapper is built.
    if (original == additional) {
      return original;
    }

    RuntimeException combinedException = new RuntimeException("Exception while trying to handle coroutine exception",
        additional);
    SuppressionHelper.addSuppressed(combinedException, original);
    return combinedException;
  }
}
