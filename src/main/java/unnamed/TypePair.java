/*
 * Holds an input class and an output class. The constructor is private, so instances come only
 * from create, which builds an anonymous subclass and does not use the marker argument.
 */
package unnamed;

public abstract class TypePair {
    private final Class inputType;
    private final Class outputType;

    public interface TypeMarker {
    }

    private TypePair(Class cls, Class cls2) {
        this.inputType = cls;
        this.outputType = cls2;
    }

    public static TypePair create(TypeMarker typeMarker, Class inputClass, Class outputClass) {
        return new TypePair(inputClass, outputClass) {
        };
    }

    public Class getInputType() {
        return this.inputType;
    }

    public Class getOutputType() {
        return this.outputType;
    }
}
