/*
 * A WebView that reports each scroll change to one optional CashIoBaseFragment, passing only the
 * new vertical offset.
 */
package hk.com.lanberel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import support.CashIoBaseFragment;

public class ObservableWebView extends WebView {
	
	public CashIoBaseFragment onScrollChangeListener;

	/**
	 * The two-argument form is the constructor used for XML inflation; with no one-argument
	 * constructor the view cannot be built from a Context alone.
	 */
	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	public CashIoBaseFragment getOnScrollChangeListener() {
		return onScrollChangeListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	    // With no listener set, scrolling is silent.
	    if(onScrollChangeListener!=null) {
	    	// Only t is forwarded, so the listener sees the new top offset but not horizontal
	    	// movement.
	    	onScrollChangeListener.onWebViewScrolled(this, t);
	    }	    
	}
	
	public void setOnScrollChangeListener(CashIoBaseFragment onScrollChangeListener) {
		this.onScrollChangeListener = onScrollChangeListener;
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
