/*
 * Keeps one lazily created, process-wide telemetry configuration and replaces it only with a newer
 * version. Passing null resets it to a fixed default.
 */
package unnamed;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class ConfigHolder {
    private static ConfigHolder instance;
    /**
     * The value that null input installs.
     */
    private static final RootTelemetryConfiguration defaultConfig = new RootTelemetryConfiguration(0, false, false, 0, 0);
    private RootTelemetryConfiguration config;

    private ConfigHolder() {}

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public RootTelemetryConfiguration getConfig() {
        // Null until setConfigIfNewer has run at least once.
        return config;
    }

    public final synchronized void setConfigIfNewer(RootTelemetryConfiguration newConfig) {
        if (newConfig == null) {
            config = defaultConfig;
            return;
        }
        RootTelemetryConfiguration currentConfig = config;
        // An equal or older version is ignored: with version 3 stored, 3 is kept out and 4
        // replaces it.
        if (currentConfig != null && currentConfig.getVersion() >= newConfig.getVersion()) {
            return;
        }
        config = newConfig;
    }
}
