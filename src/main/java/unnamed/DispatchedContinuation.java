/*
 * Wraps a continuation together with a dispatcher and decides how each result reaches it. onResult
 * either stores the result in the shared state field and hands this object to the dispatcher, or
 * queues it on the thread-local event loop while an unconfined loop is running, or resumes the
 * wrapped continuation directly on the current thread with its captured thread context swapped in.
 * takeState later hands out the stored state and resets it to the undefined marker. The reusable
 * slot is only read here, by a spin-wait that ends once the slot is not CLAIMED.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DispatchedContinuation extends DispatchedResumeTask
		implements CallerFrame, ScreenContract {
	
	public final TaskDispatcher dispatcher;

	public final ScreenContract continuation;

	/**
	 * Holds the result that is waiting to be delivered after dispatch; it is reset to the
	 * undefined marker by the constructor and by takeState.
	 */
	public Object state;

	public final Object threadState;

	/**
	 * Read by awaitReusable and reachable through reusableUpdater for atomic updates; null means
	 * no reusable handle is held.
	 */
	private volatile Object _reusableCancellableContinuation = null;

	private static final AtomicReferenceFieldUpdater reusableUpdater =
			AtomicReferenceFieldUpdater.newUpdater(
					DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");

	public DispatchedContinuation(TaskDispatcher dispatcher, ScreenContract continuation) {
		// -1 is passed up as the initial resume mode; onResult sets resumeMode to 0 before each
		// dispatch.
		super(-1);
		this.dispatcher = dispatcher;
		this.continuation = continuation;
		state = ContinuationMarkers.undefined();
		// The thread-context elements are captured once, at construction, from the wrapped
		// continuation's context, and are reinstalled each time the result is delivered inline.
		threadState = ThreadContextSupport.captureElements(getPresenter());
        _reusableCancellableContinuation = null;
	}


	private BaseComponent takeReusableHandle() {
		return null;
	}

	
	@Override
	public ExecutionContext getPresenter() {
		return continuation.getPresenter();
	}
	
	@Override
	public ScreenContract getContinuation() {
		return this;
	}

	@Override
    public CallerFrame getCallerFrame() {
		// Only a continuation that itself implements CallerFrame is returned; any other kind gives
		// null.
		ScreenContract presenter = this.continuation;
		return presenter instanceof CallerFrame ? (CallerFrame) presenter : null;
	}

	@Override
	public Object takeState() {
		// Reads the state and resets it in one call, so a second takeState without a new result
		// returns the undefined marker.
		Object state = this.state;
		this.state = ContinuationMarkers.undefined();
		return state;
	}

	@Override
	public void onResult(Object result) {
		ExecutionContext context = continuation.getPresenter();
		// The raw result is turned into a completion state up front, because both dispatch paths
		// store this state rather than the result.
		Object state = CompletionStates.toState(result, null, 1, null);
		// When the dispatcher wants to switch context, nothing runs here: the state is stored and
		// this object is sent to the dispatcher to run later.
		if (dispatcher.isDispatchNeeded(context)) {
			this.state = state;
			resumeMode = 0;
			dispatcher.dispatch(context, this);
		} else {
			// No dispatch is needed, so delivery goes through this thread's event loop, which
			// prevents deeply nested inline resumes.
			TaskLoop eventLoop = ThreadLocalStore.INSTANCE.get();

			// While an unconfined loop is already running on this thread, the result is queued on
			// it instead of being resumed inside the current call.
			if (eventLoop.isUnconfinedLoopActive()) {
				this.state = state;
				resumeMode = 0;
				eventLoop.dispatchUnconfined(this);
			} else {
				// The use count is raised for the inline run and lowered again in the finally
				// block, even when the continuation throws.
				eventLoop.incrementUseCount(true);
				try {
					context = getPresenter();
					// The captured thread context is installed just for this call, and the
					// previous value is restored in the inner finally block.
					Object oldValue = ThreadContextSupport.update(context, threadState);
					try {
						continuation.onResult(result);
						UnitSingleton unit = UnitSingleton.INSTANCE;
					} finally {
						// restore the thread context
						ThreadContextSupport.restore(context, oldValue);
					}

					// Drains every unconfined event queued during the resume before the use count
					// drops.
					while (eventLoop.processUnconfinedEvent()) {
						// continue
					}

				} catch (Throwable e) {
					// Anything thrown by the inline resume or the drain loop goes to
					// handleFatalException instead of propagating to the caller.
					handleFatalException(e, null);
				} finally {
					eventLoop.decrementUseCount(true);
				}

			}
		}
	}

	@Override
    public void onCancellation(Object cause, Throwable cancelCause) {
		// Only a CancellableResult carries a handler; any other cause is ignored.
		if (cause instanceof CancellableResult)
			((CancellableResult) cause).handler.invoke(cancelCause);
	}

	/**
	 * Spins while the reusable slot is claimed.
	 */
	public final void awaitReusable() {
		// Re-reads the volatile field on each pass and returns as soon as it holds anything other
		// than the CLAIMED marker.
		while (true) {
			Object cur = _reusableCancellableContinuation;
			if (cur == ContinuationMarkers.CLAIMED) {
				continue;
			}
			return;
		}
	}

	/**
	 * Waits for the slot to leave the CLAIMED state before calling takeReusableHandle.
	 */
	public final void resetReusable() {
		awaitReusable();
		takeReusableHandle();
	}

	@Override
	public String toString() {
		return "DispatchedContinuation[" + dispatcher + ", " + DebugStrings.toDebugString(continuation) + ']';
	}
}
