package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the SOAP library's AttributeContainer (ksoap2), which no registry serves: the XML
 * attributes of a {@link SoapObject} or a {@link KeyedEntry}.
 */
public class AttributeContainer {
    private final List<Attribute> attributes = new ArrayList<>();

    public int getAttributeCount() {
        return attributes.size();
    }

    /** Copies the attribute at this index into the caller's object. */
    public void getAttributeInfo(int index, Attribute info) {
        Attribute attribute = attributes.get(index);
        info.name = attribute.name;
        info.namespace = attribute.namespace;
        info.value = attribute.value;
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    /** Same attributes (name, namespace, value) in any order. */
    public boolean attributesAreEqual(AttributeContainer other) {
        if (other == null || other.getAttributeCount() != getAttributeCount()) {
            return false;
        }
        for (Attribute mine : attributes) {
            boolean found = false;
            for (Attribute theirs : other.attributes) {
                if (Objects.equals(mine.name, theirs.name) && Objects.equals(mine.namespace, theirs.namespace)
                        && Objects.equals(mine.value, theirs.value)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public boolean attributesEqual(AttributeContainer other) {
        return attributesAreEqual(other);
    }
}
