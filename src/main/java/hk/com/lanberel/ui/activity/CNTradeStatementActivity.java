/*
 * Shows the daily statement. onCreate places a new DailyStatementFragment, flagged with
 * setFragmentLiveCycle(true), into the fragmentCNtradeHome container of the shared trade-home
 * layout. The update and event hooks do nothing.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DailyStatementFragment;

import base.BaseFragment;

public class CNTradeStatementActivity extends ExtendedActivity{
	@Override
	public final void updateViews() {

	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cn_trade_home;
	}
	
	@Override
	public final boolean handleEvent(int eventId, int event, Object data) {
		return false;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		BaseFragment frag = null;
		try {
			frag = new DailyStatementFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		frag.setFragmentLiveCycle(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.fragmentCNtradeHome, frag);
		// commit only schedules the transaction, so the fragment is attached after onCreate
		// returns.
		ft.commit();
	}

}
