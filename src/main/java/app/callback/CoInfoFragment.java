/*
 * Shows company information for one stock code in a list page. It registers a receiver for
 * "QUOTE_ENQ_CO_INFO" broadcasts in onCreate and unregisters it in onDestroy. Once the view exists
 * it binds the list and the group spinner, and it schedules a delayed enquiry whenever a new valid
 * stock code arrives or the page is refreshed. Its public fields are shared with other callbacks:
 * the group selection listener builds a CoInfoAdapter from coInfoIndex and installs it on
 * coInfoList.
 */
package app.callback;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.ScreenReceiver;

import config.AppConfig;
import app.util.AppContext;
import app.listener.ActivityRunnable;
import app.market.CoInfoAdapter;
import app.receiver.ReceiverRegistry;
import app.receiver.StockCodeUtils;
import util.StringUtils;

import hk.com.lanberel.igbsc.trade.R;

public final class CoInfoFragment extends BaseListFragment implements WebViewConfigurer, StockCodeReceiver {

    public String[] options;
    public Spinner groupSpinner;
    public String stockCode;
    /**
     * Read from the "CoInfoIndex" argument in onCreate, defaulting to 0, and passed to every
     * adapter built for this page.
     */
    public int coInfoIndex = 0;
    public ListView coInfoList;
    public CoInfoAdapter adapter;
    private ScreenReceiver replyReceiver;

    public CoInfoFragment() {
        super(0);
    }

    /**
     * Attaches an empty argument bundle, so onCreate finds non-null arguments and coInfoIndex
     * stays 0.
     */
    public static CoInfoFragment newInstance() {
        CoInfoFragment fragment = new CoInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        this.refreshMarketInfo();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            Bundle args = this.getArguments();
            if (args != null) {
                String tag = AppConfig.TAG;
                coInfoIndex = args.getInt("CoInfoIndex", 0);
            }
        }
        IntentFilter intentFilter = StringUtils.createIntentFilter("QUOTE_ENQ_CO_INFO");
        // Starts listening for "QUOTE_ENQ_CO_INFO" broadcasts from creation, before any view
        // exists, until the page is destroyed.
        replyReceiver = new ScreenReceiver(this, 28);
        ReceiverRegistry.register(this.getContext(), replyReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate. The two calls must stay paired so the
        // receiver does not outlive the page.
        ReceiverRegistry.unregister(replyReceiver);
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_co_info_phillip_two_column, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // coInfoList and groupSpinner stay null until this runs, so code that fills them must run
        // after the view is created.
        this.coInfoList = view.findViewById(R.id.listView);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        this.groupSpinner = view.findViewById(R.id.spinner);
    }

    public void refreshMarketInfo() {
        // Nothing is requested unless StockCodeUtils accepts the current code.
        if (StockCodeUtils.isValid(this.stockCode)) {
            AppConfig.getInstance().prepare(this.getActivity());
            // The enquiry is posted to run 500 ms later through AppContext rather than
            // immediately.
            AppContext.postDelayed(new ActivityRunnable(this, 27), 500L);
        }

    }

    public void setStockCode(String stockCode) {
        // Refreshes only on a change, and a null on either side counts as a change. Setting "A"
        // and then "A" again refreshes once, while null followed by null refreshes both times.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            this.refreshMarketInfo();
        }

    }
}
