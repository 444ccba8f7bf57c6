/*
 * Guards a parallelism level, throwing IllegalArgumentException that quotes the offending value
 * for anything below one.
 */
package unnamed;

public abstract class ParallelismChecks {
    public static final void checkParallelism(int parallelism) {
        if (!(parallelism >= 1)) {
            String message = "Expected positive parallelism level, but got " + parallelism;
            throw new IllegalArgumentException(message.toString());
        }
    }
}
