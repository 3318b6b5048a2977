/*
 * Holds one balance-sheet period, filled by Gson by field name; only date, currency and unit have
 * getters, so the figure fields are read directly.
 */
package hk.lanberel.ketradepro.marketinfo.models;

/** One balance-sheet period. Figures are display text in the sheet's unit and currency. */
public class CoInfoBalance {
    public String date;
    public String currency;
    public String unit;
    /**
     * Figures stay text, so any arithmetic on them needs parsing first.
     */
    public String fixedAssets;
    public String currentAssets;
    public String totalAssets;
    public String longTermDebt;
    public String otherLiabilities;
    public String currentLiabilities;
    public String equity;
    public String cashOnHand;
    public String liquidFunds;
    public String loans;
    public String deposits;

    public String getDate() { return date; }
    public String getCurrency() { return currency; }
    public String getUnit() { return unit; }
}
