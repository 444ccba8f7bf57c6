/*
 * getImpl returns a volatile Impl that starts as an ImplAdapter built with null.
 */
package unnamed;

public abstract class ImplHolder {
    private static final Impl DEFAULT_IMPL = new ImplAdapter(null);
    private static volatile Impl implInstance = DEFAULT_IMPL;

    public static Impl getImpl() {
        return implInstance;
    }
}
