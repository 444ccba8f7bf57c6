package unnamed;

import org.kxml2.kdom.Node;

/**
 * Stand-in for the SOAP library's fault (ksoap2's SoapFault), which no registry serves: a SOAP 1.1
 * Fault read from a response body. {@link #faultcode} is the faultcode, {@link #faultstring} the faultstring and
 * {@link #detail} a node holding the {@code detail} element, if the fault has one.
 */
public class SoapFault extends ServiceFault {
    public String faultcode;
    public String faultstring;
    public Node detail;

    public SoapFault(String faultCode, String faultString, Node detail) {
        super(faultString);
        this.faultcode = faultCode;
        this.faultstring = faultString;
        this.detail = detail;
    }
}
