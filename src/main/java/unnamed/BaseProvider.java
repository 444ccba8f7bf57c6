/*
 * Abstract ConfigProvider base that keeps the AppConfig passed at construction and returns that
 * same reference from getProvider.
 */
package unnamed;

public abstract class BaseProvider implements ConfigProvider {
    private final AppConfig provider;

    protected BaseProvider(AppConfig provider) {
        this.provider = provider;
    }

    @Override
    public AppConfig getProvider() {
        return provider;
    }

}
