/*
 * Handles a click on one price level of a QuoteFragment's order book. Side 0 takes the ask price
 * at that level and any other side the bid price. The price becomes text, under isFlagH1 it is
 * recomputed from the top price by spread steps, then an order screen is opened if none exists
 * (buy for ask, sell for bid) and the price is passed to it through the TradeWrapper.
 */
package app.callback;

import android.view.View;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.fragment.OrderInputFragment;

import app.receiver.LanguageUtils;
import api.AuthManager;
import app.wrapper.ConnectionWrapper;
import app.wrapper.TradeWrapper;
import app.util.Formats;

public final class PriceClickListener implements View.OnClickListener
{
    /**
     * 0 selects the ask side; every other value selects the bid side.
     */
    public final int side;
    public final QuoteFragment target;
    /**
     * Index into the quote's askPrices or bidPrices, so it must be within those arrays.
     */
    public final int level;

    public PriceClickListener(final QuoteFragment target, final int level, final int side)
    {
        this.side = side;
        this.target = target;
        this.level = level;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (this.side)
        {
            case 0: // ask price
                final QuoteFragment quoteFragment1 = this.target;
                final Quote quote1 = quoteFragment1.quote;
                final double askPrice = quote1.askPrices[this.level];
                // Plain concatenation, so 12.5 becomes "12.5"; the formatted text is used only
                // under isFlagH1.
                String px = askPrice + "";
                // Under isFlagH1 the clicked level's own price is dropped and the price is rebuilt
                // from level 0. For a spread exchange or market with a spread table set, the loop
                // adds an up-step level-1 times, with each step looked up at the current price.
                // For example, top 10.00 with a step of 0.02 and level 3 gives 10.04; levels 0 and
                // 1 get no step. Otherwise the formatted top price is used for every level.
                if (ExtendedApplication.isFlagH1)
                {
                    // start from the top price and step by the spread for each deeper level
                    double topPrice = quote1.askPrices[0];
                    AuthManager authManager = AuthManager.instance;
                    //spread is added
                    if ((authManager.isSpreadExchange(quoteFragment1.quote.getExchangeCode()) || authManager.isSpreadMarket(quote1.market))
                          && quoteFragment1.spreadTableCode != "")
                    {
                        for (int i = 1; i < level; i++) {
                            if (topPrice > 0) {
                                topPrice += LanguageUtils.getUpStep(quoteFragment1.spreadTableCode, topPrice);
                            }
                        }
                    }
                    px = Formats.formatPrice(topPrice);
                }

                // A new buy order screen is opened only when none exists; an open one just
                // receives the new price below.
                if (OrderInputFragment.getSharedInstance() == null)
                    ConnectionWrapper.getWrapperInstance().openBuyOrder(quoteFragment1, quoteFragment1.quote.getExchangeCode(), quoteFragment1.quote.getCode(), quoteFragment1.orderContext);

                final TradeWrapper conn = ConnectionWrapper.getWrapperInstance();
                conn.setOrderPrice(px);
                break;
            default: // bid price
                final QuoteFragment quoteFragment2 = this.target;
                final Quote quote2 = quoteFragment2.quote;
                final double bidPrice = quote2.bidPrices[this.level];
                String px1 = bidPrice + "";
                // The bid branch mirrors the ask branch but subtracts down-steps. For example, top
                // 10.00 with a step of 0.02 and level 3 gives 9.96. The topPrice > 0 check stops
                // stepping once the price is no longer positive.
                if (ExtendedApplication.isFlagH1)
                {
                    // start from the top price and step by the spread for each deeper level
                    double topPrice = quote2.bidPrices[0];
                    AuthManager authManager = AuthManager.instance;
                    //SPREAD is deducted
                    if ((authManager.isSpreadExchange(quoteFragment2.quote.getExchangeCode()) || authManager.isSpreadMarket(quote2.market))
                            && quoteFragment2.spreadTableCode != "")
                    {
                        for (int i = 1; i < level; i++) {
                            if (topPrice > 0) {
                                topPrice -= LanguageUtils.getDownStep(quoteFragment2.spreadTableCode, topPrice);
                            }
                        }
                    }
                    px1 = Formats.formatPrice(topPrice);
                }

                // A sell order screen is opened only when no order screen exists yet.
                if (OrderInputFragment.getSharedInstance() == null)
                    ConnectionWrapper.getWrapperInstance().openSellOrder(quoteFragment2, quoteFragment2.quote.getExchangeCode(), quoteFragment2.quote.getCode(), quoteFragment2.orderContext);

                final TradeWrapper conn2 = ConnectionWrapper.getWrapperInstance();
                conn2.setOrderPrice(px1);
                break;
        }
    }
}
