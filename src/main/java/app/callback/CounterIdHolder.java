package app.callback;

/**
 * A centre-tab page that shows one counter (stock) and hands it over when the user switches
 * tabs, so the next page opens on the same counter.
 */
public interface CounterIdHolder {
    String getCounterID();

    void setCounterID(String counterId);
}
