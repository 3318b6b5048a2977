package app.config;

/**
 * The market sub-tabs. The order matters: the tab hosts switch on the ordinal, so None is 0,
 * Indexes 1, ... AHShares 8, Industry 9, TopVolume 10, TopGainers 11 and TopLosers 12. The
 * market-info server takes the name as the "tab" of a quotes request.
 */
public enum MarketTabItem {
    None,
    Indexes,
    Top20Stock,
    Top20Warrant,
    Top20CBBC,
    BlueChips,
    RedChips,
    HShares,
    AHShares,
    Industry,
    TopVolume,
    TopGainers,
    TopLosers
}
