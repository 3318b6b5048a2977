/*
 * Shows a full-screen landscape chart for one product. onCreate takes the product and exchange
 * codes from the "mainProduct" and "mainExchange" extras and finds the chart view. On each
 * onResume it builds a market data URL with buildProductUrl, fills in the two codes and sends the
 * request through ChartRequester with a ChartResponseCallback bound to this activity.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import callback.ChartResponseCallback;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.CashIoBaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.view.WinnerLandScapeView;
import hk.com.lanberel.xml.model.LanberelStock;
import hk.com.lanberel.xml.model.CurrencyTextBinder;

import network.ChartRequester;

import api.AuthManager;

public class LanberelChartActivity extends ExtendedActivity {
    public WinnerLandScapeView chartView;

    public int loadState=0;
    public String productCode;
    public String exchangeCode;

    public LanberelStock stock;
    public String productName;
    public static final int defaultMode = 0;
    public final int maxPoints = 150;

    /**
     * Chooses the endpoint: the Product path with a req_time stamp when the HKEX market is
     * enabled, otherwise the DelayProduct path with no stamp. Both ask for the same fields and
     * leave the [EXCHANGE_CODE] and [PRODUCT_CODE] placeholders for the caller to fill.
     */
    public static String buildProductUrl(){
        AuthManager am = AuthManager.instance;
        String url = am.getUserSetting().WebAPIDataServerDomain();

        // The current time in milliseconds makes each Product URL different from the one before.
        long sysTime = System.currentTimeMillis();

        if (am.isMarketEnabled("HKEX")) {
            return CurrencyTextBinder.joinUrl(url,
                    "/api/MarketData/Product?uid=" + CashIoBaseFragment.instance.getUserId()
                    + "&P=[EXCHANGE_CODE]:[PRODUCT_CODE]&k=" + am.getUserSetting().LanberelFDServiceV2Token()
                    + "&fmt=j&f=1,16,24,25,66&req_time=" + sysTime);
        }
        return CurrencyTextBinder.joinUrl(url,
                "/api/MarketData/DelayProduct?uid=" + CashIoBaseFragment.instance.getUserId()
                + "&P=[EXCHANGE_CODE]:[PRODUCT_CODE]&k=" + am.getUserSetting().LanberelFDServiceV2Token()
                + "&fmt=j&f=1,16,24,25,66");
    }

    @Override
    public final boolean handleEvent(int eventCode, int errorCode, Object sender) {
        return false;
    }

    @Override
    public final void updateViews() {

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.land_stock_main_layout);



        productCode = getIntent().getStringExtra("mainProduct");
        exchangeCode = getIntent().getStringExtra("mainExchange");
        getIntent().getIntExtra("lotSize", 1000);

        int flag = 0;
        flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Using the same value as flag and mask turns on only the fullscreen flag and leaves the
        // other window flags as they were.
        getWindow().setFlags(flag, flag);

        stock = new LanberelStock(null);

        // loadState goes from 0 to 1 once onCreate has created the stock object.
        loadState = 1;


        // The chart view is looked up after setContentView, so it comes from
        // land_stock_main_layout.
        chartView = (WinnerLandScapeView) findViewById(R.id.colligate_landscape_chart_view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            String url = buildProductUrl();
            // If either extra was missing, String.replace throws a NullPointerException, which is
            // caught below, so no request is sent.
            url = url.replace("[EXCHANGE_CODE]", exchangeCode).replace("[PRODUCT_CODE]", productCode);
            // A new request is sent on every resume, so coming back to the screen fetches the data
            // again.
            ChartRequester.getInstance().request(url, new ChartResponseCallback(this, 20));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop(){
        super.onStop();
    }

}
