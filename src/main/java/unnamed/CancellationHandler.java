/*
 * Links a job's cancellation to a ResultHandler: cancel causes from children go to the job, and
 * invoking it tells the handler its parent was cancelled.
 */
package unnamed;

public final class CancellationHandler extends ResumableBase implements CancelCallback {

  public final ResultHandler handler;

  public CancellationHandler(ResultHandler handler) {
    this.handler = handler;
  }

  @Override
  public boolean tryHandleCancel(Throwable cause) {
    return getJob().childCancelled(cause);
  }

  @Override public Object invoke(Object o) {
    invokeHandler((Throwable)o);
    return UnitResult.INSTANCE;
  }

  @Override
  public void invokeHandler(Throwable cause) {
    // The cause is not used here; only the job is passed on.
    handler.parentCancelled(getJob());
  }

}
