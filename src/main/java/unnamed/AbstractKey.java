package unnamed;

public abstract class AbstractKey implements V6.c {
    private final Ua safeCast;

    private final V6.c topmostKey;

    public AbstractKey(V6.c baseKey, Ua safeCast) {
        Ed.e(baseKey, "baseKey");
        Ed.e(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chains collapse: a key built on another AbstractKey stores that key's topmost key, so
        // isKeyOf matches the root.
        this.topmostKey = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topmostKey : baseKey;
    }

    public final boolean isKeyOf(V6.c key) {
        Ed.e(key, "key");
        return key == this || this.topmostKey == key;
    }

    public final V6.b tryCast(V6.b element) {
        Ed.e(element, "element");
        return (V6.b) this.safeCast.h(element);
    }
}
