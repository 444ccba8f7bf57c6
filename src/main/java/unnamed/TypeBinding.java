/*
 * Immutable pairing of a ByteString2 with a Class. It is built only through create, which returns
 * an anonymous subclass because the constructor is private and the class is abstract.
 */
package unnamed;

public abstract class TypeBinding {

    public interface BindingFactory {
    }

    private final ByteString2 binding;
    private final Class boundClass;

    private TypeBinding(ByteString2 binding, Class cls) {
        this.binding = binding;
        this.boundClass = cls;
    }

    public static TypeBinding create(BindingFactory factory, ByteString2 binding, Class cls) {
        return new TypeBinding(binding, cls) {};
    }

    public final ByteString2 getBinding() {
        return binding;
    }

    public final Class getBoundClass() {
        return boundClass;
    }
}
