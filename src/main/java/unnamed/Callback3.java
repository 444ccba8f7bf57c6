/*
 * Callback interface with one method that receives an Event result.
 */
package unnamed;

public interface Callback3 {
    void onResult(Event response);
}
