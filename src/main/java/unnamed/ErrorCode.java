package unnamed;

/**
 * Error kinds of a service call. {@link #code} is numeric text: step statuses show it as a number
 * ("NOT OK: 2 - ..."), and a SOAP fault code carries it after its first dot (e.g. "soap:Client.4").
 */
public enum ErrorCode {
    GENERAL_ERROR("1"),
    SSL_PROTOCOL_EXCEPTION("2"),
    CONNECTION_FORBIDDEN("3"),
    AUTHENTICATION_ERROR("4"),
    NO_INTERNET_CONNECTION("5"),
    SOAP_FAULT_EXCEPTION("6");

    public final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    /** The error code with this code text, or null if there is none. */
    public static ErrorCode fromCode(String code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code.equals(code)) {
                return errorCode;
            }
        }
        return null;
    }
}
