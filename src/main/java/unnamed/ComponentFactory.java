/*
 * Two static factories that pass their arguments unchanged to ComponentImpl.a and ComponentImpl.b
 * and return the TaskJob those give back.
 */
package unnamed;

public abstract class ComponentFactory {
    public static final TaskJob create(Scope scope, CoroutineContext context, Registry registry, Callback callback) {
        return ComponentImpl.a(scope, context, registry, callback);
    }

    public static TaskJob createWithMask(Scope scope, CoroutineContext context, Registry registry, Callback callback, int mask, Object unused) {
        return ComponentImpl.b(scope, context, registry, callback, mask, unused);
    }

}
