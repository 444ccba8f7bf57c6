/*
 * Creates Session objects and is notified as they are added or removed.
 */
package unnamed;

public interface Callback2 {
  public Session create(Session.Callback context);
  public void onAdded(Session item);
  public void onRemoved(Session item);
}
