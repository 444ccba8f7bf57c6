package unnamed;

import java.io.IOException;

/**
 * A fault answered by the service, as the service clients read it: {@link #message} is the fault
 * string.
 */
public class ServiceFault extends IOException {
    public String message;

    public ServiceFault(String message) {
        super(message);
        this.message = message;
    }
}
