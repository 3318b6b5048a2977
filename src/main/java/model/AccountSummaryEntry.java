package model;

/**
 * One row of the account summary: which figure (key: total_equity, total_cash, total_mkt_value,
 * avail_pp, pl, or cash for a currency balance), its currency and its value.
 */
public class AccountSummaryEntry {
    public final String key;
    public final String ccy;
    public final String value;

    public AccountSummaryEntry(String key, String ccy, String value) {
        this.key = key;
        this.ccy = ccy;
        this.value = value;
    }
}
