/*
 * Routes taps on CNHomeFragment's trade shortcuts. Action 0 schedules DelayedRunnable code 17
 * after 100 ms, 1 opens CNTradeIPOActivity, 2 opens CNTradeStatementActivity only when the user is
 * logged in, and any other action opens CNTradeDepositActivity. Each screen opened here shows the
 * action bar and hides the menu.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import tasks.DelayedRunnable;
import hk.com.lanberel.ui.activity.CNTradeDepositActivity;
import hk.com.lanberel.ui.activity.CNTradeIPOActivity;
import hk.com.lanberel.ui.activity.CNTradeStatementActivity;
import api.AuthManager;
import app.util.AppContext;

public final class TradeActivityClickListener implements View.OnClickListener {

	public final int action;
	public final CNHomeFragment host;
	
	public TradeActivityClickListener(CNHomeFragment host, int action) {
		super();
		this.action = action;
		this.host = host;
	}
	

	
	public void onClick(View v) {
		
		switch (action) {
		
		case 0:
			// run the delayed task after 100 ms
			AppContext.postDelayed(new DelayedRunnable(this, 17), 100L);
			// The tap itself opens nothing; the work runs later through DelayedRunnable.
			return;
		case 1:
			Intent intent1 = new Intent(host.getActivity(), CNTradeIPOActivity.class);
			//Add extra to control ActionBar and menu bar display
			intent1.putExtra(CNActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
			intent1.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
			//Start new activity
			host.startActivity(intent1);
		
		return;
			
		case 2:
			final AuthManager authManager = AuthManager.instance;
			// When logged out the tap does nothing and no alert is shown.
			if (authManager.isLoggedIn()) {
				Intent intent = new Intent(this.host.getActivity(), CNTradeStatementActivity.class);
				intent.putExtra(CNActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
				this.host.startActivity(intent);
			}
			return;

		// Actions above 2 fall through to the deposit screen; this branch ends the switch, so it
		// needs no return.
		default :
			Intent i = new Intent(host.getActivity(), CNTradeDepositActivity.class);
			//Add extra to control ActionBar and menu bar display
			i.putExtra(CNActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
			i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
			//Start new activity
			host.startActivity(i);
		
		}
			
		
	}
	

}
