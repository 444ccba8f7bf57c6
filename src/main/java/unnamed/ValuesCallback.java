package unnamed;

import java.util.List;

/**
 * Receives the values found for a filter; a failed search passes an empty filter and a null list.
 */
public interface ValuesCallback {
    void onValuesLoaded(String query, List list, String detail);
}
