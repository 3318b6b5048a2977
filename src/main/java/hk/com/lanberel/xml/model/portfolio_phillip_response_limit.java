package hk.com.lanberel.xml.model;

/** One currency's trading limits of portfolio_phillip_response; buypass_flag "Y" lifts them. */
public class portfolio_phillip_response_limit {
    public String ccy;
    public String buy_limit;
    public String buy_limit_balance;
    public String sell_limit;
    public String sell_limit_balance;
    public String buypass_flag;
}
