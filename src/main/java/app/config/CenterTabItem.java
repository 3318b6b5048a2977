package app.config;

/**
 * The centre tabs of the quote area; the container switches on the ordinal (Quote 2 ...
 * PendingOrder 12). Watchlist (1) and Chart (6) have no page in this container.
 */
public enum CenterTabItem {
    None,
    Watchlist,
    Quote,
    News,
    Market,
    Dividend,
    Chart,
    Industry,
    CoInfo,
    Index,
    CompanyInfo,
    OrderJournal,
    PendingOrder
}
