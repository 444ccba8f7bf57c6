/*
 * Holds one shared instance, created as a DefaultAppSingleton on the first getInstance call and
 * returned on every later call.
 */
package unnamed;

/**
 * Lazily created shared instance.
 */
public abstract class AppSingleton {

    private static AppSingleton instance;

    public static AppSingleton getInstance() {
        if (instance == null) {
            instance = new DefaultAppSingleton();
        }
        return instance;
    }

}
