/*
 * Order-list filter that matches an OrderItem whose validity is exactly "GTD" or "GTW", compared
 * case-sensitively.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.ListFilter;
import order.OrderItem;

public final class GtdGtwOrderFilter2 implements ListFilter.ListFilterInterface {

    @Override
    public boolean shouldFilter(Object referenceObject) {
        OrderItem item = (OrderItem) referenceObject;
        return ("GTD").equals(item.validity) || ("GTW").equals(item.validity);
    }
}
