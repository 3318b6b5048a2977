package support;

import app.wrapper.TradeWrapper;

/** The trade wrapper the application installs (ConnectionWrapper.setWrapperInstance). */
public final class WrapperHolder {
    public static final TradeWrapper wrapper = new TradeWrapper();

    private WrapperHolder() {
    }
}
