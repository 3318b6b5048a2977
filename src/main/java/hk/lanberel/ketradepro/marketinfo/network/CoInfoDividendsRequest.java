/*
 * Requests one stock's dividend history into CoInfoDividends; the code is URL-encoded, so a null
 * code yields "coinfo/dividends?code=" with an empty value.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;

/** Dividend history of one stock: "coinfo/dividends?code=00700". */
public class CoInfoDividendsRequest extends MarketInfoRequest<CoInfoDividends> {
    public final String code;

    public CoInfoDividendsRequest(String code) {
        super(CoInfoDividends.class);
        this.code = code;
    }

    @Override
    public String getPath() {
        return "coinfo/dividends?code=" + encode(code);
    }
}
