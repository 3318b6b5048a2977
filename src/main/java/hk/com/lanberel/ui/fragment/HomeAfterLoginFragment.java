/*
 * Builds the after-login home screen: a grid of ten menu cells, plus login and settings buttons
 * and a version label. Each cell pairs a bitmap held statically by IGBSCApplication with a
 * resource title. onCreateView inflates the layout once and reuses it, and onActivityCreated fills
 * the grid from that view. Cells appear in the order their blocks add them.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import hk.com.lanberel.IGBSCApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.VersionInfo;

import java.util.ArrayList;

import ui.adapter.GridItem;
import ui.adapter.HomeGridAdapter;

public final class HomeAfterLoginFragment extends base.BaseFragment {

	/**
	 * Cached across onCreateView calls, so the layout is inflated only the first time.
	 */
	public View rootView;

	public HomeAfterLoginFragment() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

    @Override
    public void onDataRefresh() {
        //do nothing
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity parentActivity = getActivity();
		ArrayList<GridItem> listItems = new ArrayList<GridItem>();
        // getView() returns the rootView that onCreateView returned, so it is non-null here.
        GridView gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);
		int layoutId = R.layout.cell_kimeng_custom_grid_after_login;
		// The adapter is built over listItems before any cell is added, and it is set on the grid
		// only after all ten blocks have run.
		HomeGridAdapter homeGridAdapter = new HomeGridAdapter(parentActivity, layoutId, listItems);

		//watchlist
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap2;
			String title = getString(R.string.leftdrawer_watchlist_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

        //trading
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap3;
			String title = getString(R.string.leftdrawer_bs_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//quote
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap4;
			String title = getString(R.string.leftdrawer_quote_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//portfolio
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap5;
			String title = getString(R.string.leftdrawer_accountprofolio_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//order journal
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap6;
			String title = getString(R.string.leftdrawer_orderjournal_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//pending order
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap7;
			String title = getString(R.string.leftdrawer_pendingorder_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//ipo
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap8;
			String title = getString(R.string.leftdrawer_ipoapplist_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		//cashio
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap9;
			String title = getString(R.string.leftdrawer_cashinout_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

        //estatement
        {
            // The e-statement cell uses landing2Bitmap11 yet comes before settings, which uses
            // landing2Bitmap10; the bitmap numbers do not give the cell order.
            Bitmap bitmap = IGBSCApplication.landing2Bitmap11;
            String title = getString(R.string.leftdrawer_estatement_title_text);
            GridItem gridItem = new GridItem(title, bitmap);
            listItems.add(gridItem);
        }

		//settings
		{
			Bitmap bitmap = IGBSCApplication.landing2Bitmap10;
			String title = getString(R.string.leftdrawer_setting_title_text);
			GridItem gridItem = new GridItem(title, bitmap);
			listItems.add(gridItem);
		}

		gridView.setAdapter(homeGridAdapter);
		gridView.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 9));

		// Both buttons are looked up in the activity, not in this fragment's view, and may be
		// absent, hence the null checks. They share one listener class and are told apart only by
		// the 0 or 1 passed with this fragment.
		Button loginButton = (Button) parentActivity.findViewById(R.id.loginButton);
		Button settingBtn = (Button) parentActivity.findViewById(R.id.settingButton);
		if(loginButton != null)
			loginButton.setOnClickListener(new HomeButtonClickListener(this, 0));

		if(settingBtn != null)
			settingBtn.setOnClickListener(new HomeButtonClickListener(this, 1));
		
		// Unlike the buttons, this view comes from the fragment's own layout and is used without a
		// null check.
		TextView versionInfoTextView = (TextView) getView().findViewById(R.id.versionNumberTextView);
		versionInfoTextView.setText(VersionInfo.getVersionText());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// A reused view may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.view_kimeng_home_after_login, container, false);
		}
        return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The returned arguments are not used.
		getArguments();
	}

	/**
	 * Ignores its argument and does the same as the no-argument constructor.
	 */
	public HomeAfterLoginFragment(int i) {

	}
}
