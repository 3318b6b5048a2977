/*
 * Shows a query menu of six rows and a last-updated footer. newInstance stores the market in the
 * arguments, which onActivityCreated reads back. Each row gets a QueryDetailClickListener holding
 * this fragment and an index. onDataRefresh writes the footer and, when the user's auto-refresh
 * interval is positive, starts a ReloadCountDownTimer. onHide cancels that shared timer.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import api.AuthManager;
import base.BaseFragment;
import settings.ConditionSettings;

public final class QueryFragment extends BaseFragment{
	
	public String currentMarket ;
	
	/**
	 * Created once per fragment with indices 0 to 5; onActivityCreated decides which row gets
	 * which index.
	 */
	public final QueryDetailClickListener clickListener1 = new QueryDetailClickListener(this, 0);
	public final QueryDetailClickListener clickListener2 = new QueryDetailClickListener(this, 1);
	public final QueryDetailClickListener clickListener3 = new QueryDetailClickListener(this, 2);
	public final QueryDetailClickListener clickListener4 = new QueryDetailClickListener(this, 3);
	public final QueryDetailClickListener clickListener5 = new QueryDetailClickListener(this, 4);
	public final QueryDetailClickListener clickListener6 = new QueryDetailClickListener(this, 5);
	/**
	 * At most one timer is kept: onDataRefresh cancels the old one before starting another, and
	 * onHide cancels it.
	 */
	public CountDownTimer refreshTimer;
	public TextView footerText;
	
	public View queryView1;
	public View queryView2;
	public View queryView3;
	public View queryView4;
	public View queryView5;
	public View queryView6;

	
	/**
	 * The fragment must be created here, because onActivityCreated reads getArguments() without a
	 * null check.
	 */
	public static QueryFragment newInstance(String currentMarket) {
		QueryFragment queryFragment = new QueryFragment();
		Bundle bundle = new Bundle();
		bundle.putString("currentMarket", currentMarket);
		queryFragment.setArguments(bundle);
		return queryFragment;
	}
	
	@Override
	public void onShow(){
		
	}
	
	@Override
	public void onDataRefresh(){
		
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}
		
		// The footer reads the last-updated label, a space and ConditionSettings' last-updated
		// string; the label comes from ExtendedApplication.topActivity, which must be set.
		String updateTime = CurrencyTextBinder.concat(ExtendedApplication.topActivity.getString(R.string.footer_lastupdated_text),
				" ", ConditionSettings.getInstance().getLast_updated_string());
	
		if (this.footerText != null) {
			this.footerText.setText(updateTime);

			if (this.refreshTimer != null) {
				this.refreshTimer.cancel();
			}
			// The text just written is read back and passed to the timer.
			String updateText = this.footerText.getText().toString();
			// A positive interval enables refresh, and the timer runs 100 longer than the
			// interval; for example, 30000 gives 30100. The 4 is passed through unchanged.
			if (AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
				this.refreshTimer = new ReloadCountDownTimer(this,
						AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100,
						updateText, 4).start();
			}
		}
	}
	
	@Override
	public void onHide(){
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments(); 
		// Falls back to "" when the arguments lack "currentMarket".
		currentMarket =  args.getString("currentMarket", "");
		queryView1 = getView().findViewById(R.id.queryView1);
		queryView2 = getView().findViewById(R.id.queryView2);
		queryView3 = getView().findViewById(R.id.queryView3);
		queryView4 = getView().findViewById(R.id.queryView4);
		queryView5 = getView().findViewById(R.id.queryView5);
		queryView6 = getView().findViewById(R.id.queryView6);
		FrameLayout queryDetail = (FrameLayout) getView().findViewById(R.id.fragmentQueryDetail);
		footerText = (TextView) getView().findViewById(R.id.footerTextView);
		
		queryView1.setOnClickListener(clickListener1);
		// queryView2 gets index 2 and queryView3 gets index 1; the other rows match their numbers
		// minus one.
		queryView2.setOnClickListener(clickListener3);
		queryView3.setOnClickListener(clickListener2);
		queryView4.setOnClickListener(clickListener4);
		queryView5.setOnClickListener(clickListener5);
		queryView6.setOnClickListener(clickListener6);

		// When the setting says so, the divider and the last two rows are hidden; their listeners
		// stay set.
		if (AuthManager.instance.getUserSetting().HideCNModeMarketCashAndStockQuery()) {
			View tempDivider = getView().findViewById(R.id.listViewHeaderDivider2);
			tempDivider.setVisibility(View.GONE);
			queryView5.setVisibility(View.GONE);
			queryView6.setVisibility(View.GONE);
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {		
		// attachToRoot is false because the fragment framework adds the view to the container.
		View view  = inflater.inflate(R.layout.view_cn_trade_query_main, container, false);	
       return view;   
    } 
}
