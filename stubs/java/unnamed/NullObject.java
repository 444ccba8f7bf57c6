package unnamed;

/**
 * Stand-in for the SOAP library's null marker (ksoap2's NullSoapObject), which no registry serves:
 * what {@link SoapObject#getProperty(String)} returns for a name the object does not hold. Its text
 * is empty, so callers that read it as a string see no value.
 */
public class NullObject {
    public NullObject() {
    }

    @Override
    public String toString() {
        return "";
    }
}
