package order;

import hk.com.lanberel.xml.model.order_response_order;

/**
 * A row of an order list: the order as the server sent it, with its validity (TODAY, FAK, FOK,
 * GTD, GTW) at hand for the list filters.
 */
public class OrderItem {

    public final order_response_order order;
    public final String validity;

    public OrderItem(order_response_order order) {
        this.order = order;
        this.validity = order.order_validity;
    }
}
