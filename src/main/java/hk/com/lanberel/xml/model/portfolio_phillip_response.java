package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** The portfolio in the buy/sell-limit layout: limits per currency and the holdings. */
public class portfolio_phillip_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public ArrayList<portfolio_phillip_response_limit> limits = new ArrayList<portfolio_phillip_response_limit>();
    public ArrayList<portfolio_phillip_response_product_pos> product_pos = new ArrayList<portfolio_phillip_response_product_pos>();
}
