/*
 * Fetches one page of the market-wide dividend list into Dividends. Page number and size are fixed
 * at construction and written into the query unchecked, so (2, 10) gives
 * "dividends?page=2&size=10".
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.Dividends;

/** One page of the market's dividend announcements, latest first: "dividends?page=1&size=10". */
public class DividendsRequest extends MarketInfoRequest<Dividends> {
    public final int pageNumber;
    public final int pageSize;

    public DividendsRequest(int pageNumber, int pageSize) {
        super(Dividends.class);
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
        return "dividends?page=" + pageNumber + "&size=" + pageSize;
    }
}
