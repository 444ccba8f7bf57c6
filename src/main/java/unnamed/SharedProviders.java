/*
 * Holder of shared X6 providers. The default and IO providers are read into static finals once,
 * when the class loads, while getSharedTask reads TaskHolder.task on each call.
 */
package unnamed;

public final class SharedProviders {
    public static final SharedProviders INSTANCE = new SharedProviders();
    private static final X6 defaultProvider = DefaultProvider.provider;
    private static final X6 secondaryProvider = SecondaryProvider.provider;
    private static final X6 ioProvider = IoDispatcher.INSTANCE;

    private SharedProviders() {
    }

    public static X6 getDefaultProvider() {
        return defaultProvider;
    }

    public static X6 getIoProvider() {
        return ioProvider;
    }

    public static Task2 getSharedTask() {
        return TaskHolder.task;
    }
}
