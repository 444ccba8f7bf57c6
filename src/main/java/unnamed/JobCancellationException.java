/*
 * A CancellationException that carries the TaskJob involved; equals and hashCode are based on
 * message, job and cause, and no stack trace is recorded.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    /**
     * Transient, so Java serialization skips the job and it is null after deserialization.
     */
    public final transient TaskJob job;

    public JobCancellationException(String message, Throwable cause, TaskJob job) {
        super( message );
        this.job = job;
        // initCause is called only for a non-null cause, leaving a null cause unset.
        if (cause != null) {
            this.initCause( cause );
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof JobCancellationException) {
                JobCancellationException other = (JobCancellationException)obj;
                // Two distinct instances are equal only when message, job and cause all match
                // under ExceptionUtils.areEqual.
                if (ExceptionUtils.areEqual( other.getMessage(), this.getMessage() ) &&
                    ExceptionUtils.areEqual( other.job, this.job ) &&
                    ExceptionUtils.areEqual( other.getCause(), this.getCause() )) {
                    return true;
                }
            }

            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public Throwable fillInStackTrace() {
        // Returns an empty trace instead of capturing one, which makes instances cheap to create
        // and throw.
        StackTraceElement[] stackTraceElements = new StackTraceElement[0];
        this.setStackTrace( stackTraceElements );
        return this;
    }

    @Override
    public int hashCode() {
        String message = this.getMessage();
        ExceptionUtils.checkNotNull( message );
        // Message hash 1, job hash 2 and no cause give (1*31 + 2)*31 + 0 = 1023.
        int result = (message.hashCode() * 31 + this.job.hashCode()) * 31;
        Throwable cause = this.getCause();
        int causeHashCode = cause != null ? cause.hashCode() : 0;
        return result + causeHashCode;
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
