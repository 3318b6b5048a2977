/*
 * Builds the home screen: onActivityCreated looks up the rows and images of the inflated layout.
 * It shows market rows by the entries of ExtendedApplication.pendingArrayY and adjusts rows, web
 * content and images by the application's package name. The web view, when the layout has one,
 * loads ExtendedApplication.homePageUrl with app, device and model parameters appended. Click
 * listeners built from this fragment, the market list and an index lead to other screens, and
 * openTradeDetail starts CNTradeDetailActivity on a given tab. onShow, onHide and onDataRefresh do
 * nothing here.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.VersionInfo;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import util.StringUtils;
import graphics.DrawableUtil;
import base.BaseFragment;
import settings.ConditionSettings;

import java.util.Arrays;
import java.util.List;

public final class CNHomeFragment extends BaseFragment{
	
	public WebView webView;
	public ImageView headerImage;
	public ImageView bannerImage;
	public RelativeLayout marketShaLayout;
	public RelativeLayout marketHkexLayout;
	public RelativeLayout marketOtherLayout;
	public RelativeLayout marketUsLayout;
	public RelativeLayout item8Layout;
	public RelativeLayout depositWithdrawalLayout;
	public RelativeLayout passwordLayout;
	public RelativeLayout ipoLayout;
	
	public CNHomeFragment() {}
	
	public CNHomeFragment(int i) {}
	
	@Override
	public final void onShow(){}
	
	@Override
	public final void onHide(){}
	
	@Override
	public void onDataRefresh()
	{
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view built in onCreateView, so each lookup here depends on
		// onCreateView having inflated view_cn_home first.
		webView = (WebView) getView().findViewById(R.id.contentWebView);
		marketShaLayout = (RelativeLayout) getView().findViewById(R.id.cn_home_item1);
		marketHkexLayout = (RelativeLayout) getView().findViewById(R.id.cn_home_item2);
		marketUsLayout = (RelativeLayout) getView().findViewById(R.id.cn_home_item3);	
		depositWithdrawalLayout = (RelativeLayout) getView().findViewById(R.id.depositWithdrawalButton);
		passwordLayout = (RelativeLayout) getView().findViewById(R.id.passwordButton);
		ipoLayout = (RelativeLayout) getView().findViewById(R.id.IPOButton);
		headerImage = (ImageView) getView().findViewById(R.id.homeHeaderImage);
		bannerImage = (ImageView) getView().findViewById(R.id.contentImageView);
		
		// All three market rows start hidden, and each is shown again only if its key is in
		// pendingArrayY; for example, an array holding only "HKEX" and "US" leaves the SHA row
		// hidden.
		marketShaLayout.setVisibility(View.GONE);
		marketHkexLayout.setVisibility(View.GONE);
		marketUsLayout.setVisibility(View.GONE);
		
		// Substring test on the package name; the result later hides the web view and picks the
		// _sc header and banner drawables.
		boolean isBrandedVariant = ExtendedApplication.instance.getPackageName().contains("hk.com.lanberel.huafu.trade");
		
		if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("SHA")){
			marketShaLayout.setVisibility(View.VISIBLE);
		}
		if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("HKEX")){
			marketHkexLayout.setVisibility(View.VISIBLE);
		}	
		if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("US")){
			marketUsLayout.setVisibility(View.VISIBLE);					
		}
		
		String pkgName = ExtendedApplication.instance.getPackageName();
		// These are substring checks, so any package name that contains one of the strings takes
		// that branch.
		if(pkgName.contains("hk.com.lanberel.sunfun.trade")){// pkg name include flavor name
			depositWithdrawalLayout.setVisibility(View.VISIBLE);
			ipoLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.GONE);

		}else if(pkgName.contains("hk.com.lanberel.para.trade1")){
			// This branch hides all three market rows again, overriding whatever the pendingArrayY
			// checks above made visible.
			marketShaLayout.setVisibility(View.GONE);
			marketHkexLayout.setVisibility(View.GONE);
			marketUsLayout.setVisibility(View.GONE);
		}

		
		item8Layout = (RelativeLayout) getView().findViewById(R.id.cn_home_item8);
		
		// When the web view exists it is configured and loaded even in the branded variant, where
		// it has just been hidden.
		if (webView !=null) {
			if (isBrandedVariant) {
				webView.setVisibility(View.GONE);
			}
			AppUtil.configureWebView(webView, getActivity());
			// The parameter string starts with "&", so it is joined straight onto homePageUrl as
			// extra query parameters rather than starting a query of its own.
			String postString = "&app_id=" + getActivity().getPackageName().toString()
					+ "&device_id=" + VersionInfo.getDeviceId() 
					+ "&model=" + VersionInfo.getDeviceModel();
			String url = StringUtils.concat(new StringBuilder(), ExtendedApplication.homePageUrl, postString);
			
			
			webView.loadUrl(url);			
			webView.getSettings().setDomStorageEnabled(true);
		    // An initial scale of 1 percent, together with overview mode and a wide viewport,
		    // makes WebView zoom out so the page's full width fits the view.
		    webView.setInitialScale(1);
		    webView.getSettings().setLoadWithOverviewMode(true);
		    webView.getSettings().setUseWideViewPort(true);
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.getSettings().setSupportMultipleWindows(true);
		    webView.setWebChromeClient(new HomeWebChromeClient(0));
		}
		
		// Every MarketClickListener shares this one list view of pendingArrayY; the int wired here
		// is 0 for the OTHER row, 1 for SHA, 2 for HKEX and 3 for US.
		final List lists = Arrays.asList(ExtendedApplication.pendingArrayY);
		
		marketShaLayout.setOnClickListener(new MarketClickListener(this, lists, 1));
		marketHkexLayout.setOnClickListener(new MarketClickListener(this, lists, 2));
		marketUsLayout.setOnClickListener(new MarketClickListener(this, lists, 3));
		// TradeActivityClickListener indices are 0 for this row and 1, 2 and 3 for the IPO,
		// password and deposit rows below.
		item8Layout.setOnClickListener(new TradeActivityClickListener(this, 0));
		
		// The IPO, password and deposit rows get click handlers only in these packages. Elsewhere
		// this method sets none.
		if(pkgName.contains("hk.com.lanberel.sunfun.trade") || pkgName.contains("hk.com.lanberel.para.trade1")){
			ipoLayout.setOnClickListener(new TradeActivityClickListener(this, 1));
			passwordLayout.setOnClickListener(new TradeActivityClickListener(this, 2));
			depositWithdrawalLayout.setOnClickListener(new TradeActivityClickListener(this, 3));
		}

		if (bannerImage !=null) {
			// The banner is scaled to the screen width. ratio = screen width / drawable intrinsic
			// width; for example, a 1080 px screen and a 540 px drawable give a ratio of 2. The
			// view must already hold a drawable here, because its intrinsic width is read before
			// setImageDrawable.
			Matrix lImageMatrix = this.bannerImage.getImageMatrix();

			float lImageWidth = this.bannerImage.getDrawable().getIntrinsicWidth();
			float lSreenWidth = getResources().getDisplayMetrics().widthPixels;
		
			float ratio = lSreenWidth/lImageWidth;

			lImageMatrix.postScale(ratio,ratio);

			this.bannerImage.setImageMatrix(lImageMatrix);
			// The drawable is replaced after the matrix is set; the branded branch below may
			// replace it again and switches to centre-crop scaling.
			this.bannerImage.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.cn_home_banner));
			
			if (isBrandedVariant) {
				this.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				this.bannerImage.setVisibility(View.VISIBLE);
				// Only language values 3 and 1 select the _sc drawable; any other value keeps
				// cn_home_banner.
				if (LanguageManager.instance.getCurrentAppLangauge() == 3 
						|| LanguageManager.instance.getCurrentAppLangauge() == 1) {
					this.bannerImage.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.cn_home_banner_sc));
				}
			}
		
			
		}
		
		if (headerImage !=null) {

			headerImage.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.cn_home_header));
			if (isBrandedVariant) {
				if (LanguageManager.instance.getCurrentAppLangauge() == 3 
						|| LanguageManager.instance.getCurrentAppLangauge() == 1) {
					headerImage.setImageDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.cn_home_header_sc));
				}
			}
		}
		// The OTHER row is looked up only in this case, so marketOtherLayout stays null unless
		// pendingArrayY contains "OTHER".
		if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("OTHER")){
			marketOtherLayout = (RelativeLayout) getView().findViewById(R.id.cn_home_market_other);
			marketOtherLayout.setVisibility(View.VISIBLE);
			marketOtherLayout.setOnClickListener(new MarketClickListener(this, lists, 0));
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{   
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.view_cn_home, container, false);		
		
		return root;
	}
	
	public final void openTradeDetail(int _position){	
		// ConditionSettings is reset before the detail screen opens, so that screen starts from
		// the reset state rather than values left by earlier use.
		ConditionSettings.getInstance().reset();
		
		Intent intent = new Intent(this.getActivity(), CNTradeDetailActivity.class);
		intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
		intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
		// The detail activity gets the tab index in "initTab", with the back button shown and the
		// menu hidden.
		intent.putExtra("initTab", _position);
		
		this.startActivity(intent);
		
	}
}
