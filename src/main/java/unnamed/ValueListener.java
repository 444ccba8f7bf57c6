/*
 * Callback interface that is told the new Value for a given bundle id.
 */
package unnamed;

import com.pelbefen.entity.Value;

public interface ValueListener {

    void onValue(String bundleId, Value newValue);

}
