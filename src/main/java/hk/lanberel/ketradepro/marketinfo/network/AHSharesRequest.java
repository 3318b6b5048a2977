package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;

/** All A/H share pairs with prices and premium: "ahshares?license=1". */
public class AHSharesRequest extends MarketInfoRequest<AHShares> {
    public final int license;

    public AHSharesRequest(int license) {
        super(AHShares.class);
        this.license = license;
    }

    @Override
    public String getPath() {
        return "ahshares?license=" + license;
    }
}
