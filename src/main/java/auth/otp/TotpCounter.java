package auth.otp;

/**
 * Turns time into TOTP counter values: value n covers seconds [n * timeStep, (n + 1) * timeStep).
 */
public final class TotpCounter {

    /** Step length in seconds. */
    public final long timeStep;

    public TotpCounter(long timeStep) {
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStep = timeStep;
    }

    public long getTimeStep() {
        return timeStep;
    }

    public long getValueAtTime(long seconds) {
        return seconds >= 0 ? seconds / timeStep : (seconds - (timeStep - 1)) / timeStep;
    }

    public long getValueStartTime(long value) {
        return value * timeStep;
    }
}
