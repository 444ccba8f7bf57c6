/*
 * Immutable pair of an enabled flag and an Android Configuration, both fixed when it is
 * constructed.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigState {
    private final Configuration configuration;
    private final boolean enabled;

    public ConfigState(boolean z, Configuration configuration) {
        this.enabled = z;
        this.configuration = configuration;
    }
}
