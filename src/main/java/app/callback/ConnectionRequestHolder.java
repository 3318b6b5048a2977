package app.callback;

/** The product a "request quote" button asks for (ActionClickListener 6). */
public final class ConnectionRequestHolder {
    public final String marketCode;
    public final String productCode;

    public ConnectionRequestHolder(String marketCode, String productCode) {
        this.marketCode = marketCode;
        this.productCode = productCode;
    }
}
