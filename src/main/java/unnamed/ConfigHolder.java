package unnamed;

public final class ConfigHolder {
    private static ConfigHolder instance;
    private static final ConfigData defaultConfig = new ConfigData(0, false, false, 0, 0);
    private ConfigData config;

    private ConfigHolder() {}

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public ConfigData getConfig() {
        return config;
    }

    public final synchronized void setConfigIfNewer(ConfigData newConfig) {
        if (newConfig == null) {
            config = defaultConfig;
            return;
        }
        ConfigData currentConfig = config;
        if (currentConfig != null && currentConfig.getVersion() >= newConfig.getVersion()) {
            return;
        }
        config = newConfig;
    }
}
