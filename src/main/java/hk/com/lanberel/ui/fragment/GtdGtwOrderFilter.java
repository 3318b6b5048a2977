/*
 * Reports true for order items whose validity is exactly "GTD" or "GTW". Every object passed must
 * be an OrderItem, or the cast throws.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.ListFilter;

import order.OrderItem;

public final class GtdGtwOrderFilter implements ListFilter.ListFilterInterface {
	public GtdGtwOrderFilter() {

	}

	@Override
	public boolean shouldFilter(Object obj) {
		OrderItem orderItem = (OrderItem)obj;
		if ("GTD".equals(orderItem.validity) || "GTW".equals(orderItem.validity))
			return true;
		else
			return false;
	}
}
