/*
 * Exposes mobilePlaceOrder to JavaScript in the grey market fragment's web page. It rebroadcasts
 * the order text within the app's own package, under the action GreyMarketUpdateOrderInfo and an
 * extra key of the same name.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public final class GreyMarketJsBridge {

    public final GreyMarketFragment fragment;

    public GreyMarketJsBridge(final GreyMarketFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void mobilePlaceOrder(final String orderInfo) {
        final Intent intent = new Intent();
        intent.setAction("GreyMarketUpdateOrderInfo");
        intent.setPackage(fragment.getActivity().getPackageName());
        intent.putExtra("GreyMarketUpdateOrderInfo", orderInfo);

        fragment.getActivity().sendBroadcast(intent);
    }
}
