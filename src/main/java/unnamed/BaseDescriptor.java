/*
 * An abstract subclass of ReflectedProperty that adds nothing but a public constructor passing
 * every argument straight through.
 */
package unnamed;

public abstract class BaseDescriptor extends ReflectedProperty {
    public BaseDescriptor(int offset, Object key, Class<?> targetType,
                          final String path, String format, int maxHops) {
        super(offset, key, targetType, path, format, maxHops);
    }
}
