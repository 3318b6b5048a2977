package androidx.appcompat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.AuthManager;
import app.market.quotes.MarketStockQuoteFragment;
import app.market.quotes.NewsListFragment;
import app.config.CenterTabItem;
import app.util.AppContext;
import app.wrapper.ConnectionWrapper;
import hk.com.lanberel.manager.ClickActionHandler;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.HomeBeforeLoginFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.fragment.QuoteBroadcastRunnable;
import hk.com.lanberel.ui.fragment.TradeTableFragment;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.product_master_response_product;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import settings.ConditionSettings;

/**
 * Merged list/grid item-click listener. The selector picks what target is and what a click does:
 * 2 product search result (ProductListAdapter), 4 PortfolioFragment, 5 AccountSummaryFragment,
 * 7 TradeTableFragment, 9 HomeAfterLoginFragment, 10 HomeBeforeLoginFragment,
 * 13 CoInfoDividendFragment, 14 DividendListFragment, 17 MarketStockQuoteFragment,
 * 18 NewsListFragment.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    /** Extra of "CNReloadPrice": the price picked from the order book. */
    public static final String EXTRA_PRICE = "price";

    public final int type;
    /** The owner; ClickActionHandler case 1 reads it. */
    public final Object target;

    public ListItemClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = position >= 0 && position < parent.getCount() ? parent.getItemAtPosition(position) : null;
        switch (this.type) {
            case 2:
                // A product search result: remember it as the current product and open its quote.
                if (item instanceof product_master_response_product) {
                    product_master_response_product product = (product_master_response_product) item;
                    ConditionSettings settings = ConditionSettings.getInstance();
                    settings.reset();
                    settings.setProduct_code(product.product_code);
                    settings.setExchange_code(product.exchange_code);
                    settings.setProduct_name(product.product_name);
                    new QuoteBroadcastRunnable(0, product.product_code, product.exchange_code).run();
                }
                return;
            case 4: {
                // A portfolio position: open a sell order for it.
                PortfolioFragment fragment = (PortfolioFragment) this.target;
                if (fragment.adapter == null) {
                    return;
                }
                portfolio_response_product product = fragment.adapter.getPortfolioProduct(position);
                if (product != null) {
                    ConnectionWrapper.getWrapperInstance().openSellOrder(fragment, product.exchange_code, product.product_code, null);
                }
                return;
            }
            case 5: {
                // Any summary row: let the user pick the currency the summary is shown in.
                AccountSummaryFragment fragment = (AccountSummaryFragment) this.target;
                String[] currencies = AuthManager.instance.getClientCCY().getCCYForDisplay();
                if (currencies == null || currencies.length == 0 || fragment.getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(fragment.getActivity())
                        .setItems(currencies, new ClickActionHandler(this, currencies, 1))
                        .create()
                        .show();
                return;
            }
            case 7: {
                // An order-book level: hand its price to the order input.
                TradeTableFragment fragment = (TradeTableFragment) this.target;
                if (fragment.quote == null || position < 0) {
                    return;
                }
                double[] prices = "ask".equals(fragment.side) ? fragment.quote.askPrices : fragment.quote.bidPrices;
                if (position < prices.length && prices[position] > 0.0) {
                    Intent intent = new Intent("CNReloadPrice");
                    intent.putExtra(EXTRA_PRICE, String.valueOf(prices[position]));
                    AppContext.getGlobalContext().sendBroadcast(intent);
                }
                return;
            }
            case 9: {
                // Home tiles are the drawer items 1..10 in the same order (0 is home itself).
                HomeAfterLoginFragment fragment = (HomeAfterLoginFragment) this.target;
                Activity activity = fragment.getActivity();
                if (activity instanceof BeforeLoginMainActivity) {
                    ((BeforeLoginMainActivity) activity).selectPage(position + 1);
                }
                return;
            }
            case 10: {
                // Before login every service needs a session: any tile opens the login page.
                HomeBeforeLoginFragment fragment = (HomeBeforeLoginFragment) this.target;
                Activity activity = fragment.getActivity();
                if (activity instanceof BeforeLoginMainActivity) {
                    ((BeforeLoginMainActivity) activity).selectPage(1);
                }
                return;
            }
            case 13:
            case 14:
                // A dividend row: show the quote of its stock.
                if (item instanceof Dividend) {
                    openQuote(((Dividend) item).getStockCode());
                }
                return;
            case 17: {
                MarketStockQuoteFragment fragment = (MarketStockQuoteFragment) this.target;
                if (item instanceof Quote) {
                    Quote quote = (Quote) item;
                    Intent intent = new Intent("CNGotoQuote");
                    intent.putExtra("AYStockCode", quote.getCode());
                    intent.putExtra("AYExchangeCode", quote.getExchangeCode());
                    AppContext.getGlobalContext().sendBroadcast(intent);
                } else if (fragment.hasMore) {
                    // The trailing "more" row asks for the next page.
                    MarketStockQuoteFragment.loadNextPage(fragment);
                }
                return;
            }
            case 18: {
                NewsListFragment fragment = (NewsListFragment) this.target;
                if (item instanceof News) {
                    fragment.onNewsClick((News) item);
                }
                return;
            }
            default:
                return;
        }
    }

    /** Switches the centre tab to the quote page, then asks it to load the stock. */
    private static void openQuote(String stockCode) {
        if (stockCode == null || stockCode.isEmpty()) {
            return;
        }
        Intent intent = new Intent("CenterTabAction");
        intent.putExtra("TabItemKey", CenterTabItem.Quote);
        AppContext.getGlobalContext().sendBroadcast(intent);
        AppContext.postDelayed(new QuoteBroadcastRunnable(0, stockCode, "HKEX"), 100L);
    }
}
