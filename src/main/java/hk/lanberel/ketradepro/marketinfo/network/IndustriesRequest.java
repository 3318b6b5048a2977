package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.Industries;

/** The industry sectors with their stock counts: "industries". */
public class IndustriesRequest extends MarketInfoRequest<Industries> {
    public IndustriesRequest() {
        super(Industries.class);
    }

    @Override
    public String getPath() {
        return "industries";
    }
}
