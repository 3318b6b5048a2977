/*
 * onActivityCreated finds the views, builds a list adapter over rows, wires button codes 0 to 5
 * and the go button (code 6), and registers for AYQuoteReload. It then reopens the product saved
 * in ConditionSettings, if there is one. onViewClicked is the single path that shows a product: it
 * makes a new Quote, clears fields, subscribes, seeds fields from the AccountSummaryStore cache
 * and redraws. From onResume to onPause the page is the store's callback, and onQuoteUpdate merges
 * live fields on the UI thread. reloadList parses the queues and prices into the quote, pushes
 * them to the broker popup and rebuilds one label row for each entry of FIELDS.
 */
package app.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.Quote;

import api.AccountSummaryStore;
import api.AuthManager;
import app.receiver.ReceiverRegistry;
import app.util.AppContext;
import app.wrapper.TradeWrapper;
import hk.com.lanberel.manager.AppUtil;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import settings.ConditionSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Quote page: a product code box (primaryInput) and exchange box (secondaryInput), the product's
 * live figures as a list, and the buttons of QuoteMenuClickListener (0 menu, 1 reload, 2 brokers,
 * 3 buy, 4 sell, 5 row height). Buy and sell open the CN trade page for the product. It is also the
 * Quote tab of the market centre (MainTabFragment), where a refresh subscribes the product again;
 * PriceClickListener opens orders from its depth with spreadTableCode and orderContext.
 */
public class QuoteFragment extends BaseListFragment implements EventCallback {

    /** Quote field ids as the trading server streams them; the last two rows are the best bid and ask. */
    public static final int[] FIELDS = {1, 3, 4, 5, 6, 7, 21, 11, 12};
    /**
     * Index of field 11 in FIELDS, and ASK_ROW is the index of field 12; reordering FIELDS means
     * changing both constants to match.
     */
    public static final int BID_ROW = 7;
    public static final int ASK_ROW = 8;

    public Quote quote;
    public BrokerPopupFragment brokerPopup;
    public boolean expandedRows;
    /**
     * In dp; the adapter multiplies it by the screen density, e.g. 28 at density 3 gives 84 px.
     */
    public int listItemHeight = 28;
    public EditText primaryInput;
    public EditText secondaryInput;
    public ListView listView;
    public final ArrayList<String> rows = new ArrayList<String>();
    public ArrayAdapter<String> adapter;
    /**
     * Keyed by server field id; onViewClicked clears it so figures from the previous product never
     * mix with the new one.
     */
    public final HashMap<Integer, String> fields = new HashMap<Integer, String>();
    /** Spread table of the product, "" when prices are not stepped by spread. */
    public String spreadTableCode = "";
    /** Passed to the order form opened from this page. */
    public Object orderContext;
    /** AYQuoteReload (QuoteBroadcastRunnable kind 0, from a watchlist row or search result): shows its stock. */
    public final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onViewClicked reads both boxes, so both are filled before it is called.
            primaryInput.setText(intent.getStringExtra("AYStockCode"));
            secondaryInput.setText(intent.getStringExtra("AYExchangeCode"));
            onViewClicked(primaryInput);
        }
    };

    public QuoteFragment() {
    }

    public QuoteFragment(int i) {
        super(i);
    }

    @Override
    public void refreshMarketInfo() {
        // Only re-shows a product already shown, which also avoids onViewClicked's "enter a
        // product" alert when the box is empty.
        if (quote != null && primaryInput != null) {
            onViewClicked(primaryInput);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_quote, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        primaryInput = (EditText) v.findViewById(R.id.quoteCodeEdit);
        secondaryInput = (EditText) v.findViewById(R.id.quoteExchangeEdit);
        listView = (ListView) v.findViewById(R.id.quoteFieldListView);
        // Wraps rows itself; reloadList refills rows in place and then notifies the adapter.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Height is applied each time a row is drawn, so a setListItemHeight change shows
                // as rows are next redrawn.
                row.setMinimumHeight((int) (listItemHeight * getResources().getDisplayMetrics().density));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Tapping the best ask opens a buy at it, the best bid a sell (PriceClickListener).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (quote != null && (position == BID_ROW || position == ASK_ROW)) {
                    // The third argument is 0 for the ask row and 1 for the bid row.
                    new PriceClickListener(QuoteFragment.this, 0, position == ASK_ROW ? 0 : 1).onClick(row);
                }
            }
        });
        int[] buttons = {R.id.quoteMenuButton, R.id.quoteReloadButton, R.id.quoteBrokerButton,
                R.id.quoteBuyButton, R.id.quoteSellButton, R.id.quoteExpandButton};
        // The array index becomes the listener's code, so this order must match
        // QuoteMenuClickListener's codes 0 to 5.
        for (int i = 0; i < buttons.length; i++) {
            v.findViewById(buttons[i]).setOnClickListener(new QuoteMenuClickListener(this, i));
        }
        v.findViewById(R.id.quoteGoButton).setOnClickListener(new QuoteMenuClickListener(this, 6));
        primaryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    onViewClicked(view);
                    return true;
                }
                // Other keyboard actions return false, leaving them to the default handling.
                return false;
            }
        });
        primaryInput.setOnFocusChangeListener(new FocusClearListener(this, 0));
        secondaryInput.setOnFocusChangeListener(new FocusClearListener(this, 1));
        brokerPopup = new BrokerPopupFragment();
        // Each QuoteFragment replaces the shared static controller, and reloadList pushes quotes
        // to whichever one is current.
        BrokerPopupFragment.sharedInstance = new BrokerPopupController(brokerPopup);
        getFragmentManager().beginTransaction().add(R.id.quoteBrokerLayout, brokerPopup).hide(brokerPopup).commit();
        String code = ConditionSettings.getInstance().getProduct_code();
        // Reopens the last product stored in ConditionSettings, e.g. one set before a trade page
        // was opened.
        if (code != null && code.length() > 0) {
            primaryInput.setText(code);
            secondaryInput.setText(ConditionSettings.getInstance().getExchange_code());
            onViewClicked(primaryInput);
        }
        // Draws the labelled rows with "--" even when no product is shown yet.
        reloadList();
        // Registered on the application context and unregistered in onDestroyView, so the receiver
        // never writes to views that are gone.
        ReceiverRegistry.register(AppContext.getGlobalContext(), reloadReceiver, new IntentFilter("AYQuoteReload"));
    }

    @Override
    public void onDestroyView() {
        ReceiverRegistry.unregister(reloadReceiver);
        super.onDestroyView();
    }

    /** The go button and the keyboard's go: shows the typed product. */
    public void onViewClicked(View view) {
        // Trimmed and upper-cased, e.g. " 700 " gives "700" and "hkex" gives "HKEX".
        String code = primaryInput.getText().toString().trim().toUpperCase();
        String exchange = secondaryInput.getText().toString().trim().toUpperCase();
        if (code.length() == 0) {
            AppUtil.showAlert(getActivity(), getString(R.string.please_enter_product));
            return;
        }
        if (exchange.length() == 0) {
            exchange = "HKEX";
        }
        // A fresh Quote each time, so queues and prices of the earlier product are dropped.
        quote = new Quote();
        quote.setCode(code);
        quote.setExchangeCode(exchange);
        fields.clear();
        ArrayList<ProductSubscription> list = new ArrayList<ProductSubscription>();
        list.add(new ProductSubscription(exchange, code));
        // the server's refusal of an unknown product is shown on this screen
        AuthManager.instance.setUIContext(getActivity());
        RefreshHelper.instance.subscribe(list, true);
        // A cached snapshot lets figures appear before the first live update; field 2 is the
        // product name.
        HashMap<Integer, String> cached = AccountSummaryStore.getInstance().getQuote(exchange, code);
        if (cached != null) {
            fields.putAll(cached);
            quote.setName(cached.get(2));
        }
        reloadList();
    }

    public void setListItemHeight(int dp) {
        listItemHeight = dp;
    }

    public void reloadList() {
        if (quote != null) {
            // Queues are parsed first, then fields 11 and 12 overwrite level 0's price; e.g. field
            // 18 "1234,10.5,2000@5678,10.4,1000" gives bid brokers 1234 and 5678, then field 11
            // replaces 10.5 if it parses.
            fillQueue(fields.get(18), quote.bidBrokers, quote.bidPrices, quote.bidVolumes);
            fillQueue(fields.get(19), quote.askBrokers, quote.askPrices, quote.askVolumes);
            quote.bidPrices[0] = parsePrice(fields.get(11), quote.bidPrices[0]);
            quote.askPrices[0] = parsePrice(fields.get(12), quote.askPrices[0]);
            spreadTableCode = fields.get(210) != null ? fields.get(210) : "";
            quote.nominal = parsePrice(fields.get(1), quote.nominal);
            quote.close = parsePrice(fields.get(3), quote.close);
            quote.calculate();
            if (BrokerPopupFragment.sharedInstance != null) {
                BrokerPopupFragment.sharedInstance.show(quote);
            }
        }
        rows.clear();
        // Labels come from R.array.quote_figure_labels by position, so that array needs at least
        // FIELDS.length entries; e.g. row 7 reads the label, ": ", then field 11 or "--".
        for (int i = 0; i < FIELDS.length; i++) {
            String value = fields.get(FIELDS[i]);
            rows.add(getResources().getStringArray(R.array.quote_figure_labels)[i] + ": " + (value == null ? "--" : value));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Buy: the CN trade page for the product. */
    public void showPrimaryAction() {
        openTrade(TradeWrapper.SIDE_BUY);
    }

    /** Sell: the CN trade page for the product. */
    public void showSecondaryAction() {
        openTrade(TradeWrapper.SIDE_SELL);
    }

    public void openTrade(String side) {
        if (quote == null) {
            return;
        }
        // Resetting first clears anything left from an earlier trade, so the trade page opens with
        // only this product's code and exchange.
        ConditionSettings.getInstance().reset();
        ConditionSettings.getInstance().setProduct_code(quote.getCode());
        ConditionSettings.getInstance().setExchange_code(quote.getExchangeCode());
        Intent intent = new Intent(getActivity(), CNTradeDetailActivity.class);
        intent.putExtra(TradeWrapper.EXTRA_SIDE, side);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page in the foreground receives updates; onPause clears the callback, so a
        // paused page misses them until it resumes.
        AccountSummaryStore.getInstance().setCallback(this);
    }

    @Override
    public void onPause() {
        AccountSummaryStore.getInstance().setCallback(null);
        super.onPause();
    }

    @Override
    public void onQuoteUpdate(final HashMap<Integer, String> data) {
        // Field 10001 carries the product code; updates for other codes are ignored, and the
        // exchange is not compared.
        if (quote == null || !quote.getCode().equals(data.get(10001)) || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Merged, so fields that an update leaves out keep their earlier values.
                fields.putAll(data);
                if (data.get(2) != null) {
                    quote.setName(data.get(2));
                }
                reloadList();
            }
        });
    }

    /** The page's stock is the counter it hands to the other centre tabs; a counter handed in is shown. */
    @Override
    public String getCounterID() {
        // Before any product is shown, the counter handed in is passed on unchanged.
        return quote == null ? super.getCounterID() : quote.getCode();
    }

    @Override
    public void setCounterID(String counterId) {
        super.setCounterID(counterId);
        // Before the views exist the counter is only stored; the exchange box is left as it is, so
        // a blank box falls back to HKEX.
        if (primaryInput != null && counterId != null && (quote == null || !counterId.equals(quote.getCode()))) {
            primaryInput.setText(counterId);
            onViewClicked(primaryInput);
        }
    }

    /** Fields 18/19: the queue's levels joined by '@', each "broker,price,volume". */
    private static void fillQueue(String levels, int[] brokers, double[] prices, String[] volumes) {
        // Only brokers are reset; BrokerPopupController skips brokers of 0 or less, so levels
        // missing from the new data drop out of the popup.
        Arrays.fill(brokers, 0);
        String[] items = levels == null ? new String[0] : levels.split("@");
        // Levels past the array length are ignored, and a level with fewer than three parts keeps
        // broker 0.
        for (int i = 0; i < items.length && i < brokers.length; i++) {
            String[] level = items[i].split(",");
            if (level.length >= 3) {
                // The broker id is parsed as a number and truncated, e.g. "1234" gives 1234.0 and
                // then 1234.
                brokers[i] = (int) parsePrice(level[0], 0);
                prices[i] = parsePrice(level[1], 0);
                volumes[i] = level[2];
            }
        }
    }

    private static double parsePrice(String text, double fallback) {
        try {
            // Thousands commas are removed, e.g. "1,234.5" gives 1234.5; null or unparsable text
            // returns the fallback, so a bad field keeps the previous value.
            return text == null ? fallback : Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
