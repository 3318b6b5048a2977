/*
 * Shows either a list of stock quotes (an industry list that pages, or a ranking) or a list of A/H
 * share pairs, with a column header and a bottom line that says whether the data is real-time or
 * delayed. refreshMarketInfo picks one of three requests from stockType and industryCode, and
 * loadNextPage asks for the next industry page. requestingData lets only one request run at a
 * time. Response listeners fill quotes or ahShares; StocksQuoteListener also sets hasMore,
 * pageNumber and updateTime, clears the flag and calls reloadData. reloadData then pushes the data
 * into whichever adapter setupAdapter attached, so setupAdapter must already have run for the
 * current stockType.
 */
package app.market.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListItemClickListener;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.AHSharesRequest;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.CurrencyTextBinder;

import app.wrapper.ConnectionWrapper;

import config.AppConfig;
import app.config.MarketTabItem;

import app.callback.BaseListFragment;

import ui.adapter.AhStockListAdapter;
import ui.adapter.QuoteListAdapter;

public class MarketStockQuoteFragment extends BaseListFragment {
    public View headerView;
    public ListView listView;
    public QuoteListAdapter stockAdapter;
    public AhStockListAdapter ahStockAdapter;

    public String industryCode;
    public String v2RankingCode;
    public MarketTabItem stockType;
    /**
     * Set when the last page came back full (at least pageSize rows), and copied into the quote
     * adapter on each reload.
     */
    public boolean hasMore;

    /**
     * Time of the last successful quote load. It is appended to the real-time tip under license
     * type 2 and stays empty until the first load.
     */
    public String updateTime = "";
    /**
     * Set just before a request is executed and cleared by StocksQuoteListener on success or
     * failure. When the connection wrapper blocks a request, the flag is left as it was.
     */
    public boolean requestingData;

    public StocksQuote quotes = new StocksQuote();
    public AHShares ahShares = new AHShares();

    /**
     * Last industry page loaded, starting at 1. A full refresh resets it to 1, and loadNextPage
     * asks for pageNumber + 1, which the listener stores only on success.
     */
    public int pageNumber = 1;
    public final int pageSize = 20;

    public TextView bottomTextView;

    public MarketStockQuoteFragment() {
        super(0);
    }

    public static MarketStockQuoteFragment newInstance() {
        MarketStockQuoteFragment fragment = new MarketStockQuoteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Any response other than empty, "OK" or "OK1" marks a delayed quote
    public static boolean isResponseError(String response) {

        // A null response is treated like an empty one and also counts as not delayed.
        if (response == null) {
            return false;
        }
        if (response.equals("")) {
            return false;
        } else if (response.equals("OK") || response.equals("OK1")) {
            return false;
        }
        return true;
    }

    @Override
    public void onVisible() {
        // Clears the clicked flag on both adapters so a row can be tapped again after returning to
        // this tab.
        if (stockAdapter != null) {
            stockAdapter.setItemClicked(false);
        }
        if (ahStockAdapter != null) {
            ahStockAdapter.setItemClicked(false);
        }
        // Under license type 2 nothing is refreshed here. Otherwise an industry list reloads only
        // while it is still empty, which keeps pages already loaded, and every other list
        // refreshes on each visit.
        if (AppConfig.getInstance().getLicenseType() != 2)
            if (industryCode != null) {
                if (quotes.size() == 0) {
                    refreshMarketInfo();
                }
            } else {
                refreshMarketInfo();
            }
    }

    public String getIndustryCode() {
        return industryCode;
    }


    public MarketTabItem getStockType() {
        return stockType;
    }

    public String getV2RankingCode() {
        return v2RankingCode;
    }

    /**
     * Only the first row decides, through isResponseError on its response string. If reading it
     * throws, for example on an empty list, the answer is false and the real-time tip is shown.
     */
    public boolean isResponseQuoteFromRealtimeSnapshotToDelay() {
        try {
            if (stockType == MarketTabItem.AHShares) {
                AHStock stock = ahShares.get(0);
                return isResponseError(stock.response);
            }
            Quote quote = quotes.get(0);
            return isResponseError(quote.response);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Each adapter is built once and then reused, so changing stockType only swaps which adapter
     * the ListView shows. The quote adapter keeps the stockType and hasMore it was built with
     * until reloadData overwrites them.
     */
    public final void setupAdapter() {
        if (this.stockType == MarketTabItem.AHShares) {
            if (this.ahStockAdapter == null) {
                ahStockAdapter = new AhStockListAdapter(MarketTabItem.AHShares, this.ahShares, false);
                ahStockAdapter.highlightEnabled = false;
                ahStockAdapter.setCnhkMode(1);

            }
            listView.setAdapter(ahStockAdapter);
        } else {
            if (this.stockAdapter == null) {
                stockAdapter = new QuoteListAdapter(this.stockType, this.quotes, this.hasMore, 1);
                stockAdapter.highlightEnabled = false;
                stockAdapter.setDisplayMode(1);
            }
            listView.setAdapter(stockAdapter);
        }
    }

    /**
     * Returns early before the view exists, so setters can call it at any time. The default labels
     * are set first; the AH and Industry types then overwrite some of them and hide the second
     * left label, and AH also hides the right column.
     */
    public final void setupHeader() {
        View view = getView();
        if (view == null) return;

        headerView = view.findViewById(R.id.listview_header);
        TextView leftTextView1 = (TextView) view.findViewById(R.id.left_textview1);
        TextView leftTextView2 = (TextView) view.findViewById(R.id.left_textview2);
        TextView midTextView1 = (TextView) view.findViewById(R.id.mid_textview1);
        TextView midTextView2 = (TextView) view.findViewById(R.id.mid_textview2);
        TextView rightTextView1 = (TextView) view.findViewById(R.id.right_textview1);
        TextView rightTextView2 = (TextView) view.findViewById(R.id.right_textview2);
        TextView toggleTextView = (TextView) view.findViewById(R.id.toggle_textview);

        View rightView = view.findViewById(R.id.right_view);
        rightView.setBackground(null);

        int valueColor = AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_market_overview_value_text_color);
        int titleColor = AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_market_overview_title_text_color);
        int backgroundColor = AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_tabfragment_tab_text_2);
        leftTextView1.setTextColor(titleColor);
        leftTextView2.setTextColor(titleColor);
        midTextView1.setTextColor(titleColor);
        midTextView2.setTextColor(titleColor);
        rightTextView1.setTextColor(titleColor);
        rightTextView2.setTextColor(titleColor);
        toggleTextView.setTextColor(titleColor);
        headerView.setBackgroundColor(backgroundColor);

        leftTextView1.setText(R.string.market_stock_quote_header_code);
        leftTextView2.setText(R.string.market_stock_quote_header_name);
        midTextView1.setText(R.string.market_stock_quote_header_nominal);
        midTextView2.setText(R.string.market_stock_quote_header_today_change);
        rightTextView1.setText(R.string.market_stock_quote_header_chg);
        rightTextView2.setText(R.string.market_stock_quote_header_chgper);

        view.findViewById(R.id.right_toolbar).setVisibility(View.GONE);

        toggleTextView.setVisibility(View.GONE);
        toggleTextView.setText(R.string.market_stock_quote_header_action);

        if (this.stockType == MarketTabItem.AHShares) {
            leftTextView1.setText(R.string.market_stock_quote_header_name);
            leftTextView2.setVisibility(View.GONE);
            midTextView1.setText(R.string.market_stock_quote_header_ahshare_ha);
            midTextView2.setText(R.string.market_stock_quote_header_ahshare_premium);
            rightView.findViewById(R.id.right_view).setVisibility(View.GONE);
        } else if (this.stockType == MarketTabItem.Industry) {
            leftTextView2.setVisibility(View.GONE);
            leftTextView1.setText(R.string.market_stock_quote_header_industry_symbol);
            midTextView1.setText(R.string.market_stock_quote_header_industry_last);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_market_table_stock, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomTextView = (TextView) view.findViewById(R.id.bottom_textview);

        // The ListView has to be found before setupAdapter, which calls setAdapter on it.
        listView = (ListView) view.findViewById(R.id.listview);
        setupAdapter();

        // A failed theme lookup is only logged, and the views keep their default background.
        try {
            int color = AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_market_overview_bottom_background_color);
            getView().setBackgroundColor(color);
            bottomTextView.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new ListItemClickListener(this, 17));
        setupHeader();
    }

    @Override
    public void refreshMarketInfo() {
        // Only one request may be in flight; a second call while one is running does nothing.
        if (this.requestingData) return;

        // A/H pairs come from a single AHSharesRequest, handled by RankingRequestListener in mode
        // 0.
        if (this.stockType == MarketTabItem.AHShares) {
            if (ConnectionWrapper.getWrapperInstance().isRequestBlocked()) return;

            this.requestingData = true;

            AHSharesRequest request = new AHSharesRequest(AppConfig.getInstance().getLicenseType());
            getSpiceManager().execute(request, new RankingRequestListener(this, 0));
        } else {
            if (this.industryCode != null) {
                // An empty industry code means there is nothing to fetch: the list is cleared and
                // redrawn with hasMore false, and no request is sent.
                if (this.industryCode.length() == 0) {
                    this.hasMore = false;
                    this.quotes.clear();
                    this.reloadData();

                    return;
                } else {
                    // A non-empty code starts again at page 1 with pageSize rows, and
                    // StocksQuoteListener in mode 0 replaces the whole list.
                    if (ConnectionWrapper.getWrapperInstance().isRequestBlocked()) return;

                    this.requestingData = true;
                    this.pageNumber = 1;

                    StocksQuoteRequest request = new StocksQuoteRequest();
                    request.setRequest(this.industryCode, AppConfig.getInstance().getLicenseType());
                    request.setRequest(pageNumber, this.pageSize);
                    getSpiceManager().execute(request, new StocksQuoteListener(this, request, 0));
                }
            } else {
                // With no industry code the list is a ranking chosen by stockType, handled by
                // RankingRequestListener in mode 1.
                if (ConnectionWrapper.getWrapperInstance().isRequestBlocked()) return;

                this.requestingData = true;

                StocksQuoteRequest request = new StocksQuoteRequest();
                request.setRequest(this.stockType, AppConfig.getInstance().getLicenseType());
                getSpiceManager().execute(request, new RankingRequestListener(this, 1));
            }
        }
    }

    @Override
    public void reloadData() {
        AppConfig.getInstance().getLicenseType();

        // The tip depends on the license type: 1 always shows real-time, 0 always shows delayed,
        // and 2 shows delayed only when the first row's response says so, otherwise real-time
        // followed by updateTime. Any other type leaves the tip unchanged.
        if (AppConfig.getInstance().getLicenseType() == 1) {
            bottomTextView.setText("" + getString(R.string.index_rt_tip));
            bottomTextView.setVisibility(View.VISIBLE);

        } else if (AppConfig.getInstance().getLicenseType() == 2) {
            if (this.isResponseQuoteFromRealtimeSnapshotToDelay()) {
                bottomTextView.setText(getString(R.string.index_delayed_tip));
                bottomTextView.setVisibility(View.VISIBLE);
            } else {
                CurrencyTextBinder.setJoinedText(getString(R.string.index_rt_tip), " ", updateTime, bottomTextView);
                bottomTextView.setVisibility(View.VISIBLE);
            }

        } else if (AppConfig.getInstance().getLicenseType() == 0) {
            bottomTextView.setText(getString(R.string.index_delayed_tip));
            bottomTextView.setVisibility(View.VISIBLE);
        }

        // Uses the adapter for the current stockType, which must be non-null; the other adapter
        // may never have been created.
        if (this.stockType == MarketTabItem.AHShares) {
            ahStockAdapter.setItems(this.ahShares);
        } else {
            this.stockAdapter.stockType = this.stockType;
            this.stockAdapter.hasMore = this.hasMore;
            this.stockAdapter.resetState();
            // drop a selection that no longer points into the list
            if (this.stockAdapter.selectedIndex >= this.quotes.size()) {
                this.stockAdapter.selectedIndex = -1;
            }
            this.stockAdapter.setItems(this.quotes);
        }
    }

    public void setIndustryCode(String industryCode) {
        // Forces the Industry type. A request goes out only when the new code is not the same
        // String reference as the stored one, while the header is redrawn on every call.
        this.stockType = MarketTabItem.Industry;

        if (this.industryCode != industryCode) {
            this.industryCode = industryCode;
            this.refreshMarketInfo();
        }
        this.setupHeader();
    }

    public void setIsRequestignData(boolean flag) {
        this.requestingData = flag;
    }

    public void setStockType(MarketTabItem stockType) {
        // A new type drops the industry code, so the next refresh takes the ranking or AH path.
        // The adapter is swapped only once the ListView exists; before that, onViewCreated sets
        // it.
        if (this.stockType != stockType) {
            this.stockType = stockType;
            this.industryCode = null;

            this.setupHeader();
            if (listView != null) {
                setupHeader();
                setupAdapter();
            }
        }
    }

    public void setV2RankingCode(String v2RankingCode) {
        this.v2RankingCode = v2RankingCode;
    }

    // Requests the next page of industry quotes; the listener appends it to the list
    public static void loadNextPage(final MarketStockQuoteFragment owner) {
        // Skipped for A/H pairs, while another request is running, and for ranking lists, which
        // have no industry code, so only industry lists are paged.
        if (owner.stockType == MarketTabItem.AHShares) return;
        if (owner.requestingData) return;
        if (owner.industryCode == null) return;

        ConnectionWrapper wrapper = ConnectionWrapper.getWrapperInstance();
        if (wrapper.isRequestBlocked()) return;

        owner.requestingData = true;

        final StocksQuoteRequest request = new StocksQuoteRequest();
        request.setRequest(owner.industryCode, AppConfig.getInstance().getLicenseType());
        // With pageNumber 2 this asks for page 3 of 20 rows. pageNumber itself moves only when the
        // listener succeeds.
        request.setRequest(owner.pageNumber + 1, owner.pageSize);
        owner.getSpiceManager().execute(request, new StocksQuoteListener(owner, request, 1));
    }
}
