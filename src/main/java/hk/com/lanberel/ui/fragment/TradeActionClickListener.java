/*
 * Switches TradeFragment's tabs: actions 0 to 2 set selectedTab to 1 to 3 and restyle the tabs in
 * CN or default style according to ExtendedApplication.isCNTabStyle. Tab 2 also sends a broadcast,
 * tab 3 opens FundIOListActivity, and any other action opens the disclaimer URL in a web view.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.CurrencyTextBinder;

public final class TradeActionClickListener implements View.OnClickListener {

	public final int action;
	public final TradeFragment holder;

	public TradeActionClickListener(TradeFragment holder, int action) {
		super();
		this.action = action;
		this.holder = holder;
	}

	public void onClick(View v) {
		switch (action) {
		case 0:
			holder.selectedTab = 1;
			if (ExtendedApplication.isCNTabStyle)
				holder.applyCnTabStyle();
			else
				holder.applyDefaultTabStyle();
			break;
		case 1:
			holder.selectedTab = 2;
			if (ExtendedApplication.isCNTabStyle)
				holder.applyCnTabStyle();
			else
				holder.applyDefaultTabStyle();

			// The broadcast intent is built by CurrencyTextBinder with "callMaximumWithdrawalAPI"
			// for all three arguments and is sent through the host activity.
			Intent intent = CurrencyTextBinder.createBroadcastIntent("callMaximumWithdrawalAPI", "callMaximumWithdrawalAPI", "callMaximumWithdrawalAPI");
			this.holder.getActivity().sendBroadcast(intent);
			break;
		case 2:
			holder.selectedTab = 3;
			if (ExtendedApplication.isCNTabStyle)
				holder.applyCnTabStyle();
			else
				holder.applyDefaultTabStyle();
			// The eDDA tab has no pane of its own: it opens the eDDA deposit history.
			Intent edda = new Intent(holder.getActivity(), FundIOListActivity.class);
			edda.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
			edda.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, true);
			edda.putExtra(ActionBarFragment.EXTRA_SHOW_FOOTER, false);
			// The screen opens with title and menu shown and footer hidden, and the EDDA_DEPOSIT
			// type is stored under FundIOFragment.fundIoTypeKey.
			edda.putExtra(FundIOFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.EDDA_DEPOSIT);
			holder.getActivity().startActivity(edda);
			break;
		// Actions above 2 leave selectedTab and the tab style unchanged.
		default:
			AppUtil.openWebView(holder.getActivity(), ExtendedApplication.getDisclaimerUrl());
		}
	}
}
