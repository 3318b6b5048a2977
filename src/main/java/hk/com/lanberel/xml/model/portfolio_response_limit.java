package hk.com.lanberel.xml.model;

/** One credit limit of portfolio_response. */
public class portfolio_response_limit {
    public String limit_code;
    public String limit_value;
}
