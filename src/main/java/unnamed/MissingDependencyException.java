/*
 * Unchecked exception carrying the absent Feature; its message is built on each call as "Missing "
 * followed by that Feature's string form.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class MissingDependencyException extends UnsupportedOperationException {
    private final Feature missing;

    public MissingDependencyException(Feature missing) {
        this.missing = missing;
    }

    @Override
    public String getMessage() {
        return "Missing " + missing;
    }
}
