package helper;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.GreyMarketFragment;

/**
 * Web client of the grey-market page (mode 1): the page and its links stay in the web view, and
 * the busy indicator shows while a page loads.
 */
public final class GreyMarketWebViewClient extends WebViewClient {

    public final GreyMarketFragment fragment;
    public final int mode;

    public GreyMarketWebViewClient(GreyMarketFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    public void busy(boolean on) {
        if (fragment.getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) fragment.getActivity()).showProgress(on);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        busy(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        busy(false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        busy(false);
    }
}
