/*
 * Opens CNTradeQueryDetailActivity for one query type of QueryFragment, with the action fixed at
 * construction choosing the extras. "content" names the query (Deal, Entrust, Cash or Stock), and
 * "kind" selects today or history for Deal and Entrust. "title" carries a string resource id, and
 * "market" passes the owner's currentMarket. Every branch shows the back button and hides the
 * menu.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;

public final class QueryDetailClickListener implements View.OnClickListener {

	public final int action;
	/**
	 * currentMarket is read from the owner at click time, so a market change made after
	 * construction is passed on.
	 */
	public final QueryFragment owner;

	public QueryDetailClickListener(QueryFragment owner, int action) {
		super();
		this.action = action;
		this.owner = owner;
	}

	public void onClick(View v) {
		switch (action) {
		case 0: { // Deal - today
			Intent intent = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			intent.putExtra("content", "Deal");
			intent.putExtra("kind", "today");
			// The title goes in as an int resource id rather than resolved text, so it must be
			// read back as an int.
			intent.putExtra("title", R.string.CN_trade_query_main_title1);
			intent.putExtra("market", this.owner.currentMarket);
			intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			
			
			this.owner.startActivity(intent);
			return;
		}
		// History differs from today only in the "kind" value and the title resource.
		case 1: { //Deal - history
			Intent i1 = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			i1.putExtra("content", "Deal");
			i1.putExtra("kind", "history");
			i1.putExtra("title", R.string.CN_trade_query_main_title3);
			i1.putExtra("market", this.owner.currentMarket);
			i1.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			i1.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			this.owner.startActivity(i1);
			return;
		}
		case 2: { // Entrust - today
			Intent i2 = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			i2.putExtra("content", "Entrust");
			i2.putExtra("kind", "today");
			i2.putExtra("title", R.string.CN_trade_query_main_title2);
			i2.putExtra("market", this.owner.currentMarket);
			i2.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			i2.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			this.owner.startActivity(i2);
			return;
		}
		case 3: { // Entrust - history
			Intent i3 = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			i3.putExtra("content", "Entrust");
			i3.putExtra("kind", "history");
			i3.putExtra("title", R.string.CN_trade_query_main_title4);
			i3.putExtra("market", this.owner.currentMarket);
			i3.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			i3.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			this.owner.startActivity(i3);
			return;
		}
		case 4: { // Cash
			// Cash and Stock send no "kind" extra, so getStringExtra("kind") returns null on the
			// detail screen.
			Intent i4 = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			i4.putExtra("content", "Cash");
			i4.putExtra("title", R.string.CN_trade_query_main_title5);
			i4.putExtra("market", this.owner.currentMarket);
			i4.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			i4.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			this.owner.startActivity(i4);
			return;
		}
		// Every action above 4 opens the Stock query.
		default: { // Stock
			Intent i5 = new Intent(this.owner.getActivity(), CNTradeQueryDetailActivity.class);
			i5.putExtra("content", "Stock");
			i5.putExtra("title", R.string.CN_trade_query_main_title6);
			i5.putExtra("market", this.owner.currentMarket);
			i5.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
			i5.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
			this.owner.startActivity(i5);
			return;
		}
		}
	}
}
