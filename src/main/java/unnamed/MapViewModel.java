/*
 * ViewModel that holds one insertion-ordered map and returns that same map, so callers change it
 * in place.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapViewModel extends androidx.lifecycle.ViewModel {

    private final Map values = new LinkedHashMap();

    public final Map getValues() {
        return this.values;
    }
}
