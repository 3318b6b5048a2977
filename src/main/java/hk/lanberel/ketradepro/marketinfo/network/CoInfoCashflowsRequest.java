/*
 * Asks for one stock's profit and per-share periods. encode sends a null code as an empty value,
 * and a null market drops "&market", so "00005" with "HKEX" gives
 * "coinfo/cashflow?code=00005&market=HKEX".
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;

/** Profit and per-share figures of one stock: "coinfo/cashflow?code=00700&market=HKEX". */
public class CoInfoCashflowsRequest extends MarketInfoRequest<CoInfoCashflows> {
    public final String code;
    public final String market;

    public CoInfoCashflowsRequest(String code, String market) {
        super(CoInfoCashflows.class);
        this.code = code;
        this.market = market;
    }

    @Override
    public String getPath() {
        return "coinfo/cashflow?code=" + encode(code) + (market == null ? "" : "&market=" + encode(market));
    }
}
