package app.wrapper;

/**
 * Holds the installed quote/order bridge (a TradeWrapper) and its request throttle: screens ask
 * isRequestBlocked() before firing a quote request and get true while the last one is younger
 * than MIN_REQUEST_INTERVAL_MS.
 */
public class ConnectionWrapper {
    public static final long MIN_REQUEST_INTERVAL_MS = 1000;
    private static TradeWrapper wrapperInstance;

    protected long lastRequestAt;

    public static void setWrapperInstance(TradeWrapper wrapper) {
        wrapperInstance = wrapper;
    }

    public static TradeWrapper getWrapperInstance() {
        if (wrapperInstance == null) {
            wrapperInstance = new TradeWrapper();
        }
        return wrapperInstance;
    }

    public boolean isRequestBlocked() {
        return System.currentTimeMillis() - lastRequestAt < MIN_REQUEST_INTERVAL_MS;
    }

    protected void requestMade() {
        lastRequestAt = System.currentTimeMillis();
    }
}
