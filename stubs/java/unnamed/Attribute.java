package unnamed;

/**
 * Stand-in for the SOAP library's attribute info (ksoap2's AttributeInfo), which no registry
 * serves: one XML attribute of a parsed element.
 */
public class Attribute {
    public String name;
    public String namespace;
    public Object value;

    public Attribute() {
    }

    public Attribute(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }
}
