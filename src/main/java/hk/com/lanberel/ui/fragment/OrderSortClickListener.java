/*
 * Handles clicks for OrderHistoryFragment, with the action code fixed at construction choosing
 * what a click does. Codes 0 and 1 show the same cancel-all confirmation but pass handler codes 11
 * and 12. Codes 2 to 4 advance one sort key, reset the other two to 0 and refresh the orders, and
 * any other code offers the default order filters in a list dialog.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.manager.AppUtil;

import java.util.ArrayList;

public final class OrderSortClickListener implements View.OnClickListener{

	public final OrderHistoryFragment owner;
	public final int action;


	
	public OrderSortClickListener(OrderHistoryFragment owner, int action){
		this.action = action;
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
	
		switch(this.action){
		case 0:
		{
			String message = this.owner.getActivity().getString(R.string.alert_cancel_all_orders);
			AppUtil.showConfirmDialog(this.owner.getActivity(), message, new DialogClickHandler(11));
		}
		break;
		case 1:
		{
			String message = this.owner.getActivity().getString(R.string.alert_cancel_all_orders);
			AppUtil.showConfirmDialog(this.owner.getActivity(), message, new DialogClickHandler(12));
		}
		break;
		case 2:
		{
			// Status sort cycles 0, 1, 2, 0: from 2, (2 + 1) % 3 gives 0. Only one key is non-zero
			// at a time, since the other two are reset.
			int index = (this.owner.orderStatusSorting + 1) % 3;
			OrderHistoryFragment.setStatusSorting(this.owner, index);
			OrderHistoryFragment.setBuySellSorting(this.owner, 0);
			OrderHistoryFragment.setTimeSorting(this.owner, 0);
			this.owner.refreshOrders();
		}
		break;
		case 3:
		{
			// Buy/sell sort toggles between 0 and 1: (1 + 1) % 2 gives 0.
			int index = (this.owner.buySellSorting + 1) % 2;
			OrderHistoryFragment.setBuySellSorting(this.owner, index);
			OrderHistoryFragment.setStatusSorting(this.owner, 0);
			OrderHistoryFragment.setTimeSorting(this.owner, 0);
			this.owner.refreshOrders();
		}
		break;
		case 4:
		{
			int index = (this.owner.timeSorting + 1) % 3;
			OrderHistoryFragment.setTimeSorting(this.owner, index);
			OrderHistoryFragment.setBuySellSorting(this.owner, 0);
			OrderHistoryFragment.setStatusSorting(this.owner, 0);
			this.owner.refreshOrders();
		}
		break;
		default:
		{
			// Labels keep the filter list's order, so the item index the dialog passes to
			// DialogChoiceListener matches the filter's position; the listener also gets this
			// object and the code 6.
			OrderFilterList filterList = OrderFilterList.getDefault();
			ArrayList<String> dl = new ArrayList<String>();

			for (int i = 0; i < filterList.size(); i++) {
				FilterItem filterItem = filterList.get(i);
				dl.add(filterItem.label);
			}

			String[] labels = new String[dl.size()];

			dl.toArray(labels);

			Activity activity = this.owner.getActivity();
			DialogChoiceListener choiceListener = new DialogChoiceListener(this, 6);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
			builder.setItems(labels, choiceListener);
			builder.show();
		}
		break;
		}

	}
	

}
