/*
 * A marker type that adds no members to Listener.
 */
package unnamed;

public interface LifecycleHolder extends Listener {
}
