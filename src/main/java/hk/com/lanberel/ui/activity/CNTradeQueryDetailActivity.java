/*
 * Query detail screen that reads the title, content, market and kind extras from the launching
 * intent and shows one of four fragments in fragment_container. createPageFragment sets the header
 * text and the pull-down button's background from the theme. It then chooses DealFragment,
 * CNTradeQueryEntrustFragment, CashFragment or StockFragment by the exact content string and
 * passes their arguments in a Bundle. The condition button is hidden for Deal and Entrust and
 * shown for Cash and Stock, and onCreate attaches its click listener.
 */
package hk.com.lanberel.ui.activity;

import app.event.ClickDispatcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.CashFragment;
import hk.com.lanberel.ui.fragment.DealFragment;
import hk.com.lanberel.ui.fragment.CNTradeQueryEntrustFragment;
import hk.com.lanberel.ui.fragment.StockFragment;

import base.BaseFragment;

public class CNTradeQueryDetailActivity extends BeforeLoginMainActivity {
	/**
	 * String resource id read from the "title" extra and resolved for the header text.
	 */
	public int title;
	public String content;
	public Button conditionButton;
	public static final int DEFAULT_FLAG = 0;

	public final ClickDispatcher conditionClickListener = new ClickDispatcher(this, 23);

	public String market;

	/**
	 * Shows the chosen fragment itself through showFragment and returns null, so the caller of
	 * this hook receives no fragment to place.
	 */
	@Override
	public final Fragment createPageFragment(int index) {
		title = this.getIntent().getExtras().getInt("title");
		content = this.getIntent().getExtras().getString("content");
		getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(title));

		conditionButton = (Button) findViewById(R.id.conditionSelectButton);
		SettingManager settingManager = SettingManager.instance;
		// Theme 101 selects the light pull-down drawable and theme 100 the plain one; any other
		// theme value keeps the background set by the layout.
		if (settingManager.getThemeSetting() == 100) {
			if (ExtendedApplication.isDebugFlagI) {
				conditionButton.setBackgroundResource(R.drawable.cn_pulldown);
			} else {
				conditionButton.setBackgroundResource(R.drawable.cn_pulldown);
			}
		} else if (settingManager.getThemeSetting() == 101) {
			conditionButton.setBackgroundResource(R.drawable.cn_pulldown_light);
		}
		market = this.getIntent().getExtras().getString("market");
		Fragment f = null;
		// The content match is case-sensitive, and a value that matches none of the four names
		// leaves f null when it reaches showFragment.
		if (content.equals("Deal")) {
			conditionButton.setVisibility(View.GONE);

			String kindDataObject = this.getIntent().getExtras().getString("kind");
			f = new DealFragment();
			Bundle bundle = new Bundle();
			bundle.putString("dataKind", kindDataObject);
			bundle.putString("currentMarket", market);
			f.setArguments(bundle);
			
		} 
		else if (content.equals("Entrust")) {
			conditionButton.setVisibility(View.GONE);
			try {
				String kindDataObject = this.getIntent().getExtras().getString("kind");
				f = new CNTradeQueryEntrustFragment();
				Bundle bundle = new Bundle();
				bundle.putString("orderKind", kindDataObject);
				bundle.putString("currentMarket", market);
				f.setArguments(bundle);
			} catch (Exception e) {
				e.printStackTrace();
				f = null;
			}
		} else if (content.equals("Cash")) {
			conditionButton.setVisibility(View.VISIBLE);
			f = new CashFragment();
			Bundle bundle = new Bundle();
			// The Cash and Stock lists both open with a 30-day window; Stock also receives the
			// current market and Cash does not.
			bundle.putInt("cashdays", 30);
			f.setArguments(bundle);
		} else if (content.equals("Stock")) {
			conditionButton.setVisibility(View.VISIBLE);
			f = new StockFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("stockdays", 30);
			bundle.putString("currentMarket", market);
			f.setArguments(bundle);
		}
		showFragment(f);
		return null;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.view_cn_trade_query_detail;
	}

	/**
	 * The fragment must be a BaseFragment for the cast to succeed, and whatever is already in
	 * fragment_container is replaced.
	 */
	public final void showFragment(Fragment fragment) {
		((BaseFragment) fragment).setFragmentLiveCycle(true);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is attached once at creation; createPageFragment afterwards changes only
		// the button's background and visibility.
		conditionButton = (Button) findViewById(R.id.conditionSelectButton);
		conditionButton.setOnClickListener(conditionClickListener);
	}
}
