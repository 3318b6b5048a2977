package hk.com.lanberel.xml.model;

/** One currency balance of portfolio_response; rate is its value in the base currency. */
public class portfolio_response_cash {
    public String ccy;
    public String amt;
    public String rate;
}
