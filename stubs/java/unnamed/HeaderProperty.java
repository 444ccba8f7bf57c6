package unnamed;

/**
 * Stand-in for the SOAP library's HTTP header (ksoap2's HeaderProperty), which no registry serves:
 * one extra request header that {@link HttpTransportSE} sends with the envelope.
 */
public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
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
