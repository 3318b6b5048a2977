package app.callback;

import app.market.quotes.BaseTabFragment;

import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceManager;

/**
 * A page of market information that loads over the market-info spice manager. When the page
 * is shown, onVisible refreshes it (by default only while it holds nothing); when hidden, its
 * automatic refreshing stops. Paged lists keep their paging state in hasMorePages/currentPage.
 */
public class BaseListFragment extends BaseTabFragment implements CounterIdHolder {
    public boolean hasMorePages;
    public int currentPage = 1;
    /** Set by the tab container from the user's setting; a page with an index bar hides it. */
    public boolean indexBarDisabled;
    /** Whether this page has loaded data at least once. */
    public boolean loaded;
    /** The stock the centre tabs hand from page to page (MainTabFragment). */
    public String counterID;

    public BaseListFragment() {
    }

    public BaseListFragment(int i) {
        super(i);
    }

    @Override
    public String getCounterID() {
        return counterID;
    }

    @Override
    public void setCounterID(String counterId) {
        this.counterID = counterId;
    }

    public BaseSpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public void onShown() {
        super.onShown();
        onVisible();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        stopAutoRefresh();
    }

    /** The page became visible. */
    public void onVisible() {
        refreshIfEmpty();
    }

    /** Loads the page only when it has not loaded yet. */
    public void refreshIfEmpty() {
        if (!loaded) {
            loaded = true;
            refreshMarketInfo();
        }
    }

    /** Sends the page's request(s); the listener stores the result and calls reloadData. */
    public void refreshMarketInfo() {
    }

    /** Redraws the page from the data it holds. */
    public void reloadData() {
    }

    /** The user asked for fresh data. */
    public void onRefresh() {
        refreshMarketInfo();
    }

    /** The page is left: stop any automatic refreshing. */
    public void stopRefresh() {
        stopAutoRefresh();
    }

    public void stopAutoRefresh() {
    }

    public void setIndexBarDisabled(boolean disabled) {
        this.indexBarDisabled = disabled;
    }
}
