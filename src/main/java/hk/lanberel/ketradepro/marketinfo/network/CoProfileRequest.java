/*
 * Requests one company's profile by a single encoded code; the code is final and set at
 * construction, so each stock needs its own request object.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;

/** Company profile of one stock: "coinfo/profile?code=00700". */
public class CoProfileRequest extends MarketInfoRequest<CoInfoProfile> {
    public final String code;

    public CoProfileRequest(String code) {
        super(CoInfoProfile.class);
        this.code = code;
    }

    @Override
    public String getPath() {
        return "coinfo/profile?code=" + encode(code);
    }
}
