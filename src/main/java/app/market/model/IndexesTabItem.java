package app.market.model;

/** The index tables: HK (1), China (2), Global (3); the server's region names are HK, CN, GLOBAL. */
public enum IndexesTabItem {
    None("NONE"),
    HK("HK"),
    China("CN"),
    Global("GLOBAL");

    public final String region;

    IndexesTabItem(String region) {
        this.region = region;
    }
}
