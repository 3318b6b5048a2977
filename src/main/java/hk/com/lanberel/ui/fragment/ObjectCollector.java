/*
 * A Consumer whose accept adds each element it gets to the target collection. The mode fixes both
 * the element type and the collection type, and a mismatched pair fails with ClassCastException.
 * Mode 0 gathers "exchange - product" keys from orders into a HashSet, mode 1 turns such keys into
 * FilterItem entries of an OrderFilterList, and other modes pass cash entries to
 * cash_io_enq_response.addCash.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Consumer;

public final class ObjectCollector implements Consumer {
	public final AbstractCollection target;
    public final int mode;

	public ObjectCollector(AbstractCollection target, int mode) {
        this.mode = mode;
		this.target = target;
	}

	@Override
	public void accept(Object arg0) {
        switch (mode){
            case 0:
                order_response_order orderResponseOrder = (order_response_order) arg0;
                String exchange_code = orderResponseOrder.exchange_code;

                // An order that lacks either code is skipped. The HashSet drops repeats, so
                // exchange AB with product CD gives "AB - CD" only once.
                if ((exchange_code != null)) {
                    String product_code = orderResponseOrder.product_code;
                    if (product_code != null) {
                        String combinedCode = (exchange_code + " - " + product_code);
                        ((HashSet) target).add(combinedCode);
                    }
                }
                break;
            case 1:
                String arg = (String) arg0;
                // For the key "AB - CD" the item is built from "AB.CD" and "ABCD".
                FilterItem newItem = new FilterItem(arg.replace(" - ", "."), arg.replace(" - ", ""));
                ((OrderFilterList) target).add(newItem);
                break;
            default:
                cash_io_enq_response_cash cash = (cash_io_enq_response_cash) arg0;
                cash_io_enq_response.addCash((ArrayList) target, cash);
        }
    }
}
