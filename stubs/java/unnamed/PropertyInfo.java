package unnamed;

/**
 * Stand-in for the SOAP library's property metadata (ksoap2's PropertyInfo), which no registry
 * serves: one child of a {@link SoapObject}, with its name, namespace and value.
 */
public class PropertyInfo implements Cloneable {
    /** Type of a property whose value is null. */
    public static final Object NO_TYPE = Object.class;

    public String name;
    public String namespace;
    public int flags;
    public Object type = NO_TYPE;
    public Object attributes;
    public boolean multiRef;
    public Object value;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
