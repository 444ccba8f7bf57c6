package unnamed;

/**
 * A failed service call, with the kind of error. A wrapped exception counts as a general error.
 */
public class ServiceException extends Exception {
    private final ErrorCode errorCode;

    public ServiceException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ServiceException(Exception cause) {
        super(cause.getMessage(), cause);
        this.errorCode = ErrorCode.GENERAL_ERROR;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
