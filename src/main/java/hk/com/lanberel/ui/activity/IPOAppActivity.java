/*
 * Shows a web page, passed in the CONTENT_URL_EXTRA extra, above an agree button and a disagree
 * button. It uses the CN layout when ExtendedApplication.isCNMode is set. The buttons report
 * through ButtonClickListener, with tag 0 for disagree and 1 for agree. Plain colour backgrounds
 * on them are redrawn with corner shaping.
 */
package hk.com.lanberel.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;

import base.CornerBackgroundDrawable;

import app.listener.ButtonClickListener;

public class IPOAppActivity extends ExtendedActivity {
	/**
	 * Prefixed with the package name, so the extra key is specific to this app.
	 */
	public static final String CONTENT_URL_EXTRA = ExtendedApplication.packageName + ".CONTENT_URL";
	
	@Override
	public final boolean handleEvent(int msg, int para1, Object para2) {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return ExtendedApplication.isCNMode ? R.layout.activity_cn_ipoapp : R.layout.activity_ipoapp;
	}
	
	@Override
	public final void onRefresh() {
		// Do nothing;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception during web view setup is only logged, and the button setup below still
		// runs.
		try {
			WebView webView = (WebView)findViewById(R.id.contentWebView);
		    webView.setWebViewClient(new WebViewClient());
			
			// A missing extra becomes "", so loadUrl always gets a non-null string.
			String url = getIntent().getStringExtra(CONTENT_URL_EXTRA);
			
			if (url == null)
				url = "";
			
			AppUtil.configureWebView(webView, this);
		    
		    webView.loadUrl(url);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Button agreeButton = (Button)findViewById(R.id.agreeButton);
		Button disagreeButton = (Button)findViewById(R.id.disagreeButton);
		
		disagreeButton.setOnClickListener(new ButtonClickListener(this, 0));
		agreeButton.setOnClickListener(new ButtonClickListener(this, 1));
		
		// Only a plain ColorDrawable is replaced. Its colour is kept in a CornerBackgroundDrawable
		// with corner flags (true, false, false, true), and any other background is left as it is.
		// The agree button below uses (true, false, false, false).
		Drawable disagreeBackground = disagreeButton.getBackground();
		if (disagreeBackground instanceof ColorDrawable) {
			ColorDrawable buttonColor = (ColorDrawable) disagreeBackground;
			int mainColor = buttonColor.getColor();
			CornerBackgroundDrawable cornerBackground = new CornerBackgroundDrawable();
			cornerBackground.setFillColor(mainColor);
			cornerBackground.setCorners(true, false, false, true);
			disagreeButton.setBackgroundDrawable(cornerBackground);
		}
		
		Drawable agreeBackground = agreeButton.getBackground();
		if (agreeBackground instanceof ColorDrawable) {
			ColorDrawable buttonColor = (ColorDrawable) agreeBackground;
			int mainColor = buttonColor.getColor();
			CornerBackgroundDrawable cornerBackground = new CornerBackgroundDrawable();
			cornerBackground.setFillColor(mainColor);
			cornerBackground.setCorners(true, false, false, false);
			agreeButton.setBackgroundDrawable(cornerBackground);
		}
	}
}
