package unnamed;

/**
 * Stand-in for the SOAP library's HTTP header (ksoap2's HeaderProperty), which no registry serves:
 * one extra request header that {@link lc} sends with the envelope.
 */
public class Ub {
    private final String key;
    private final String value;

    public Ub(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
