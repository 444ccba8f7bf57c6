package unnamed;

/**
 * Singleton that serves as both element and key; each operation delegates to V6.b.a.
 */
final class EmptyContext implements V6.b, V6.c {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public V6.b b(V6.c key) {
        return V6.b.a.b(this, key);
    }

    @Override
    public V6.c getKey() {
        // Returning itself lets the instance serve as its own key.
        return this;
    }

    @Override
    public Object i(Object obj, Ya operation) {
        return V6.b.a.a(this, obj, operation);
    }

    @Override
    public V6 j(V6 context) {
        return V6.b.a.d(this, context);
    }

    @Override
    public V6 r(V6.c key) {
        return V6.b.a.c(this, key);
    }
}
