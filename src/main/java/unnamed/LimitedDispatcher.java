/*
 * Caps how many workers run queued tasks on a delegate dispatcher at once. f queues each task and
 * starts a worker only while fewer than parallelism are active. Each worker is this object itself,
 * dispatched to the delegate, and it drains the shared queue. runningWorkers counts active workers
 * and is changed only while holding lock.
 */
package unnamed;

public final class LimitedDispatcher extends X6 implements Runnable, DelaySupport {
  private final X6 delegate;
  private final int parallelism;
  private final DelaySupport fallback;
  private final TaskQueue queue;
  private final Object lock;
  private volatile int runningWorkers;

  public LimitedDispatcher(X6 delegate, int parallelism) {
    this.delegate = delegate;
    this.parallelism = parallelism;

    DelaySupport delegateAsDelay = (this.delegate instanceof DelaySupport) ? (DelaySupport) this.delegate : null;
    // Delay support comes from the delegate when it offers it, otherwise from a default.
    this.fallback = (delegateAsDelay != null) ? delegateAsDelay : DelayDefaults.getDefault();
    this.queue = new TaskQueue(false);
    this.lock = new Object();
  }

  private final boolean enqueueTask(Runnable task) {
    this.queue.add(task);

    // True means enough workers are already running, and one of them will pick up the task.
    return (this.runningWorkers >= this.parallelism);
  }

  private final boolean tryStartWorker() {
    synchronized (this.lock) {
      if (this.runningWorkers >= this.parallelism) {
        return false;
      }

      this.runningWorkers++;

      return true;
    }
  }

  @Override
  public void f(V6 context, Runnable task) {
    if (enqueueTask(task) || !tryStartWorker()) {
      return;
    }

    this.delegate.f(this, this);
  }

  @Override
  public void run() {
    Runnable task;

    while (true) {
      int fairnessCounter = 0;

      while (true) {
        task = (Runnable) this.queue.poll();
        if (task == null)
          break;
        try {
          task.run();
        } catch (Throwable throwable) {
          CoroutineExceptions.handleCoroutineException(DispatcherConstants.defaultContext, throwable);
        }

        // After a batch of 16 tasks, hand the worker back to the delegate if it asks for it.
        if (++fairnessCounter >= 16 && this.delegate.g(this)) {
          // runningWorkers is not decremented here, because this worker carries on in the new
          // dispatch.
          this.delegate.f(this, this);

          return;
        }
      }

      synchronized (this.lock) {
        this.runningWorkers--;

        // Checking the queue again under the lock catches a task added after the last poll whose
        // caller saw this worker still counted and so started none.
        if (this.queue.size() == 0)
          return;

        this.runningWorkers++;

        UnitSingleton unitSingleton = UnitSingleton.INSTANCE;
      }
    }
  }
}
