/*
 * Callback interface: onCollect receives a Collector and a Set; onResult receives an Event.
 */
package unnamed;

import java.util.Set;

public interface ResultListener {
    void onCollect(Collector collector, Set collectables);

    void onResult(Event event);
}
