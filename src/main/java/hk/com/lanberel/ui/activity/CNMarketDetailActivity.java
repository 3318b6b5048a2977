/*
 * Tracks one product's live quote and shows it as the header price, the change and the figure
 * rows, and switches the lower content among four pages. onCreate reads the product from
 * ConditionSettings, wires nine clickable views to MarketDetailClickListener by index and opens
 * page 0. loadPage keeps the figure parameters and swaps fragments into
 * R.id.marketDetailContentLayout. While resumed, the screen subscribes to the product and receives
 * quotes through onQuoteUpdate. onQuoteUpdate merges each quote into lastQuote on the UI thread
 * and redraws the header, the figure rows and the drop-down's details. onPause clears the callback
 * that onResume set.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.CoInfoFragment;
import app.listener.MarketDetailClickListener;
import app.market.quotes.NewsTabFragment;
import app.util.Formats;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.AccountItem;
import hk.com.lanberel.ui.fragment.ChartOwnerFragment;
import hk.com.lanberel.ui.view.QuoteObjectStockView;

import api.AccountSummaryStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import settings.ConditionSettings;

import hk.lanberel.ketradepro.marketinfo.models.Quote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * CN market detail of the product named in ConditionSettings: header with the live price, tabs
 * for the intraday and daily figures ("time", "kline"), company information ("f10") and news
 * ("info"), the quote drop-down (AccountItem), and buttons to trade it, add it to the watchlist
 * or open its full chart (MarketDetailClickListener 0 to 8). The "kline" page shows the daily
 * history chart (ChartOwnerFragment); turned to landscape, the landscape chart opens.
 */
public class CNMarketDetailActivity extends ExtendedActivity implements EventCallback {

    /**
     * Tab names in loadPage's page order: 0 time, 1 kline, 2 f10, 3 info.
     */
    public static final String[] TABS = {"time", "kline", "f10", "info"};
    /** The daily history under the market-info base URL, with HistoryChartTask's placeholders. */
    public static final String HISTORY_PATH = "chart/history?exchange=[EXCHANGE_CODE]&code=[PRODUCT_CODE]&list=[LIST_TYPE]&min=[MIN_TYPE]&hist=[HISTORY_TYPE]";

    /**
     * Exchange and product codes copied from ConditionSettings in onCreate; used for the
     * subscription, the quote filter and every fragment created here.
     */
    public String marketCode;
    public String productCode;
    public QuoteObjectStockView stockView;
    public View indicatorLayout;
    public TextView extendTextView;
    public View dropDownContainer;
    public Fragment dropDownFragment;
    /**
     * Only when this is true, and the fragment has a view, does onQuoteUpdate pass each update on
     * to the drop-down.
     */
    public boolean dropDownExpanded;
    public TextView priceTextView;
    public TextView changeTextView;
    public TextView figuresTextView;
    /**
     * Figure-page parameters; each loadPage call overwrites them, and onCreate passes these
     * defaults to page 0.
     */
    public String dataType = "d";
    public String startDate = "";
    public String endDate = "";
    public int dataSize = 100;
    /**
     * Stays -1 until onCreate loads page 0; a value of 0 or 1 means the figure rows are shown and
     * redrawn on each quote.
     */
    public int currentPage = -1;
    /**
     * Quote fields keyed by number and merged from every update, so a partial update keeps the
     * fields it lacks from earlier updates.
     */
    public HashMap<Integer, String> lastQuote = new HashMap<Integer, String>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_market_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product comes from ConditionSettings, not from the intent, so the screen shows
        // whichever product is set there when it is created.
        marketCode = ConditionSettings.getInstance().getExchange_code();
        productCode = ConditionSettings.getInstance().getProduct_code();
        // The header starts with the name from ConditionSettings; onQuoteUpdate replaces it with
        // the quote's field 2 whenever that field is present.
        stockView = (QuoteObjectStockView) findViewById(R.id.marketDetailStockView);
        stockView.setStock(ConditionSettings.getInstance().getProduct_name(), productCode, marketCode);
        stockView.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        priceTextView = (TextView) findViewById(R.id.marketDetailPriceText);
        changeTextView = (TextView) findViewById(R.id.marketDetailChangeText);
        figuresTextView = (TextView) findViewById(R.id.marketDetailFiguresText);
        indicatorLayout = findViewById(R.id.marketDetailIndicatorLayout);
        extendTextView = (TextView) findViewById(R.id.marketDetailExtendText);
        dropDownContainer = findViewById(R.id.dropDownLayout);
        // Created but not added here; onQuoteUpdate binds every quote to it, but runs its own
        // update path only while it is expanded.
        dropDownFragment = new AccountItem();
        // Each view's position in this array is the listener's index: 0 refresh, 1 to 4 the time,
        // kline, f10 and info tabs, 5 the extend text, 6 trade, 7 watchlist, 8 chart.
        int[] buttons = {R.id.marketDetailRefreshButton, R.id.marketDetailTimeTab, R.id.marketDetailKlineTab,
                R.id.marketDetailF10Tab, R.id.marketDetailInfoTab, R.id.marketDetailExtendText,
                R.id.marketDetailTradeButton, R.id.marketDetailWatchButton, R.id.marketDetailChartButton};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new MarketDetailClickListener(this, i));
        }
        // The time tab and page 0 open first, with data type d, empty dates and size 100.
        setSelectedTab(this, "time");
        loadPage(0, dataType, startDate, endDate, dataSize);
    }

    /** Marks the tab with the given name as selected. */
    public static void setSelectedTab(CNMarketDetailActivity activity, String name) {
        // ids and names are paired by position. Their order differs from TABS, but each id sits
        // beside its own name, so only the named tab is selected and an unknown name clears all
        // four.
        int[] ids = {R.id.marketDetailTimeTab, R.id.marketDetailF10Tab, R.id.marketDetailKlineTab, R.id.marketDetailInfoTab};
        String[] names = {"time", "f10", "kline", "info"};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).setSelected(names[i].equals(name));
        }
    }

    /**
     * Shows page 0 (intraday figures), 1 (daily range figures), 2 (company information) or 3
     * (news). The data type, date range and size are kept for the figure pages.
     */
    public void loadPage(int page, String dataType, String startDate, String endDate, int dataSize) {
        this.dataType = dataType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dataSize = dataSize;
        currentPage = page;
        View content = findViewById(R.id.marketDetailContentLayout);
        // Pages 0 and 1 both show the figure rows; page 0 hides the content area, while page 1
        // shows it with the chart.
        if (page <= 1) {
            content.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
            figuresTextView.setVisibility(View.VISIBLE);
            showFigures();
            if (page == 1) {
                // The daily figures over the product's daily history chart.
                getFragmentManager().beginTransaction().replace(R.id.marketDetailContentLayout,
                        ChartOwnerFragment.newInstance(marketCode, productCode, ExtendedApplication.mktInfoBaseUrl + HISTORY_PATH))
                        .commitAllowingStateLoss();
            }
            // Returning here leaves any fragment already in the content area in place on page 0,
            // only hidden.
            return;
        }
        // Pages 2 and 3 hide the figure rows and replace the content fragment; any page above 2
        // gets the news fragment.
        figuresTextView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        Fragment fragment;
        if (page == 2) {
            CoInfoFragment coInfo = CoInfoFragment.newInstance();
            coInfo.setStockCode(productCode);
            fragment = coInfo;
        } else {
            fragment = new NewsTabFragment();
            // The news fragment gets an empty arguments bundle.
            fragment.setArguments(new Bundle());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        getFragmentManager().beginTransaction().replace(R.id.marketDetailContentLayout, fragment).commitAllowingStateLoss();
    }

    /** Turned to landscape, the product opens in the full-screen chart. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every turn to landscape starts the chart activity on top of this screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The exchange is derived from the code: five characters or fewer means HK; otherwise
            // a leading 6 means SH and anything else SZ. So 00700 gives HK, 600000 gives SH and
            // 000001 gives SZ.
            startActivity(new Intent(this, LanberelChartActivity.class).putExtra("mainProduct", productCode)
                    .putExtra("mainExchange", productCode.length() <= 5 ? "HK" : productCode.charAt(0) == '6' ? "SH" : "SZ"));
        }
    }

    /** The figure page of the current quote: open, high, low, previous close, volume, turnover. */
    public void showFigures() {
        // the quote's open 4, high 5, low 6, previous close 3, volume 7, turnover 21
        int[][] rows = currentPage == 1 ? new int[][]{{3, 0}, {5, 0}, {6, 0}, {21, 0}}
                : new int[][]{{4, 0}, {5, 0}, {6, 0}, {3, 0}, {7, 0}, {21, 0}};
        // their labels in the quote's figure labels: previous close 1, open 2, high 3, low 4, volume 5, turnover 6
        int[] labels = currentPage == 1 ? new int[]{1, 3, 4, 6} : new int[]{2, 3, 4, 1, 5, 6};
        // Each row's first entry is the quote field number, and labels[i] indexes the label array
        // for row i.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            // A field that has not arrived yet prints as -- after its label.
            String value = lastQuote.get(rows[i][0]);
            text.append(getResources().getStringArray(R.array.quote_figure_labels)[labels[i]]).append(": ").append(value == null ? "--" : value).append('\n');
        }
        figuresTextView.setText(text);
    }

    /**
     * A missing field (parseDouble of null throws NullPointerException) and unparsable text both
     * fall back to 0, so building the Quote never fails on a bad field.
     */
    private double number(int field) {
        try {
            return Double.parseDouble(lastQuote.get(field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to this one product every time the screen resumes.
        ArrayList<ProductSubscription> list = new ArrayList<ProductSubscription>();
        list.add(new ProductSubscription(marketCode, productCode));
        RefreshHelper.instance.subscribe(list, true);
        // Registers this screen for quote updates, then replays any cached quote so the header is
        // filled before the next update arrives.
        AccountSummaryStore.getInstance().setCallback(this);
        HashMap<Integer, String> cached = AccountSummaryStore.getInstance().getQuote(marketCode, productCode);
        if (cached != null) {
            onQuoteUpdate(cached);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so the store no longer calls this screen once it is
        // paused.
        AccountSummaryStore.getInstance().setCallback(null);
        super.onPause();
    }

    @Override
    public void onQuoteUpdate(final HashMap<Integer, String> data) {
        // Entry 10001 is compared with productCode: an update carrying another code is dropped,
        // and one without the entry is accepted.
        String code = data.get(10001);
        if (code != null && !code.equals(productCode)) {
            return;
        }
        // The views are touched only inside runOnUiThread, whatever thread the update arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastQuote.putAll(data);
                String name = lastQuote.get(2);
                if (name != null) {
                    stockView.setStock(name, productCode, marketCode);
                }
                String price = lastQuote.get(1);
                priceTextView.setText(price == null ? "--" : price);
                // The change against the previous close (3); field 9 is the lot size.
                String change = "--";
                String percent = "";
                // Example: a price of 10.50 and a previous close of 10.00 give a change of 0.50,
                // and 0.50 × 100 / 10.00 = 5.00%, rounded half up to two places. A missing or
                // unparsable value throws inside BigDecimal and leaves -- with no percent.
                try {
                    BigDecimal last = new BigDecimal(price);
                    BigDecimal prev = new BigDecimal(lastQuote.get(3));
                    BigDecimal diff = last.subtract(prev);
                    change = diff.toPlainString();
                    // A zero previous close shows the change without a percentage.
                    if (prev.signum() != 0) {
                        percent = diff.multiply(BigDecimal.valueOf(100)).divide(prev, 2, RoundingMode.HALF_UP) + "%";
                    }
                } catch (RuntimeException e) {
                    // no price or previous close yet
                }
                changeTextView.setText(change + "  " + percent);
                // Only the figure pages redraw their rows.
                if (currentPage <= 1) {
                    showFigures();
                }
                if (dropDownFragment instanceof AccountItem) {
                    // the drop-down's details follow the quote: day range, lot size, change, the details
                    AccountItem details = (AccountItem) dropDownFragment;
                    // A new Quote is built from the merged fields on every update; missing fields
                    // become 0 through number().
                    Quote quote = new Quote();
                    quote.setCode(productCode);
                    quote.setExchangeCode(marketCode);
                    quote.nominal = number(1);
                    quote.close = number(3);
                    quote.open = number(4);
                    quote.high = number(5);
                    quote.low = number(6);
                    quote.volume = number(7);
                    quote.turnover = number(21);
                    // fields 40 on: kind, issued shares, 1-month and 52-week ranges, P/E, yield, warrant terms
                    quote.type = (int) number(40);
                    quote.isc = (long) number(41);
                    quote.month1High = number(42);
                    quote.month1Low = number(43);
                    quote.week52High = number(44);
                    quote.week52Low = number(45);
                    quote.p_e = number(46);
                    quote.yield = number(47);
                    quote.i_v = number(48);
                    quote.e_price = number(49);
                    quote.callPrice = number(50);
                    quote.daysToExp = (int) number(51);
                    quote.egRatio = number(52);
                    // calculate() runs before the quote is handed on and before getMarketCap(),
                    // change and changePer are read for bindQuote.
                    quote.calculate();
                    details.setCurrentQuote(quote);
                    // a company's market value shows under its market cap, the lot size (9) beside its label
                    details.bindQuote(Formats.formatMarketValue(quote.getMarketCap()), lastQuote.get(9), quote.low, quote.high, quote.change, quote.changePer, marketCode);
                    // The drop-down's own update and refresh run only while it is expanded and has
                    // a view; when collapsed it still receives the bound summary above.
                    if (dropDownExpanded && details.getView() != null) {
                        details.onQuoteUpdate(data);
                        details.onDataRefresh();
                    }
                }
            }
        });
    }
}
