package api;

/** One "name:value" entry of a list-valued price-feed field (see AccountSummaryStore.parseItems). */
public class SummaryItem {
    public final String name;
    public final String value;

    public SummaryItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
