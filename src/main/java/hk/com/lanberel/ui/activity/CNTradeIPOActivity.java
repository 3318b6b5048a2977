/*
 * Shows the IPO application list. onCreate places a new SecIPOAppListFragment, flagged with
 * setFragmentLiveCycle(true), into the fragmentCNtradeHome container of the shared trade-home
 * layout. The update and event hooks are empty.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;

import base.BaseFragment;

public class CNTradeIPOActivity extends ExtendedActivity{
	@Override
	public final void updateViews() {

	}
	
	@Override
	public int getLayoutResourceId() {
		// Reuses the trade-home layout because it supplies the fragmentCNtradeHome container that
		// onCreate targets.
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
			frag = new SecIPOAppListFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		frag.setFragmentLiveCycle(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace removes any fragment already in the container before adding this one.
		ft.replace(R.id.fragmentCNtradeHome, frag);
		ft.commit();
	}
	
}
