/*
 * Trading detail page for one market that hosts five child panels: order input, ask and bid
 * tables, portfolio summary and conditions. It subscribes to quotes for a single product and
 * routes server replies to those panels. newInstance puts the market in the arguments and sets the
 * static selectedMarket, and only the page whose market matches it does any work in
 * startFetchingData. That method makes the page the AuthManager, AccountSummaryStore and
 * ClientStore callback and subscribes RefreshHelper to the product; stopFetchingData undoes this.
 * onResponse handles order answers and portfolio replies, and onQuoteUpdate feeds quotes to the
 * panels. The view must exist first, because onActivityCreated creates the children that both
 * callbacks dereference.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.StringUtils;
import tasks.DelayedRunnable;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import api.ApiRequest;
import api.AccountSummaryStore;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import app.receiver.ReceiverRegistry;
import app.util.AppContext;
import core.OrderSubmitter;
import settings.ConditionSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class TradeDetailFragment extends BaseFragment implements ResponseCallback, EventCallback {

    /**
     * Static, so it is shared by all pages; startFetchingData compares it with each page's market.
     */
    public static String selectedMarket;

    public FrameLayout table1Container;
    public FrameLayout table2Container;
    public FrameLayout conditionContainer;

    /**
     * i indexes ExtendedApplication.pendingArrayY and must be in range. Every call overwrites
     * selectedMarket for all pages, not only for the one returned.
     */
    public static TradeDetailFragment newInstance(int i, String currentMarket) {
        TradeDetailFragment fragment = new TradeDetailFragment();
        Bundle args = new Bundle();
        args.putString("currentMarket", currentMarket);
        fragment.setArguments(args);

        selectedMarket = ExtendedApplication.pendingArrayY[i];
        return fragment;
    }

    public TradeTableFragment bidFragment;
    public TradeTableFragment askFragment;
    public PortfolioSummaryFragment infoFragment;
    public OrderInputFragment inputFragment;
    public ConditionFragment conditionFragment;

    /**
     * Kept so onResponse and onStop can cancel the running countdown before it fires.
     */
    public CountDownTimer refreshTimer;

    public portfolio_response portfolio;
    /** Empty until the portfolio arrives (a quote can come first). */
    public ArrayList productPositions = new ArrayList();

    public TextView footerView;
    public TextView timeUpdateView;
    public TextView footerEntitleView;

    public View dummyLayout;

    public String market;
    public String exchangeCode;
    public String productCode;
    public String productName;

    public String quoteType;

    /**
     * Holds the most recent quote map given to onQuoteUpdate.
     */
    public HashMap dataMap;

    public product_lite_response_product productLite;

    public TradeDetailFragment() {
        setFragmentLiveCycle(true);
    }

    /* Load Data */

    @Override
    public final void startFetchingData() {

        if (selectedMarket.equals(market)) {
            RefreshHelper refreshHelper = RefreshHelper.instance;
            // All subscriptions are dropped first, so only this page's product is subscribed after
            // the calls below.
            RefreshHelper.unsubscribeAll();
            AuthManager authManager = AuthManager.instance;
            authManager.setCallback(this);
            // the server's refusals show on this screen
            authManager.setUIContext(getActivity());
            RefreshHelper.start();

            ConditionSettings.getInstance().getProduct_code();
            ArrayList products = ExtendedApplication.pendingRequests;
            // The pending product list is used only when it has entries and no product code is
            // preset. The entry is taken at the index of this market in pendingArrayY, so the two
            // arrays must be aligned and the market must be present; indexOf returns -1 otherwise,
            // and get(-1) throws.
            if (products.size() > 0 && ConditionSettings.getInstance().getProduct_code().isEmpty()) {
                int index = Arrays.asList(ExtendedApplication.pendingArrayY).indexOf(market);
                String product_code = ((product_lite_response_product) products.get(index)).product_code;
                String exchange_code = ((product_lite_response_product) products.get(index)).exchange_code;
                productLite = (product_lite_response_product) products.get(index);
                ConditionSettings.getInstance().setProduct_code(product_code);
                ConditionSettings.getInstance().setExchange_code(exchange_code);
            }

            // A preset product code has priority. reset() after subscribing consumes it, so the
            // next call falls to the branch below and reuses the codes kept in the fields.
            if (!ConditionSettings.getInstance().getProduct_code().isEmpty()) {
                ArrayList<ProductSubscription> array = new ArrayList<ProductSubscription>();

                AccountSummaryStore.getInstance().setCallback(this);
                ClientStore.instance.setCallback(this);

                exchangeCode = ConditionSettings.getInstance().getExchange_code();
                productCode = ConditionSettings.getInstance().getProduct_code();
                // The name is replaced only by a non-null value, so a name kept from an earlier
                // call survives.
                if (ConditionSettings.getInstance().getProduct_name() != null) {
                    productName = ConditionSettings.getInstance().getProduct_name();
                }

                array.add(new ProductSubscription(exchangeCode, productCode));

                if (ExtendedApplication.isFlagH1) {
                    refreshHelper.subscribeWithFlags(array, false, false, false);
                } else {
                    refreshHelper.subscribe(array, false);
                }
                ConditionSettings.getInstance().reset();

            } else if (productCode != null) {
                ArrayList<ProductSubscription> array = new ArrayList<ProductSubscription>();

                AccountSummaryStore.getInstance().setCallback(this);
                ClientStore.instance.setCallback(this);

                array.add(new ProductSubscription(exchangeCode, productCode));
                if (ExtendedApplication.isFlagH1) {
                    refreshHelper.subscribeWithFlags(array, false, false, false);
                } else {
                    refreshHelper.subscribe(array, false);
                }
                ConditionSettings.getInstance().reset();
            }

            // load order option data
            if (inputFragment != null) {
                ArrayList orderTypeList = ListFilter.filterArray(authManager.getExchangeMaster().getExchangeOrderType(market),
                        ListFilter.getDefault());
                orderTypeList.size();
                ArrayList titles = new ArrayList<>();
                ArrayList types = new ArrayList<>();
                // types and titles are filled in step, so index k of orderTypes matches index k of
                // orderTypeTitles. Only the title key is normalised: a null or empty type gives
                // "orderhistory_type_PL", and "A B" gives "orderhistory_type_A_B", while the raw
                // value stays in types.
                for (exchange_master_response_exchange_order_type orderType : (ArrayList<exchange_master_response_exchange_order_type>) orderTypeList) {
                    types.add(orderType.ordertype);
                    String ordertype = orderType.ordertype;
                    if (ordertype == null || ordertype.equals("")) {
                        ordertype = "PL";
                    }
                    if (ordertype.contains(" ")) {
                        ordertype = ordertype.replace(" ", "_");
                    }
                    String key = CurrencyTextBinder.concat("orderhistory_type_", ordertype);
                    titles.add(LanguageManager.getStringByKey(key));
                }
                inputFragment.orderTypeTitles = (String[]) titles.toArray(new String[titles.size()]);
                String[] typeArray = (String[]) types.toArray(new String[types.size()]);
                inputFragment.orderTypes = typeArray;
                // With at least one order type, the first becomes lastFieldText and a
                // DelayedRunnable is posted on the input panel after 200 ms. With none, neither
                // happens.
                if (typeArray.length > 0) {
                    inputFragment.lastFieldText = typeArray[0];
                    AppContext.postDelayed(new DelayedRunnable(inputFragment, 18), 200L);
                }

                // needsPriceFill is set only when the product changes, ignoring case. A null
                // productCode on the panel also sets it, because equalsIgnoreCase(null) is false.
                if (!productCode.equalsIgnoreCase(inputFragment.productCode)) {
                    inputFragment.needsPriceFill = true;
                }
                inputFragment.productCode = productCode;
                inputFragment.exchangeCode = exchangeCode;
                // A fresh model is built on each call. resetExchange runs after exchange_code is
                // set and before the product fields are filled. qty starts at "0", and the price
                // and name come from what the input panel already holds.
                OrderInputOrderModel model = new OrderInputOrderModel();
                inputFragment.orderModel = model;
                model.order_validity = "";
                model.exchange_code = inputFragment.exchangeCode;
                model.enabled_order_action = "12";
                model.resetExchange();
                OrderInputOrderModel orderModel = inputFragment.orderModel;
                orderModel.product_code = inputFragment.productCode;
                orderModel.product_name = inputFragment.productName;
                orderModel.price = inputFragment.priceText;
                orderModel.qty = "0";
                orderModel.lot_size = inputFragment.lotSize;
            }
        }
    }

    @Override
    public final void stopFetchingData() {

        AccountSummaryStore.getInstance().setCallback(null);
        ClientStore.instance.setCallback(null);

        AuthManager.instance.setCallback(null);
        AuthManager.instance.setUIContext(null);
        RefreshHelper.unsubscribeAll();
    }

    @Override
    public final void onRequestStart() {

    }

    @Override
    public final void onRequestEnd() {
        if (getActivity() == null) return;
    }

    @Override
    public final void onResponse(final ApiRequest request, final XMLApiResponseMessage response, int statusCode) {

        if (response == null) {
            return;
        }

        // The answer to an order sent from the confirmation: the busy dialog closes and the
        // server's text is shown (AuthManager shows a refusal itself).
        if (request != null && "add_order".equals(request.getRequestMessage().a_type)) {
            if (getActivity() instanceof ExtendedActivity) {
                ((ExtendedActivity) getActivity()).showProgress(false);
            }
            if (response.isSuccess()) {
                AppUtil.showAlert(getActivity(), response.msg);
            }
            // An order answer returns here in every case, so it never goes through the portfolio
            // handling below.
            return;
        }

        if (response instanceof portfolio_response) {
            OrderSubmitter.log(response);
            portfolio = (portfolio_response) response;

            // There is no null check, so this relies on onActivityCreated having created
            // inputFragment.
            inputFragment.setPortfolioDataResponse(portfolio);
            inputFragment.setStreamingQuoteData(null);
            // total_avail_cash is stored first and may be overwritten below.
            ConditionSettings.getInstance().setTotal_cash(portfolio.total_avail_cash);
            // Only for the one package name checked: when both are present, the cash figure
            // becomes the smaller of avail_pp_e and avail_limit_e, so "5000" and "3200" give
            // "3200", and avail_limit_e if either fails to parse. With one present, its raw string
            // is used; with neither, an empty string.
            if (getActivity().getPackageName().equals("hk.com.lanberel.huafu.trade")) {
                String avail_pp = "";
                if (portfolio.avail_pp_e != null && portfolio.avail_limit_e != null) {
                    try {
                        avail_pp = Double.parseDouble(portfolio.avail_pp_e) < Double.parseDouble(portfolio.avail_limit_e) ? portfolio.avail_pp_e : portfolio.avail_limit_e;
                    } catch (NumberFormatException e) {
                        avail_pp = portfolio.avail_limit_e;
                    }
                } else {
                    avail_pp = portfolio.avail_pp_e != null ? portfolio.avail_pp_e : (portfolio.avail_limit_e != null ? portfolio.avail_limit_e : "");
                }
                ConditionSettings.getInstance().setTotal_cash(avail_pp);
            }

            // Store for later
            productPositions = new ArrayList();
            productPositions.addAll(portfolio.product_pos);

            // Any exception while updating the summary panel is printed and skipped, so the rest
            // of the portfolio handling still runs.
            try {
                infoFragment.updateSummary(portfolio);

                infoFragment.switchIconView.setVisibility(View.GONE);
                infoFragment.expandIconView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stock code field is filled only when pending products exist and the field is
            // blank. productLite is set only in the pending-product branch of startFetchingData.
            // The lot size goes through Integer.parseInt, so "100" gives 100, and a non-numeric
            // value throws here.
            if (inputFragment != null && ExtendedApplication.pendingRequests.size() > 0) {
                if (inputFragment.getStockCode().trim().length() == 0) {
                    inputFragment.stockCodeEdit.setText(productLite.product_code + " " + productName);
                    inputFragment.lotSizeText = productLite.lot_size;
                    inputFragment.lotSize = Integer.parseInt(inputFragment.lotSizeText);
                }
            }

            // Check the timeUpdateView for realtime clients
            AuthManager authManager = AuthManager.instance;
            // For a real-time market the time line is hidden and the bid table gets the real-time
            // label. Otherwise a delayed market shows only the delay label, and any other market
            // shows the real-time label, a space and the current time as yyyy-MM-dd HH:mm:ss.
            if (authManager.isRealTimeMarket(market)) {
                String status = getString(R.string.hkex_realtime);

                timeUpdateView.setVisibility(View.GONE);

                bidFragment.setTableClientType(status);
                timeUpdateView.setText("");
            } else {
                timeUpdateView.setVisibility(View.VISIBLE);

                String status = getString(R.string.hkex_realtime);
                String timeString = "";

                if (authManager.isDelayedMarket(market)) {
                    status = getString(R.string.hkex_delay);
                    timeString = status;
                } else {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    timeString = StringUtils.builderOf(status, " ").append(df.format(new Date())).toString();
                }

                bidFragment.setTableClientType("");
                timeUpdateView.setText(timeString);
            }
            // Footer
            String footerString = CurrencyTextBinder.concat(ExtendedApplication.topActivity.getString(R.string.footer_lastupdated_text), " ", portfolio.__lastUpdated);


            ConditionSettings.getInstance().setLast_updated_string(portfolio.__lastUpdated);

            if (footerView != null) {
                footerView.setText(footerString);

                // The checks run in order: SHA, then US, then real-time versus delayed for the
                // remaining markets.
                if (market.equals("SHA")) {
                    if (ExtendedApplication.isDebugFlagI) {
                    }
                    footerEntitleView.setText(R.string.CN_market_entitlement_SHA);
                } else if (market.equals("US")) {
                    footerEntitleView.setText(R.string.CN_market_entitlement_US);
                } else if (authManager.isRealTimeMarket(market)) {
                    footerEntitleView.setText(R.string.CN_market_entitlement_HK_reatime);
                } else {
                    footerEntitleView.setText(R.string.CN_market_entitlement_HK_dealy);
                }

                // The old countdown is cancelled first, so only one runs per page. A new one
                // starts only when the refresh interval is above 0, with a length of the interval
                // plus 100 and the footer text just set.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                String timeFormat = this.footerView.getText().toString();
                if (authManager.getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
                    refreshTimer = new ReloadCountDownTimer(this, authManager.getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100,
                            timeFormat, 2).start();
                }

            }
        }

    }

    /* Quote Callback */

    @Override
    public final void onQuoteUpdate(HashMap data) {

        // The map is stored before any check, so dataMap holds even a quote that is ignored below.
        dataMap = data;
        Objects.toString(data);
        Map tagMap = AccountSummaryStore.infoMap;
        // quote fields are keyed by numeric tags
        String productCode = (String) dataMap.get(10001);
        String exchangeCode = (String) dataMap.get(10000);

        // A quote for a different product is ignored. If a name is pending, the input panel is
        // first set back to this page's product and productName is cleared, so that happens only
        // once. this.productCode is non-null after onActivityCreated.
        if (!this.productCode.equals(productCode)) {
            if (inputFragment != null && productName != null) {
                inputFragment.updateStockCode(this.productCode, productName);
                productName = "";
            }
            return;
        }
        // When the flag is set and HKEX is a streaming market, an HKEX quote is used only if key
        // 686868 holds "Y".
        if (ExtendedApplication.isFlagH1) {
            if (exchangeCode.equals("HKEX") && AuthManager.instance.isStreamingMarket("HKEX")) {
                if (!"Y".equals((String) dataMap.get(686868))) {
                    return;
                }

            }
        }

        quoteType = (String) dataMap.get(10002);

        String askVolume = (String) dataMap.get(12);
        String bidVolume = (String) dataMap.get(11);
        if (inputFragment != null) {

            OrderSubmitter.log(productPositions);
            inputFragment.productPositions = productPositions;
            if (dataMap != null) {
                inputFragment.setDataList(dataMap);
            }
        }

        // For a QUOTE_DLY quote both tables show the nominal ask and bid values, the dummy layout
        // appears, and both table containers are fixed at 150 pixels. Any other quote type sends
        // the whole map to both tables and hides the dummy layout.
        if (quoteType.equals("QUOTE_DLY")) {
            askFragment.showNominal(askVolume, bidVolume);
            bidFragment.showNominal(askVolume, bidVolume);
            dummyLayout.setVisibility(View.VISIBLE);

            table1Container.getLayoutParams().height = 150;
            table2Container.getLayoutParams().height = 150;
        } else {
            if (productCode.equals(this.productCode)) {
                askFragment.updateStock(exchangeCode, productCode, dataMap);
                bidFragment.updateStock(exchangeCode, productCode, dataMap);
            }
            dummyLayout.setVisibility(View.GONE);
        }
        // Values are shown with three decimals, so "12.5" becomes "12.500". A missing or
        // non-numeric value makes parseDouble throw.
        conditionFragment.askPriceView.setText(String.format("%.3f", Double.parseDouble(askVolume)));
        conditionFragment.bidPriceView.setText(String.format("%.3f", Double.parseDouble(bidVolume)));

    }

    /* Lifecycle */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hashCode();
        // Both codes become "" only when both are null, so the equals calls in the quote and order
        // paths have a non-null receiver.
        if (productCode == null && exchangeCode == null) {
            productCode = "";
            exchangeCode = "";
        }

        // Find Views
        footerView = (TextView) getView().findViewById(R.id.footerTextView);
        timeUpdateView = (TextView) getView().findViewById(R.id.timeUpdateTextView);
        footerEntitleView = (TextView) getView().findViewById(R.id.footerEntitleView);

        // The market comes from the arguments set in newInstance, and every child panel is created
        // with it.
        market = getArguments().getString("currentMarket");
        // Each panel is created only when missing, so a recreated view reuses the same instances.
        if (infoFragment == null) {
            infoFragment = PortfolioSummaryFragment.newInstance(market);
        }

        if (askFragment == null) {
            askFragment = TradeTableFragment.newInstance("ask");
        }

        if (bidFragment == null) {
            bidFragment = TradeTableFragment.newInstance("bid");
        }

        table1Container = (FrameLayout) getView().findViewById(R.id.fragmentTable1);
        table2Container = (FrameLayout) getView().findViewById(R.id.fragmentTable2);

        conditionContainer = (FrameLayout) getView().findViewById(R.id.fragmentCondition);

        dummyLayout = getView().findViewById(R.id.dummyLayout);

        if (inputFragment == null) {
            OrderInputFragment fragment = new OrderInputFragment();
            Bundle args = new Bundle();
            args.putString("currentMarket", market);
            fragment.setArguments(args);
            inputFragment = fragment;
        }

        if (conditionFragment == null) {
            ConditionFragment fragment = new ConditionFragment();
            Bundle args = new Bundle();
            args.putString("currentMarket", market);
            fragment.setArguments(args);
            conditionFragment = fragment;
        }

        // The panels live in this page's own view, so they are this page's children: they go and
        // come back with it (the pager takes the page's view away while another tab is shown).
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentInput, inputFragment);
        transaction.replace(R.id.fragmentTable1, askFragment);
        transaction.replace(R.id.fragmentTable2, bidFragment);
        transaction.replace(R.id.fragmentInfo, infoFragment);
        transaction.replace(R.id.fragmentCondition, conditionFragment);
        transaction.commit();

        // Footer
        footerView.setText("");

    }

    @Override
    public final void onStart() {
        super.onStart();

        getArguments();

    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // This undoes the registration made in onCreateView. The exception from unregistering
            // a receiver that is not registered is swallowed.
            AppContext.getGlobalContext().unregisterReceiver(statusReceiver);
        } catch (Exception e) {

        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered each time the view is created and unregistered in onStop, so
        // the pair follows the page's visible lifetime.
        IntentFilter mStatusIntentFilter = new IntentFilter();
        mStatusIntentFilter.addAction("CNReloadStock");
        mStatusIntentFilter.addAction("CNshowConditionalOrder");
        mStatusIntentFilter.addAction("CNhideConditionalOrder");
        mStatusIntentFilter.addAction("reloadDatainTrade");
        mStatusIntentFilter.addAction("CNReloadQuote");
        ReceiverRegistry.register(AppContext.getGlobalContext(), statusReceiver, mStatusIntentFilter);
        return inflater.inflate(R.layout.view_cn_trade_detail, container, false);
    }

    public final androidx.appcompat.app.ScreenReceiver statusReceiver = new androidx.appcompat.app.ScreenReceiver(this, 2);
}
