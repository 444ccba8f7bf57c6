package unnamed;

import org.kxml2.kdom.Node;

/**
 * Stand-in for the SOAP library's fault (ksoap2's SoapFault), which no registry serves: a SOAP 1.1
 * Fault read from a response body. {@link #d} is the faultcode, {@link #e} the faultstring and
 * {@link #g} a node holding the {@code detail} element, if the fault has one.
 */
public class np extends ServiceFault {
    public String d;
    public String e;
    public Node g;

    public np(String faultCode, String faultString, Node detail) {
        super(faultString);
        this.d = faultCode;
        this.e = faultString;
        this.g = detail;
    }
}
