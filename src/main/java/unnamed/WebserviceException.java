package unnamed;

/**
 * A failed call of a web service client (TimesheetWebservice, QueryEngineV200606Java).
 */
public class WebserviceException extends ServiceException {
    public WebserviceException(ServiceException cause) {
        super(cause.getErrorCode(), cause.getMessage());
        initCause(cause);
    }
}
