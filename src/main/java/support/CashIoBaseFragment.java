package support;

import android.webkit.WebView;

import base.BaseFragment;
import callback.ChartResponseCallback;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.FooterBarFragment;

/**
 * A page whose content is an ObservableWebView that reports its scrolling here (the view's
 * onScrollChangeListener). The page remembers the offset and gives the screen's footer bar
 * room while the content is scrolled away from the top.
 */
public abstract class CashIoBaseFragment extends BaseFragment implements ChartResponseCallback.WebViewScrollListener {

    /** Vertical scroll offset of the page's web view. */
    public int webViewScrollY;

    @Override
    public void onWebViewScrolled(WebView view, int top) {
        boolean atTop = top <= 0;
        boolean wasAtTop = webViewScrollY <= 0;
        webViewScrollY = top;
        if (atTop != wasAtTop && getActivity() instanceof ExtendedActivity) {
            FooterBarFragment footer = ((ExtendedActivity) getActivity()).getFooterBarFragment();
            if (footer != null) {
                footer.setVisible(atTop);
            }
        }
    }
}
