/*
 * Builds the quotes path for a market tab or an industry page, chosen by the setRequest overloads
 * before the request runs. A non-null industryCode selects the paged industry query; otherwise
 * only tab and license are sent and paging is ignored.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import app.config.MarketTabItem;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

/**
 * Quotes of one market tab ("quotes?tab=TopGainers&license=1"), or one page of an industry
 * ("quotes?industry=FIN&license=1&page=2&size=20"). license is the market-data licence type.
 */
public class StocksQuoteRequest extends MarketInfoRequest<StocksQuote> {
    public MarketTabItem tabItem;
    public String industryCode;
    public int license;
    public int pageNumber = 1;
    public int pageSize = 20;

    public StocksQuoteRequest() {
        super(StocksQuote.class);
    }

    public void setRequest(MarketTabItem tabItem, int license) {
        this.tabItem = tabItem;
        // Clearing industryCode switches back to the tab form; otherwise an earlier industry would
        // still win in getPath.
        this.industryCode = null;
        this.license = license;
    }

    public void setRequest(String industryCode, int license) {
        this.industryCode = industryCode;
        this.tabItem = MarketTabItem.Industry;
        this.license = license;
    }

    public void setRequest(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getPath() {
        if (industryCode != null) {
            return "quotes?industry=" + encode(industryCode) + "&license=" + license
                    + "&page=" + pageNumber + "&size=" + pageSize;
        }
        // A null tabItem falls back to MarketTabItem.None, so the path is still built.
        return "quotes?tab=" + (tabItem == null ? MarketTabItem.None : tabItem).name() + "&license=" + license;
    }
}
