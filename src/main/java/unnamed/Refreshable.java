/*
 * Contract for objects that can refresh themselves when asked.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
