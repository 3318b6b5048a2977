/*
 * Holds orders as a list and derives filtered, sorted copies for display. Load it with
 * orderHistoryFrom_order_response_order, set the filters and sort keys through the setters, then
 * call one of the apply methods. Each apply method returns a new order_history with default
 * settings and leaves this list untouched. The comparator reads this instance's sort fields when a
 * sort runs.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The order list a screen shows, with its status/product filter and sort settings. */
public class order_history extends ArrayList<order_response_order> {

    /** 0 none, 1 newest first, 2 oldest first. */
    public static final class OrderTimeSorting {
        public static final int None = 0;
        public static final int Descending = 1;
        public static final int Ascending = 2;
    }

    /** 0 none, otherwise grouped by status. */
    public static final class OrderStatusSorting {
        public static final int None = 0;
        public static final int ByStatus = 1;
    }

    /** 0 none, otherwise buys before sells. */
    public static final class OrderBuySellSorting {
        public static final int None = 0;
        public static final int BuyFirst = 1;
    }

    /** Order status codes, ALL for no filter. */
    public static final class OrderFilterType {
        public static final String ALL = "ALL";
        public static final String NEW = "NEW";
        public static final String Q = "Q";
        public static final String PRO = "PRO";
        public static final String PEX = "PEX";
        public static final String FEX = "FEX";
        public static final String CAN = "CAN";
        public static final String REJ = "REJ";
        public static final String WA = "WA";
    }

    /**
     * Both filters start at ALL and the setters turn null back into ALL, so neither is ever null
     * and the equals calls on them below cannot throw.
     */
    private String statusFilter = OrderFilterType.ALL;
    private String productFilterCode = OrderFilterType.ALL;
    /**
     * Sort keys default to 0 (None). For time, any non-zero value other than Descending sorts
     * ascending.
     */
    private int timeSorting;
    private int statusSorting;
    private int buySellSorting;

    /**
     * A null list gives an empty history. Otherwise the same order objects are added without
     * copying, so a change to one order shows in both lists.
     */
    public static order_history orderHistoryFrom_order_response_order(List<order_response_order> orders) {
        order_history h = new order_history();
        if (orders != null) {
            h.addAll(orders);
        }
        return h;
    }

    public void setOrderStatusFilter(String status) {
        statusFilter = status == null ? OrderFilterType.ALL : status;
    }

    /** "EXCHANGE.CODE" as the product filter builds it, or ALL. */
    public void setProductFilterCode(String code) {
        productFilterCode = code == null ? OrderFilterType.ALL : code;
    }

    public void setOrderTimeSorting(int sorting) {
        timeSorting = sorting;
    }

    public void setOrderStatusSorting(int sorting) {
        statusSorting = sorting;
    }

    public void setOrderBuySellSorting(int sorting) {
        buySellSorting = sorting;
    }

    /** A new list: the orders with the chosen status, sorted. */
    public order_history applySortingAndFiltering() {
        order_history out = new order_history();
        for (order_response_order o : this) {
            // Status must match exactly, so an order with a null order_status passes only under
            // ALL.
            if (OrderFilterType.ALL.equals(statusFilter) || statusFilter.equals(o.order_status)) {
                out.add(o);
            }
        }
        // List.sort is stable, so orders that compare equal keep their original relative order;
        // with every key set to None, nothing moves.
        out.sort(comparator());
        return out;
    }

    /** As applySortingAndFiltering, also keeping only the chosen product. */
    public order_history applySortingAndFilteringProduct() {
        order_history out = applySortingAndFiltering();
        if (!OrderFilterType.ALL.equals(productFilterCode)) {
            // Walks backwards so that removing index i doesn't shift the elements still to be
            // checked.
            for (int i = out.size() - 1; i >= 0; i--) {
                order_response_order o = out.get(i);
                // The key is exchange and product joined by a dot, e.g. EX and 123 give EX.123. A
                // null part becomes the text null.
                if (!productFilterCode.equals(o.exchange_code + "." + o.product_code)) {
                    out.remove(i);
                }
            }
        }
        return out;
    }

    /**
     * Keys apply in priority order: buy/sell flag, then status, then create_time, with each later
     * key only breaking ties. All of them compare as text, so B sorts before S and statuses group
     * alphabetically. Descending negates only the time result.
     */
    private Comparator<order_response_order> comparator() {
        return new Comparator<order_response_order>() {
            public int compare(order_response_order a, order_response_order b) {
                int c = 0;
                if (buySellSorting != OrderBuySellSorting.None) {
                    c = text(a.bs_flag).compareTo(text(b.bs_flag));
                }
                if (c == 0 && statusSorting != OrderStatusSorting.None) {
                    c = text(a.order_status).compareTo(text(b.order_status));
                }
                if (c == 0 && timeSorting != OrderTimeSorting.None) {
                    c = text(a.create_time).compareTo(text(b.create_time));
                    if (timeSorting == OrderTimeSorting.Descending) {
                        c = -c;
                    }
                }
                return c;
            }
        };
    }

    /**
     * Null fields compare as the empty string, so they sort before any text instead of throwing.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
