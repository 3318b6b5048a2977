/*
 * Hosts one fragment whose class name arrives in the launching intent. onCreate builds that
 * fragment by reflection, marks it with setFragmentLiveCycle(true) and puts it into the
 * fragmentCNtradeHome container in place of any existing content. The view-update and event hooks
 * do nothing, so the screen's behaviour comes from the chosen fragment.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

import base.BaseFragment;

public class CNTradeHomeActivity extends ExtendedActivity{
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

		// the fragment class to show is passed in by the caller
		BaseFragment frag = null;
		try {
			// The "ClassName" extra must be the fully qualified name of a BaseFragment subclass
			// with a public no-argument constructor, because the cast and newInstance rely on
			// both; any failure is only printed.
			frag = (BaseFragment) Class.forName(this.getIntent().getStringExtra("ClassName")).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		frag.setFragmentLiveCycle(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.fragmentCNtradeHome, frag);
		ft.commit();
	}
	
}
