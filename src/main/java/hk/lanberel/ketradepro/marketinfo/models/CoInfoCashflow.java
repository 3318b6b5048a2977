package hk.lanberel.ketradepro.marketinfo.models;

/** Profit, per-share and dividend figures of one period; growth figures are percent. */
public class CoInfoCashflow {
    public String date;
    public String currency;
    public double netProfit;
    public double netProfitGrowth;
    public double earningsPerShare;
    public double epsGrowth;
    public double dividendPerShare;
    public double peRatio;
    public double yield;
    public double dividendPayout;
    public double nav;

    public String getDate() { return date; }
    public String getCurrency() { return currency; }
}
