package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.Locale;

import model.AccountSummaryEntry;

/**
 * Reply to portfolio: the client account's holdings (product_pos), currency balances with their
 * rate to the base currency (cash_pos), credit limits and the account totals (in the base
 * currency). Totals the server left out are worked out by calculate().
 */
public class portfolio_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public String ccy;
    public String total_cash;
    public String total_avail_cash;
    public String total_mkt_value;
    public String total_margin_value;
    public String total_equity;
    public String avail_pp;
    public String avail_prev_pp;
    public String avail_pp_e;
    public String avail_limit_e;
    public String used_pp;
    public String pl;
    public ArrayList<portfolio_response_product> product_pos = new ArrayList<portfolio_response_product>();
    public ArrayList<portfolio_response_cash> cash_pos = new ArrayList<portfolio_response_cash>();
    public ArrayList<portfolio_response_limit> limits = new ArrayList<portfolio_response_limit>();

    static double num(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The rate of ccy to the base currency from cash_pos, 1 when not listed. */
    public double rateOf(String currency) {
        if (currency == null || currency.equals(ccy)) {
            return 1;
        }
        for (portfolio_response_cash c : cash_pos) {
            if (currency.equals(c.ccy) && c.rate != null) {
                return num(c.rate);
            }
        }
        return 1;
    }

    /** Makes the lists non-null and each holding's figures current. */
    public void validate() {
        if (product_pos == null) product_pos = new ArrayList<portfolio_response_product>();
        if (cash_pos == null) cash_pos = new ArrayList<portfolio_response_cash>();
        if (limits == null) limits = new ArrayList<portfolio_response_limit>();
        for (portfolio_response_product p : product_pos) {
            p.calculate();
        }
    }

    /** Fills the totals from the holdings and balances (base currency); afterwards all are numbers. */
    public void calculate() {
        validate();
        double cash = 0;
        for (portfolio_response_cash c : cash_pos) {
            cash += num(c.amt) * (c.rate == null ? 1 : num(c.rate));
        }
        double mkt = 0;
        double profit = 0;
        for (portfolio_response_product p : product_pos) {
            double r = rateOf(p.ccy);
            mkt += num(p.mv) * r;
            profit += num(p.pl) * r;
        }
        if (total_cash == null) total_cash = fmt(cash);
        if (total_avail_cash == null) total_avail_cash = total_cash;
        if (total_mkt_value == null) total_mkt_value = fmt(mkt);
        if (total_margin_value == null) total_margin_value = "0.00";
        if (pl == null) pl = fmt(profit);
        if (total_equity == null) total_equity = fmt(num(total_cash) + num(total_mkt_value));
        if (avail_pp == null) avail_pp = total_avail_cash;
        if (avail_prev_pp == null) avail_prev_pp = avail_pp;
        if (used_pp == null) used_pp = "0.00";
    }

    /** The summary rows: totals in baseCcy, then each currency balance. */
    public ArrayList<AccountSummaryEntry> toAccountSummaryListEntryArray(String baseCcy) {
        calculate();
        String base = baseCcy != null ? baseCcy : ccy;
        ArrayList<AccountSummaryEntry> entries = new ArrayList<AccountSummaryEntry>();
        entries.add(new AccountSummaryEntry("total_equity", base, total_equity));
        entries.add(new AccountSummaryEntry("total_cash", base, total_cash));
        entries.add(new AccountSummaryEntry("total_mkt_value", base, total_mkt_value));
        entries.add(new AccountSummaryEntry("avail_pp", base, avail_pp));
        entries.add(new AccountSummaryEntry("pl", base, pl));
        for (portfolio_response_cash c : cash_pos) {
            entries.add(new AccountSummaryEntry("cash", c.ccy, c.amt));
        }
        return entries;
    }
}
