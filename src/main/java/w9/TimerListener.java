package w9;

/**
 * Clock-level events of the token timer. onTimerTick gives the milliseconds left in the current
 * step.
 */
public interface TimerListener {
    void onTimerTick(long millis);

    void onTimerReset();

    void onTimerStopped();
}
