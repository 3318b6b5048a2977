package app.protocol;

/**
 * Settings of the binary market-data protocol: which protocol version the feed speaks and
 * whether security codes read from it are cleaned (CodeFilter).
 */
public final class ProtocolConfig {

    /** The feed's standard protocol. */
    public static final int PROTOCOL_STANDARD = 0;

    private static final ProtocolConfig instance = new ProtocolConfig();

    private final boolean openCodeFilter = true;
    private final int protocolType = PROTOCOL_STANDARD;

    public static ProtocolConfig getInstance() {
        return instance;
    }

    private ProtocolConfig() {
    }

    public boolean isOpenCodeFilter() {
        return openCodeFilter;
    }

    public int getProtocolType() {
        return protocolType;
    }
}
