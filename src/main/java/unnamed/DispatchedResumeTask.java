/*
 * Runs a resumed continuation as a dispatched task. It takes the stored state, decides between a
 * cancellation, an exceptional result or a successful result, and delivers that result through
 * onResult under the continuation's thread context. In every case it then calls
 * taskContext.afterTask. Failures of this machinery, including a failing afterTask, are reported
 * through handleFatalException. Subclasses supply takeState, getContinuation and onCancellation.
 * run casts getContinuation to DispatchedContinuation, so subclasses must return that type.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class DispatchedResumeTask extends DelayedTask {
    /**
     * Only a mode that ResumeModes.isCancellableMode accepts makes run check the context's job for
     * cancellation.
     */
    public int resumeMode;

    public DispatchedResumeTask(int resumeMode) {
        this.resumeMode = resumeMode;
    }

    public abstract void onCancellation(Object state, Throwable cause);

    public abstract ScreenContract getContinuation();

    /**
     * Returns the cause when the state is a FailureHolder. Any other state, null included, gives
     * null because instanceof fails, and run then treats that state as a success.
     */
    public Throwable getExceptionalResult(Object state) {
        FailureHolder holder;
        if (state instanceof FailureHolder) {
            holder = (FailureHolder) state;
        } else {
            holder = null;
        }
        if (holder != null) {
            return holder.cause;
        }
        return null;
    }

    /**
     * By default the whole state is the successful value, and it is passed to onResult unchanged.
     */
    public Object getSuccessfulResult(Object state) {
        return state;
    }

    /**
     * Does nothing when both throwables are null. When both are set, the finally exception is
     * attached as suppressed to the first one, which becomes the cause. The error is wrapped and
     * handed to the exception handler of the continuation's context.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (exception != null && finallyException != null) {
            ExceptionUtils.addSuppressed(exception, finallyException);
        }
        Throwable cause = exception != null ? exception : finallyException;
        CoroutinesInternalError reason = new CoroutinesInternalError("Fatal exception in coroutines machinery for " + this + ". "
                + "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
                cause);
        CoroutineExceptionUtils.handleCoroutineException(getContinuation().getPresenter(), reason);
    }

    public abstract Object takeState();

    @Override
    public final void run() {
        TaskContext taskContext = this.taskContext;
        try {
            DispatchedContinuation delegate = (DispatchedContinuation) getContinuation();
            ScreenContract continuation = delegate.continuation;
            Object threadState = delegate.threadState;
            ExecutionContext context = continuation.getPresenter();
            // The previous thread context is kept so that the finally block can restore it. A
            // value other than NO_THREAD_ELEMENTS is also recorded on the continuation through
            // updateUndispatchedCompletion.
            Object oldValue = ThreadContextUtils.updateThreadContext(context, threadState);
            if (oldValue != ThreadContextUtils.NO_THREAD_ELEMENTS) {
                CompletionUtils.updateUndispatchedCompletion(continuation, context, oldValue);
            }
            try {
                ExecutionContext currentContext = continuation.getPresenter();
                Object state = takeState(); // NOTE: Must take state in any case, even if cancelled
                Throwable exception = getExceptionalResult(state);
                /*
                 * Check whether continuation was originally resumed with an exception or not.
                 * If so, it dominates cancellation.
                 */
                TaskJob job;
                // The job is looked up only when there is no stored exception and the mode is
                // cancellable. A stored exception therefore reaches the continuation even if the
                // job was cancelled.
                if (exception == null && ResumeModes.isCancellableMode(resumeMode)) {
                    job = (TaskJob) currentContext.get(TaskJob.KEY);
                } else {
                    job = null;
                }
                // For an inactive job, onCancellation first lets the subclass handle the taken
                // state. The continuation then receives a failure built from the job's
                // CancellationException.
                if (job != null && !job.isActive()) {
                    CancellationException cause = job.getCancellationException();
                    onCancellation(state, cause);
                    continuation.onResult(ResultError.of(ResultFailures.createFailure(cause)));
                } else if (exception != null) {
                    continuation.onResult(ResultError.of(ResultFailures.createFailure(exception)));
                } else {
                    continuation.onResult(ResultError.of(getSuccessfulResult(state)));
                }
            } finally {
                ThreadContextUtils.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable e) {
            // Failures of the dispatching machinery itself are reported as fatal.
            Object result;
            // afterTask still runs on the failure path. If it throws, its exception is captured
            // and reported together with the original failure.
            try {
                taskContext.afterTask();
                result = ResultError.of(UnitValue.INSTANCE);
            } catch (Throwable finallyException) {
                result = ResultError.of(ResultFailures.createFailure(finallyException));
            }
            handleFatalException(e, ResultError.exceptionOrNull(result));
            return;
        }
        // On the normal path afterTask runs after the thread context has been restored. A failure
        // in afterTask is reported as fatal with no primary exception.
        Object result;
        try {
            taskContext.afterTask();
            result = ResultError.of(UnitValue.INSTANCE);
        } catch (Throwable finallyException) {
            result = ResultError.of(ResultFailures.createFailure(finallyException));
        }
        handleFatalException(null, ResultError.exceptionOrNull(result));
    }
}
