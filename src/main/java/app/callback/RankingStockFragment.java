/*
 * A ranking table that can load its members from a live feed and subscribe to quotes for them.
 * refreshMarketInfo either defers to the base table (A+H tab or no ranking code) or registers this
 * fragment as AccountSummaryStore's callback and asks RefreshHelper for the ranking. onQuoteUpdate
 * takes the matching ranking record, turns its comma-separated "exchange:code" list into
 * stocksQuote and calls subscribeQuotes, which clears every subscription and subscribes the
 * current rows. canSubscribeQuotes gates each subscribe and unsubscribe, and autoRefresh, together
 * with the pause, start and stop overrides, decides whether the feed keeps running.
 */
package app.callback;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.receiver.AmountFormatter;
import app.listener.ActivityRunnable;
import api.AccountSummaryStore;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import app.wrapper.ConnectionWrapper;
import config.AppConfig;
import app.config.MarketTabItem;

public final class RankingStockFragment extends MarketTableStockFragment implements EventCallback
{
    /**
     * While true, each successful subscribe posts ActivityRunnable code 19 after 2000 ms, and
     * onPause stops the feed; stopQuoteFeed sets it false and startQuoteFeed sets it true.
     */
    public boolean autoRefresh = true;
    /**
     * -1 means no rate yet; any value below 0 or above 100 is replaced from the next A+H row whose
     * A nominal is non-zero.
     */
    public double rmbToHkdRate = -1;

    public static RankingStockFragment newInstance()
    {
        RankingStockFragment fragment = new RankingStockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void refreshMarketInfo()
    {
        // A+H tabs, and rankings without a ranking code, use the base class after the quote feed
        // is cleared.
        if(getStockType() == MarketTabItem.AHShares || getV2RankingCode() == null)
        {
            ConnectionWrapper.getWrapperInstance().clearQuoteFeed();
            super.refreshMarketInfo();
        }
        else
        {
            try
            {
                // License type 1 requests the ranking with false and type 0 with true. Any other
                // type sends no request but still reaches reloadData.
                int licenseType = AppConfig.getInstance().getLicenseType();
                if(licenseType == 1)
                {
                    getV2RankingCode();
                    setIsRequestignData(false);

                    AccountSummaryStore store = AccountSummaryStore.getInstance();
                    store.setCallback(this);

                    RefreshHelper.requestRanking(getV2RankingCode(), false);
                }
                else if(licenseType == 0) {
                    getV2RankingCode();
                    setIsRequestignData(false);

                    AccountSummaryStore store = AccountSummaryStore.getInstance();
                    store.setCallback(this);

                    RefreshHelper.requestRanking(getV2RankingCode(), true);
                }


                // refresh ranking data
                reloadData();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void reloadData()
    {
        // Subscriptions are renewed after every base reload so they follow the rows now shown.
        super.reloadData();
        subscribeQuotes();
    }

    public final void subscribeQuotes()
    {
        try
        {
            if (canSubscribeQuotes())
            {
                // Clearing first keeps subscriptions from piling up across refreshes.
                // unsubscribeQuotes also clears the store callback, so the next line sets it
                // again.
                unsubscribeQuotes();
                AccountSummaryStore.getInstance().setCallback(this);
                StocksQuote sq = this.stocksQuote;
                ArrayList<ProductSubscription> subscribe_list = new ArrayList<>();

                // Only one branch runs. Under isFlagH1 each stock is subscribed on its own
                // exchange. Otherwise a non-empty stocksQuote is subscribed entirely on HKEX, and
                // the A+H branch is reached only when there is no stock list.
                if (ExtendedApplication.isFlagH1 && sq != null) {

                    for (int i = 0; i < sq.size(); i++) {
                        Stock stock = sq.get(i).getStock();
                        subscribe_list.add(new ProductSubscription(stock.getExchangeCode(), sq.get(i).getStock().getCode()));
                    }
                }else if (this.hasStockList()){
                    for (int i = 0; i < sq.size(); i++) {
                        subscribe_list.add(new ProductSubscription("HKEX", sq.get(i).getStock().getCode()));
                    }

                }else if (this.isAHSharesReady())
                {
                    AHShares sd = this.ahShares;
                    String aCode1,hCode1;
                    double aNominal, hNominal;
                    aCode1 = sd.get(0).getaCode();
                    hCode1 = sd.get(0).gethCode();
                    aNominal = sd.get(0).aNominal;
                    hNominal = sd.get(0).hNominal;

                    for (int i = 0; i < sd.size(); i++)
                    {
                        AHStock sq1 = sd.get(i);
                        // Rows with a zero A nominal are skipped. Each kept row subscribes its H
                        // code on HKEX and its A code by length and first digit: "600028" goes to
                        // SHA, "000002" to SZA, and a code of five characters or fewer, such as
                        // "00386", to HKEX.
                        if (sq1.aNominal != 0)
                        {
                            subscribe_list.add(new ProductSubscription("HKEX", sq1.gethCode()));
                            String marketCode = sq1.getaCode();
                            if (marketCode.length() > 5)
                            {
                                if (marketCode.charAt(0) == '6')
                                {
                                    subscribe_list.add(new ProductSubscription("SHA", sq1.getaCode()));
                                }
                                else
                                {
                                    subscribe_list.add(new ProductSubscription("SZA", sq1.getaCode()));
                                }
                            }
                            else
                                subscribe_list.add(new ProductSubscription("HKEX", sq1.getaCode()));

                            // Once a rate between 0 and 100 is stored this test fails, so only the
                            // first qualifying row sets it.
                            if (rmbToHkdRate < 0.0 || rmbToHkdRate > 100.0)
                                rmbToHkdRate = sq1.deriveRMBToHKD();
                        }
                    }
                }

                // With an empty list nothing is subscribed and no delayed refresh is posted.
                if (subscribe_list.size() > 0) {
                    AccountSummaryStore.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(false);
                    RefreshHelper.instance.subscribe(subscribe_list, true);
                    if(autoRefresh)
                        ExtendedApplication.uiHandler.postOnMainThread(new ActivityRunnable(this, 19), 2000L);
                }
            }
        }
        catch (Throwable e)
        {

        }
    }

    public final void unsubscribeQuotes()
    {
        try
        {
            // Both store callbacks are cleared before everything is unsubscribed, so updates stop
            // reaching this fragment.
            if (canSubscribeQuotes())
            {
                AccountSummaryStore.getInstance().setCallback(null);
                ClientStore.instance.setCallback(null);

                RefreshHelper.unsubscribeAll();
            }
        }
        catch (Throwable e)
        {

        }
    }

    public final boolean isAHSharesReady()
    {
        // True only on the A+H tab with at least one row; this also makes sd.get(0) in
        // subscribeQuotes valid.
        if (canSubscribeQuotes() && getStockType() == MarketTabItem.AHShares && this.ahShares != null && this.ahShares.size() > 0)
            return true;
        else
            return false;
    }

    public final boolean hasStockList()
    {
        // Does not check the tab type; it only needs subscribing to be allowed and at least one
        // stock row.
        if (canSubscribeQuotes() && this.stocksQuote != null && this.stocksQuote.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * isFlagH1 allows subscribing outright, even with no rows. Otherwise it needs DZHSSO enabled,
     * license type 1, no industry code, and at least one row of the kind the current tab uses.
     */
    public final boolean canSubscribeQuotes()
    {
        if (ExtendedApplication.isFlagH1)
            return true;
        AuthManager am = AuthManager.instance;
        if (!am.getUserSetting().DZHSSOEnabled())
            return false;

        if (AppConfig.getInstance().getLicenseType() != 1)
            return false;

        // a ranking with a special industry code is not subscribed
        if (getIndustryCode() != null)
            return false;

        // check data available
        if (getStockType() == MarketTabItem.AHShares)
        {
            if (this.ahShares == null || this.ahShares.size() <= 0)
                return false;
        }
        else
        {
            if (this.stocksQuote == null || this.stocksQuote.size() <= 0)
                return false;
        }
        return true;
    }

    @Override
    public final void onQuoteUpdate(HashMap map) {
        // Keys 10000 and 10001 are joined with ':' and compared with "RANK:" plus the ranking
        // code, so only this ranking's record is handled.
        String code = (String)map.get(10000) + ":" + (String)map.get(10001);
        getV2RankingCode();
        if (code.equals("RANK:" + getV2RankingCode())) {
            // Key 128 is preferred and 125 is the fallback. The ":*" markers are removed, so
            // "A:*B" becomes "A:B".
            String v2RankingList = AccountSummaryStore.getValue(map, 128);
            if (v2RankingList ==null)
            {
                v2RankingList = AccountSummaryStore.getValue(map, 125);
            }

            v2RankingList = v2RankingList.replace(":*", ":");
            // Each comma-separated entry must have the form exchange:code, because the split part
            // at index 1 is read as the code.
            String[] v2StockCodes = v2RankingList.split(",");
            setIsRequestignData(false);
            StocksQuote sqs = new StocksQuote();
            // Under isFlagH1 every entry becomes a row; otherwise the first entry is dropped. For
            // example, "X:1,HKEX:00700,HKEX:00005" gives three rows under isFlagH1 and two without
            // it.
            if (ExtendedApplication.isFlagH1) {
                for (int i = 0; i < v2StockCodes.length; i++) {

                    Stock stock = new Quote();
                    String[] codes = v2StockCodes[i].split(":");
                    stock.setExchangeCode(codes[0]);
                    stock.setCode(codes[1]);
                    sqs.add(stock);
                }
            }
            else {
                // the first entry is skipped
                for (int i = 1; i < v2StockCodes.length; i++) {
                    Stock stock = new Quote();
                    String[] codes = v2StockCodes[i].split(":");
                    stock.setExchangeCode(codes[0]);
                    stock.setCode(codes[1]);
                    sqs.add(stock);
                }
            }

            // The new rows replace the old list before resubscribing, so subscriptions follow the
            // latest ranking.
            this.stocksQuote = sqs;
            subscribeQuotes();
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Stopping only when autoRefresh is on means that a feed already stopped by stopQuoteFeed
        // is not stopped again.
        if(autoRefresh)
            stopQuoteFeed();
    }

    @Override
    public final void startQuoteFeed()
    {
        super.startQuoteFeed();
        try {
            // autoRefresh is set before subscribing so that subscribeQuotes posts the delayed
            // refresh.
            autoRefresh = true;
            subscribeQuotes();
        }   catch (Throwable e) {
        }
    }

    @Override
    public final void stopQuoteFeed()
    {
        try
        {
            // Unsubscribes and turns autoRefresh off, so later subscribes post no delayed refresh
            // until startQuoteFeed runs.
            unsubscribeQuotes();
            autoRefresh = false;
        }
        catch (Throwable e)
        {
        }
    }


    //=====================================QuoteListener======
    public final void updateQuoteFromMap(Quote quote, HashMap quoteMap) {
        // Copies feed values into the quote. Keys 1, 4, 5 and 6 go to nominal, open, high and low,
        // and keys 7 and 8 to volume and turnover. Under isFlagH1 the name comes from key 24,
        // replaced by key 25 when the app language is not 1 and 25 is present, and close comes
        // from key 3. Then calculate runs. Any exception is swallowed, leaving the fields set
        // before it.
        try{
            quote.nominal = AmountFormatter.toDouble((String) quoteMap.get(1));
            quote.open = AmountFormatter.toDouble((String) quoteMap.get(4));
            quote.high = AmountFormatter.toDouble((String) quoteMap.get(5));
            quote.low = AmountFormatter.toDouble((String) quoteMap.get(6));
            if (ExtendedApplication.isFlagH1){
                String name = AccountSummaryStore.getValue(quoteMap, 24);
                if(LanguageManager.instance.getCurrentAppLangauge() != 1){
                    if( AccountSummaryStore.getValue(quoteMap, 25)!=null)
                        name = AccountSummaryStore.getValue(quoteMap, 25);
                }
                quote.setName(name);
                quote.close= AmountFormatter.toDouble((String) quoteMap.get(3));
            }
            quote.setVolume((String) quoteMap.get(7));
            quote.setTurnover((String) quoteMap.get(8));

            quote.calculate();
        }catch (Throwable e){

        }
    }
}
