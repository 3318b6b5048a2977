/*
 * Holds one dividend announcement, read by Gson from either a company's history (CoInfoDividends)
 * or a market-wide page (Dividends). It is Serializable, so it can travel in a Bundle.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;

/** One dividend announcement. */
public class Dividend implements Serializable {
    public String stockCode;
    public String name;
    public String announceDate;
    public String exDate;
    public String payDate;
    public String period;
    public String details;
    public String currency;
    /**
     * amount is the only numeric field; the dates stay the server's text, unparsed.
     */
    public double amount;

    public String getStockCode() { return stockCode; }
    public String getName() { return name; }
    public String getAnnounceDate() { return announceDate; }
    public String getExDate() { return exDate; }
    public String getPayDate() { return payDate; }
    public String getPeriod() { return period; }
    public String getDetails() { return details; }
    public String getCurrency() { return currency; }
}
