/*
 * Builds the balance-sheet path for one stock with code and market URL-encoded; a null market
 * drops the market parameter, so code "00700" with no market gives "coinfo/balance?code=00700".
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;

/** Balance sheets of one stock: "coinfo/balance?code=00700&market=HKEX". */
public class CoInfoBalancesRequest extends MarketInfoRequest<CoInfoBalances> {
    public final String code;
    public final String market;

    public CoInfoBalancesRequest(String code, String market) {
        super(CoInfoBalances.class);
        this.code = code;
        this.market = market;
    }

    @Override
    public String getPath() {
        return "coinfo/balance?code=" + encode(code) + (market == null ? "" : "&market=" + encode(market));
    }
}
