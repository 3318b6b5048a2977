package app.listener;

import android.app.Activity;
import android.webkit.WebView;

import com.joanzapata.pdfview.HttpConnectionManager;


import app.callback.CoInfoFragment;
import app.callback.BaseListFragment;
import app.camera.CaptureSessionCallback;
import config.AppConfig;
import app.news.NewsLoadTask;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;

/**
 * Merged main-thread Runnable (a sibling of app.callback.TaskRunner, whose selectors it reuses
 * for other targets). The selector says what target is and what runs:
 * 0 Change2ndPasswordActivity, 2 IGBSCAfterLoginMainTabbarActivity, 8/9 WebCallback,
 * 14 NewsLoadTask (story), 15 CaptureSessionCallback,
 * 25 MultiHandler (related companies), 27 CoInfoFragment.
 */
public final class ActivityRunnable implements Runnable {

    /**
     * Company-info path of the quote server under the market-info base URL (as the world-indices
     * and top-counters requests); [PRODUCT_CODE] and [INDEX] are filled in.
     */
    public static String coInfoUrl = "MobileAPI/co_info.php?product_code=[PRODUCT_CODE]&coinfo_type=[INDEX]";

    public final int kind;
    public final Object target;

    public ActivityRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    // The second password was changed: leave the screen.
                    Change2ndPasswordActivity activity = (Change2ndPasswordActivity) this.target;
                    activity.showProgress(false);
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    return;
                }
                case 2: {
                    // New usage counts arrived: refill the drawer rows that show them.
                    IGBSCAfterLoginMainTabbarActivity activity = (IGBSCAfterLoginMainTabbarActivity) this.target;
                    if (!activity.isFinishing()) {
                        activity.buildDrawerItems();
                    }
                    return;
                }
                case 8:
                case 9: {
                    // The page fetched by WebCallback is shown in the screen's web view.
                    SecWebViewActivity activity = ((WebCallback) this.target).activity;
                    String html = this.kind == 8 ? activity.pageHtml : activity.pageHtmlAlt;
                    WebView webView = (WebView) activity.findViewById(R.id.contentWebView);
                    if (webView != null && html != null) {
                        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    }
                    return;
                }
                case 14: {
                    // The story was parsed into the detail screen's news: show it.
                    NewsDetailActivity activity = (NewsDetailActivity) ((NewsLoadTask) this.target).owner;
                    if (!activity.isFinishing()) {
                        activity.updateViews();
                    }
                    return;
                }
                case 15: {
                    // The recording session is configured: start the recorder.
                    CaptureSessionCallback callback = (CaptureSessionCallback) this.target;
                    callback.activity.mediaRecorder.start();
                    callback.activity.isRecording = true;
                    return;
                }
                case 25: {
                    // Related companies were parsed into the presenter's items: redraw its list.
                    // The MultiHandler (kind 3) keeps the presenter in its public target field; it is
                    // read by name so this runnable does not depend on the handler's library roles.
                    Object presenter = this.target.getClass().getField("target").get(this.target);
                    if (presenter instanceof BaseListFragment) {
                        ((BaseListFragment) presenter).reloadData();
                    }
                    return;
                }
                case 27: {
                    // Ask the quote server for the company info of the fragment's stock; the reply
                    // comes back as the QUOTE_ENQ_CO_INFO broadcast.
                    CoInfoFragment fragment = (CoInfoFragment) this.target;
                    Activity activity = fragment.getActivity();
                    if (activity == null || fragment.stockCode == null) {
                        return;
                    }
                    HttpConnectionManager manager = HttpConnectionManager.getInstance();
                    String base = AppConfig.getInstance().mktInfoBaseURL == null ? "" : AppConfig.getInstance().mktInfoBaseURL;
                    String url = (base.isEmpty() || base.endsWith("/") ? base : base + "/")
                            + coInfoUrl.replace("[PRODUCT_CODE]", fragment.stockCode)
                            .replace("[INDEX]", String.valueOf(fragment.coInfoIndex));
                    manager.sendHttpRequest(activity, url, manager.QUOTE_ENQ_CO_INFO);
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
