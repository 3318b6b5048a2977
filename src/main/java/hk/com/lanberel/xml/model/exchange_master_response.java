package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to exchange_master: the exchanges the client can trade and the order types of each. */
public class exchange_master_response extends XMLApiResponseMessage {
    public ArrayList<exchange_master_response_exchange> exchange = new ArrayList<exchange_master_response_exchange>();
    public ArrayList<exchange_master_response_exchange_order_type> exchange_order_type = new ArrayList<exchange_master_response_exchange_order_type>();

    public ArrayList<exchange_master_response_exchange> getExchange() {
        return exchange;
    }

    /** The order types of one exchange. */
    public ArrayList<exchange_master_response_exchange_order_type> getExchangeOrderType(String exchangeCode) {
        ArrayList<exchange_master_response_exchange_order_type> list = new ArrayList<exchange_master_response_exchange_order_type>();
        for (exchange_master_response_exchange_order_type t : exchange_order_type) {
            if (exchangeCode == null || exchangeCode.equals(t.exchange_code)) {
                list.add(t);
            }
        }
        return list;
    }
}
