/*
 * Shows one side, ask or bid, of a five-row market depth table, with the side chosen by the
 * "title" argument. onCreateView registers a receiver for "clearBidAskData", and onDestroyView
 * unregisters it. onActivityCreated binds the views, colours the header by side, attaches the
 * adapter and creates a fresh Quote. updateStock stores the stock identity and calls updateQuote.
 * updateQuote parses a map of numbered feed fields into the Quote's broker, price and volume
 * arrays and rebuilds the adapter rows. When spreadDepthEnabled is on, levels below the best price
 * are derived by stepping through the spread table instead of taken from the feed. showNominal
 * swaps the list for a single formatted price.
 */
package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.CNTradeTableModel;
import ui.adapter.CnTradeTableAdapter;
import app.util.AppContext;
import app.util.Formats;
import api.AccountSummaryStore;
import api.AuthManager;
import app.receiver.AmountFormatter;
import app.receiver.LanguageUtils;
import app.receiver.ReceiverRegistry;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callers must build it through newInstance so that the "title" argument holding the side exists.
 */
public final class TradeTableFragment extends base.BaseFragment {
    public ArrayList askTitles;
    /**
     * bidRef and askRef hold the running price while deeper levels are stepped; each updateQuote
     * reseeds them at level 0 in spread mode.
     */
    public Double bidRef;
    public ArrayList bidTitles;
    public Double askRef;
    /**
     * Created only while null, so the same adapter is reused when the view is recreated.
     */
    public CnTradeTableAdapter adapter = null;
    public final androidx.appcompat.app.ScreenReceiver dataReceiver = new androidx.appcompat.app.ScreenReceiver(this, 3);
    public TextView headerView;
    public Quote quote = null;
    public TextView nominalView;
    public TextView clientTypeView;
    public ArrayList tableRows = null;
    public ListView tradeTable;

    /**
     * Either "ask" or "bid" for the table to be styled and filled; it is read from the arguments
     * in onActivityCreated.
     */
    public String side;
    public String stockCode;
    public String stockName;

    public static TradeTableFragment newInstance(String str) {
        TradeTableFragment fragment = new TradeTableFragment();
        // The side travels as the "title" argument and is read back in onActivityCreated.
        Bundle arguments = new Bundle();
        arguments.putString("title", str);
        fragment.setArguments(arguments);
        return fragment;
    }

    public int getTextViewHeight() {
        // Returns 0 until the nominal view has been laid out.
        return nominalView.getHeight();
    }

    @Override
    public final void reloadData() {
    }

    @Override
    public final void refreshView() {
    }

    @Override
    public final void clearData() {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        tradeTable = (ListView) getView().findViewById(R.id.tradeTable);
        headerView = (TextView) getView().findViewById(R.id.headerTitle);
        nominalView = (TextView) getView().findViewById(R.id.nominalText);
        clientTypeView = (TextView) getView().findViewById(R.id.clientType);
        // A missing "title" argument makes side null, and the equals call below then throws.
        side = getArguments().getString("title");
        headerView.setText(side);
        // Each side gets its own themed header colour, localized title and nominal-view border;
        // any other value keeps the raw title text.
        if (side.equals("ask")) {
            headerView.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_cell_trade_table_ask_color));
            headerView.setText(R.string.CN_trade_order_sell);
            nominalView.setBackgroundResource(R.drawable.border_cn_ask);
        } else if (side.equals("bid")) {
            headerView.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_cell_trade_table_bid_color));
            headerView.setText(R.string.CN_trade_order_buy);
            nominalView.setBackgroundResource(R.drawable.border_cn_bid);
        }
        if (adapter == null) {
            adapter = new CnTradeTableAdapter("trade");
        }
        // A new Quote each time the activity is created discards depth from any earlier view.
        quote = new Quote();
        tradeTable.setAdapter(adapter);
        tradeTable.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 7));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registered on the global context once per view creation and paired with the unregister
        // in onDestroyView, so the receiver lives only while the view exists.
        IntentFilter filter = StringUtils.createIntentFilter("clearBidAskData");
        ReceiverRegistry.register(AppContext.getGlobalContext(), dataReceiver, filter);
        return layoutInflater.inflate(R.layout.view_cn_trade_table, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        ReceiverRegistry.unregister(dataReceiver);
        super.onDestroyView();
    }

    /**
     * Bid data comes from keys 11 (best price), 24 (best volume) and 18 (depth string); ask data
     * from 12, 25 and 19. Key 210 supplies the spread table used in spread mode.
     */
    public final void updateQuote(HashMap hashMap) {
        String str5 = (String) hashMap.get(11);
        String str6 = (String) hashMap.get(24);
        String str7 = (String) hashMap.get(18);
        AccountSummaryStore.getInstance();
        String spreadTable = AccountSummaryStore.getValue(hashMap, 210);
        if (str7 != null) {
            // Levels are separated by "@" and each holds "broker,price,volume". For example,
            // "3,10.5,200@1,10.4,500" fills level 0 with broker 3, price 10.5 and volume "200".
            String[] split = str7.split("@");
            if (split != null) {
                // The first ten levels are cleared first, so levels the string does not reach show
                // 0 and a blank volume.
                for (int i4 = 0; i4 < 10; i4++) {
                    Quote quote2 = this.quote;
                    quote2.bidBrokers[i4] = 0;
                    quote2.bidPrices[i4] = 0.0;
                    quote2.bidVolumes[i4] = "";
                }
                int i3;
                // At most ten levels are read, however many the string holds.
                if (split.length < 10) {
                    i3 = split.length;
                } else {
                    i3 = 10;
                }
                for (int i5 = 0; i5 < i3; i5++) {
                    String[] split2 = split[i5].split(",");
                    // Entries with fewer than three comma-separated parts are skipped and keep
                    // their cleared values.
                    if (split2.length >= 3) {
                        if (ExtendedApplication.spreadDepthEnabled) {
                            // In spread mode, level 0 takes its price from key 11 rather than the
                            // entry and seeds bidRef for the steps below.
                            if (i5 == 0) {
                                double o = AmountFormatter.toDouble((String) hashMap.get(11));
                                bidRef = Double.valueOf(o);
                                Quote quote3 = this.quote;
                                quote3.bidPrices[i5] = o;
                                quote3.bidBrokers[i5] = AmountFormatter.toInt(split2[0]);
                                this.quote.bidVolumes[i5] = split2[2];
                            } else {
                                AuthManager authManager2 = AuthManager.instance;
                                // Without depth rights for this stock name or its market, deeper
                                // levels show price 0, broker 0 and volume "-".
                                if (!authManager2.hasDepthForStock(this.stockName) && !authManager2.hasDepthForMarket(this.quote.market)) {
                                    Quote quote4 = this.quote;
                                    quote4.bidPrices[i5] = 0.0;
                                    quote4.bidBrokers[i5] = 0;
                                    quote4.bidVolumes[i5] = "-";
                                } else {
                                    // Deeper bid levels step down from the previous price by the spread
                                    if (spreadTable != "" && bidRef > 0.0) {
                                        // With bidRef at 10.00 and a down step of 0.02, level 1
                                        // becomes 9.98 and level 2 steps again from 9.98. If
                                        // bidRef is not positive, the price stays at its cleared 0
                                        // while broker and volume are still filled.
                                        double doubleValue = bidRef.doubleValue() - LanguageUtils.getDownStep(spreadTable, bidRef);
                                        bidRef = Double.valueOf(doubleValue);
                                        this.quote.bidPrices[i5] = doubleValue;
                                    }
                                    this.quote.bidBrokers[i5] = AmountFormatter.toInt(split2[0]);
                                    this.quote.bidVolumes[i5] = split2[2];
                                }
                            }
                        } else {
                            // Outside spread mode, an empty price at level 0 falls back to key 11;
                            // every other level uses its own entry's price.
                            if (i5 == 0 && split2[1].equals("")) {
                                Quote quote5 = this.quote;
                                quote5.bidPrices[i5] = AmountFormatter.toDouble((String) hashMap.get(11));
                            } else {
                                this.quote.bidPrices[i5] = AmountFormatter.toDouble(split2[1]);
                            }
                            this.quote.bidBrokers[i5] = AmountFormatter.toInt(split2[0]);
                            this.quote.bidVolumes[i5] = split2[2];
                        }
                    }
                }
            }
        } else {
            // With no depth string, only level 0 is filled, from keys 11 and 24. A missing or
            // unparseable price makes that level price 0 and volume "0".
            Quote quote6 = this.quote;
            quote6.bidBrokers[0] = 0;
            try {
                quote6.bidPrices[0] = Double.parseDouble(str5);
                this.quote.bidVolumes[0] = str6;
            } catch (Exception e2) {
                e2.printStackTrace();
                Quote quote7 = this.quote;
                quote7.bidPrices[0] = 0.0;
                quote7.bidVolumes[0] = "0";
            }
            // Levels 1 through 10 are set to "-", so the Quote arrays must hold at least 11
            // entries.
            int i6 = 1;
            while (i6 < 11) {
                Quote quote8 = this.quote;
                quote8.bidBrokers[i6] = 0;
                quote8.bidPrices[i6] = 0.0;
                quote8.bidVolumes[i6] = "-";
                i6++;
            }
        }
        // The ask side mirrors the bid parsing with keys 12, 25 and 19.
        String str8 = (String) hashMap.get(12);
        String str9 = (String) hashMap.get(25);
        String str10 = (String) hashMap.get(19);
        if (str10 != null) {
            String[] split3 = str10.split("@");
            if (split3 != null) {
                for (int i7 = 0; i7 < 10; i7++) {
                    Quote quote9 = this.quote;
                    quote9.askBrokers[i7] = 0;
                    quote9.askPrices[i7] = 0.0;
                    quote9.askVolumes[i7] = "";
                }
                int i2;
                if (split3.length < 10) {
                    i2 = split3.length;
                } else {
                    i2 = 10;
                }
                for (int i8 = 0; i8 < i2; i8++) {
                    String[] split4 = split3[i8].split(",");
                    if (split4.length >= 3) {
                        if (ExtendedApplication.spreadDepthEnabled) {
                            if (i8 == 0) {
                                // In spread mode, level 0 of the ask side takes its price from key
                                // 12 and seeds askRef.
                                double o2 = AmountFormatter.toDouble((String) hashMap.get(12));
                                askRef = Double.valueOf(o2);
                                Quote quote18 = this.quote;
                                quote18.askPrices[i8] = o2;
                                quote18.askVolumes[i8] = split4[2];
                                quote18.askBrokers[i8] = AmountFormatter.toInt(split4[0]);
                            } else {
                                AuthManager authManager = AuthManager.instance;
                                // The same depth-rights check as the bid side hides deeper ask
                                // levels.
                                if (!authManager.hasDepthForStock(this.stockName) && !authManager.hasDepthForMarket(this.quote.market)) {
                                    Quote quote11 = this.quote;
                                    quote11.askPrices[i8] = 0.0;
                                    quote11.askBrokers[i8] = 0;
                                    quote11.askVolumes[i8] = "-";
                                } else {
                                    // Deeper ask levels step up from the previous price by the spread
                                    if (spreadTable != "" && askRef > 0.0) {
                                        // With askRef at 10.00 and an up step of 0.02, level 1
                                        // becomes 10.02 and the next level steps from there.
                                        double doubleValue2 = askRef.doubleValue() + LanguageUtils.getUpStep(spreadTable, askRef);
                                        askRef = Double.valueOf(doubleValue2);
                                        this.quote.askPrices[i8] = doubleValue2;
                                    }
                                    Quote quote10 = this.quote;
                                    quote10.askVolumes[i8] = split4[2];
                                    quote10.askBrokers[i8] = AmountFormatter.toInt(split4[0]);
                                }
                            }
                        } else {
                            // Outside spread mode, an empty price at level 0 falls back to key 12.
                            if (i8 == 0 && split4[1].equals("")) {
                                Quote quote13 = this.quote;
                                quote13.askPrices[i8] = AmountFormatter.toDouble((String) hashMap.get(12));
                            } else {
                                this.quote.askPrices[i8] = AmountFormatter.toDouble(split4[1]);
                            }
                            Quote quote14 = this.quote;
                            quote14.askVolumes[i8] = split4[2];
                            quote14.askBrokers[i8] = AmountFormatter.toInt(split4[0]);
                        }
                    }
                }
            }
        } else {
            // Without an ask depth string, level 0 comes from keys 12 and 25, with price 0 and
            // volume "0" when parsing fails.
            Quote quote15 = this.quote;
            quote15.askBrokers[0] = 0;
            try {
                quote15.askPrices[0] = Double.parseDouble(str8);
                this.quote.askVolumes[0] = str9;
            } catch (Exception e3) {
                e3.printStackTrace();
                Quote quote16 = this.quote;
                quote16.askPrices[0] = 0.0;
                quote16.askVolumes[0] = "0";
            }
            int i9 = 1;
            while (i9 < 11) {
                Quote quote17 = this.quote;
                quote17.askBrokers[i9] = 0;
                quote17.askPrices[i9] = 0.0;
                quote17.askVolumes[i9] = "-";
                i9++;
            }
        }
        // Rows and titles are rebuilt on every call. Any failure here, such as reading resources
        // while detached, is only printed, and the table keeps its old rows.
        try {
            this.tableRows = new ArrayList();
            this.askTitles = new ArrayList();
            this.bidTitles = new ArrayList();
            this.askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title1));
            this.askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title2));
            this.askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title3));
            this.askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title4));
            this.askTitles.add(getResources().getString(R.string.CN_stock_quote_ask_title5));
            this.bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title1));
            this.bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title2));
            this.bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title3));
            this.bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title4));
            this.bidTitles.add(getResources().getString(R.string.CN_stock_quote_bid_title5));
            if (this.quote != null) {
                // Only this fragment's side is turned into rows: five, or fewer only if the arrays
                // are shorter than five.
                if (this.side.equals("ask")) {
                    Formats.formatPrice(this.quote.askPrices[0]);
                    int length = this.quote.askBrokers.length;
                    if (length < 5) {
                        int i10 = 0;
                        while (i10 < length) {
                            // Each row carries the level title, formatted price, volume, broker
                            // count as text and a side tag of "S" for ask or "B" for bid.
                            this.tableRows.add(new CNTradeTableModel((String) this.askTitles.get(i10), Formats.formatPrice(this.quote.askPrices[i10]), this.quote.askVolumes[i10], String.valueOf(this.quote.askBrokers[i10]), "S"));
                            i10++;
                        }
                    } else {
                        for (int i11 = 0; i11 < 5; i11++) {
                            this.tableRows.add(new CNTradeTableModel((String) this.askTitles.get(i11), Formats.formatPrice(this.quote.askPrices[i11]), this.quote.askVolumes[i11], String.valueOf(this.quote.askBrokers[i11]), "S"));
                        }
                    }
                } else if (this.side.equals("bid")) {
                    Formats.formatPrice(this.quote.bidPrices[0]);
                    int length3 = this.quote.bidBrokers.length;
                    if (length3 < 5) {
                        int i14 = 0;
                        while (i14 < length3) {
                            this.tableRows.add(new CNTradeTableModel((String) this.bidTitles.get(i14), Formats.formatPrice(this.quote.bidPrices[i14]), this.quote.bidVolumes[i14], String.valueOf(this.quote.bidBrokers[i14]), "B"));
                            i14++;
                        }
                    } else {
                        for (int i15 = 0; i15 < 5; i15++) {
                            this.tableRows.add(new CNTradeTableModel((String) this.bidTitles.get(i15), Formats.formatPrice(this.quote.bidPrices[i15]), this.quote.bidVolumes[i15], String.valueOf(this.quote.bidBrokers[i15]), "B"));
                        }
                    }
                }
                // Dividers are removed, then the adapter gets the new rows and is re-attached and
                // notified so the list redraws.
                this.tradeTable.setDivider(null);
                this.tradeTable.setDividerHeight(0);
                this.adapter.setDataObject(this.tableRows);
                this.tradeTable.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Hides the depth table and shows one price: the ask side formats str and the bid side str2.
     * An empty value shows blank, while non-numeric text throws from parseDouble.
     */
    public final void showNominal(String str, String str2) {
        this.tradeTable.setVisibility(View.GONE);
        this.nominalView.setVisibility(View.VISIBLE);
        if (side.equals("ask")) {
            headerView.setGravity(Gravity.CENTER);
            nominalView.setText(!TextUtils.isEmpty(str) ? Formats.formatPrice(Double.parseDouble(str)) : "");
            return;
        }
        headerView.setGravity(Gravity.CENTER);
        nominalView.setText(!TextUtils.isEmpty(str2) ? Formats.formatPrice(Double.parseDouble(str2)) : "");
    }

    /**
     * Any failure while loading the stock, including in updateQuote's own parsing, is printed and
     * swallowed.
     */
    public final void updateStock(String str, String str2, HashMap hashMap) {
        try {
            this.tradeTable.setVisibility(View.VISIBLE);
            this.nominalView.setVisibility(View.GONE);
            this.stockCode = str2;
            // The first parameter is the name later checked by hasDepthForStock.
            this.stockName = str;
            this.quote.setName((String) hashMap.get(2));
            this.quote.setCode(this.stockCode);
            // Codes of up to five characters set market 1 and longer codes set 0: "00700" gives 1,
            // "600000" gives 0.
            quote.market = quote.getStock().getCode().length() <= 5 ? 1 : 0;
            updateQuote(hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the client-type label, which onActivityCreated does not make visible on its own.
     */
    public void setTableClientType(String str) {
        this.clientTypeView.setVisibility(View.VISIBLE);
        this.clientTypeView.setText(str);
    }
}
