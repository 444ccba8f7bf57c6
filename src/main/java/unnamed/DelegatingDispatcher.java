/*
 * Process-wide dispatcher whose post, isMainThread and removeCallbacks all forward to a
 * replaceable delegate, which starts as its own DefaultDispatcher.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Primary dispatcher that can delegate to subordinate dispatchers */
public class DelegatingDispatcher extends TaskDispatcher {

  private static final Executor dispatchExecutor = task -> getInstance().removeCallbacks(task);

  private static final Executor executeExecutor = task -> getInstance().post(task);

  private static volatile DelegatingDispatcher instance;
  private final TaskDispatcher defaultDispatcher = new DefaultDispatcher();
  /**
   * Not final, so the target can change; until then every call goes to defaultDispatcher.
   */
  private TaskDispatcher delegate = defaultDispatcher;

  private DelegatingDispatcher() {}

  /** Singleton access */
  public static DelegatingDispatcher getInstance() {
    // Fast path without locking; instance is volatile, so a thread that sees it non-null also sees
    // it fully built.
    if (instance != null) {
      return instance;
    }
    synchronized (DelegatingDispatcher.class) {
      // Checked again under the class lock so two racing first calls create only one instance.
      if (instance == null) {
        instance = new DelegatingDispatcher();
      }
    }
    return instance;
  }

  /** Delegate to subordinate dispatchers */
  @Override public void post(Runnable runnable) {
    delegate.post(runnable);
  }

  /** Delegate to subordinate dispatchers */
  @Override public boolean isMainThread() {
    return delegate.isMainThread();
  }

  /** Delegate to subordinate dispatchers */
  @Override public void removeCallbacks(Runnable runnable) {
    delegate.removeCallbacks(runnable);
  }
}
