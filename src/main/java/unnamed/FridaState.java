package unnamed;

/**
 * Result of one {@link FridaCheckTask}: whether an instrumentation toolkit was found in the process.
 */
public class FridaState {
    private volatile boolean detected;

    public boolean isDetected() {
        return detected;
    }

    void setDetected(boolean detected) {
        this.detected = detected;
    }
}
