/*
 * Shows the grey-market web page above a child GreyMarketOrderInputFragment and keeps that child's
 * order model in step with orders picked on the page. onActivityCreated must run first: it finds
 * the web view and child fragment, exposes a JavaScript bridge and registers a receiver for
 * GreyMarketUpdateOrderInfo. bindData loads the page, routes AuthManager callbacks to the child,
 * resets the order to a blank HKEX limit order, and then applies any order passed in the
 * activity's intent through applyWebOrder. unbindData detaches AuthManager again.
 */
package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;

import helper.GreyMarketWebViewClient;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.GrayMarketWebOrderModel;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import api.AuthManager;
import base.BaseFragment;
import app.receiver.ReceiverRegistry;

public final class GreyMarketFragment extends BaseFragment {

    /** The caller's grey-market order (GrayMarketWebOrderModel JSON), the page's broadcast key. */
    public static final String ORDER_EXTRA = "GreyMarketUpdateOrderInfo";

    public GreyMarketOrderInputFragment orderInputFragment;
    public WebView webView;

    /**
     * Created with the fragment, registered in onActivityCreated and unregistered from the
     * activity in onDestroyView, so it only receives while the view exists.
     */
    public final GreyMarketFragment$Receiver receiver = new GreyMarketFragment$Receiver(this);

    /**
     * Parses the page's JSON into a GrayMarketWebOrderModel and copies product code, name, lot
     * size and price onto the child's model. bsFlag A becomes 11 and B becomes 10; any other flag
     * is stored as it came. A null bsFlag makes the String switch throw NullPointerException.
     */
    public final void applyWebOrder(String jsonString) {
        GrayMarketWebOrderModel model = (new Gson()).fromJson(jsonString, GrayMarketWebOrderModel.class);
        GreyMarketOrderInputFragment inputFragment = orderInputFragment;
        OrderInputOrderModel orderModel = inputFragment.getOrderInputModel();
        orderModel.product_code = model.productCode;
        orderModel.product_name = model.name;
        orderModel.lot_size = model.lotSize;
        orderModel.price = model.price;
        String flag = model.bsFlag;
        switch (flag) {
            case "A":
                flag = "11";
                break;
            case "B":
                flag = "10";
                break;
        }
        orderModel.enabled_order_action = flag;
        inputFragment.orderModel = orderModel;
        inputFragment.refreshUi();
    }

    @Override
    public final void bindData() {
        webView.loadUrl(ExtendedApplication.instance.getGreyMarketUrl());
        GreyMarketOrderInputFragment container = orderInputFragment;

        // Server callbacks go to the child order fragment, not to this fragment. unbindData
        // clears both values again.
        AuthManager authManager = AuthManager.instance;
        authManager.setCallback(container);
        authManager.setUIContext((ExtendedActivity) container.getActivity());
        // Starts from a blank order: HKEX, order action 12, no product, lot size 0, empty validity
        // and order type L. The caller's order is applied after this, so its fields overwrite the
        // blank ones.
        OrderInputOrderModel orderModel = new OrderInputOrderModel();
        orderModel.exchange_code = "HKEX";
        orderModel.enabled_order_action = "12";
        orderModel.product_code = "";
        orderModel.lot_size = 0;
        orderModel.order_validity = "";
        orderModel.order_type = "L";
        container.orderModel = orderModel;
        container.refreshUi();
        // The product that the caller names, as the page would hand it over.
        String callerOrder = getActivity().getIntent().getStringExtra(ORDER_EXTRA);
        if (callerOrder != null) {
            applyWebOrder(callerOrder);
        }
        super.bindData();
    }

    @Override
    public final void unbindData() {
        AuthManager authManager = AuthManager.instance;
        authManager.setCallback(null);
        authManager.setUIContext(null);
        super.unbindData();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View fragmentView = getView();
        webView = (WebView) fragmentView.findViewById(R.id.webView);

        orderInputFragment = (GreyMarketOrderInputFragment) getChildFragmentManager().findFragmentById(R.id.orderInputFragment);

        WebView webViewOne = webView;
        webViewOne.getSettings().setJavaScriptEnabled(true);
        // The page reaches GreyMarketJsBridge under the name MobileJsInterface, which works only
        // because JavaScript is enabled just above.
        webViewOne.addJavascriptInterface(new GreyMarketJsBridge(this), "MobileJsInterface");
        webViewOne.setWebViewClient(new GreyMarketWebViewClient(this, 1));
        IntentFilter filter = new IntentFilter();
        filter.addAction("GreyMarketUpdateOrderInfo");

        ReceiverRegistry.register(getContext(), receiver, filter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grey_market, parent, false);
    }

    @Override
    public final void onDestroyView() {
        // Pairs with the registration in onActivityCreated; the receiver is removed through the
        // activity.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public final void onShow() {
    }
}
