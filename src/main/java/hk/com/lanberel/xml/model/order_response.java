package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/**
 * A list of orders (and their trades). The element name in type says which list:
 * client_order_response (today's orders), client_order_other_response, os_order_response
 * (outstanding orders).
 */
public class order_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public ArrayList<order_response_order> order = new ArrayList<order_response_order>();
    public ArrayList<order_response_trade> trade = new ArrayList<order_response_trade>();
}
