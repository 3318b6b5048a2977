package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One company listed both in Hong Kong (H share, HKD) and on the mainland (A share, RMB).
 * premium is how far the H price lies above the A price converted to HKD, in percent.
 */
public class AHStock implements Serializable {
    public String name;
    public String hCode;
    public String aCode;
    public double hNominal;
    public double aNominal;
    public double hClose;
    public double aClose;
    public double hChangePer;
    public double aChangePer;
    public double premium;
    public String response = "";
    /** HKD for one RMB; negative until known. */
    public double rateRMBToHKD = -1;

    public String gethCode() {
        return hCode;
    }

    public String getaCode() {
        return aCode;
    }

    public String getFormatedNameString() {
        return (name == null ? "" : name) + "\n" + hCode + " / " + aCode;
    }

    public void setRateRMBToHKD(double rate) {
        this.rateRMBToHKD = rate;
    }

    /**
     * The RMB to HKD rate implied by the prices and the premium: premium = (H - A*r) / (A*r) * 100,
     * so r = H / (A * (1 + premium/100)). Returns -1 when it cannot be derived.
     */
    public double deriveRMBToHKD() {
        if (aNominal == 0 || hNominal == 0 || premium <= -100) {
            return -1;
        }
        return hNominal / (aNominal * (1 + premium / 100d));
    }

    /**
     * Takes nominal (field 1) and previous close (field 3) of both legs from the price feed
     * and recomputes the changes and, once the rate is known, the premium.
     */
    public void updateQuoteFromPriceDictLiteWithHPrice(HashMap hPrice, HashMap aPrice) {
        hNominal = Quote.parse((String) hPrice.get(1));
        aNominal = Quote.parse((String) aPrice.get(1));
        hClose = Quote.parse((String) hPrice.get(3));
        aClose = Quote.parse((String) aPrice.get(3));
        hChangePer = hClose == 0 ? 0 : (hNominal - hClose) / hClose * 100d;
        aChangePer = aClose == 0 ? 0 : (aNominal - aClose) / aClose * 100d;
        if (rateRMBToHKD > 0 && aNominal != 0) {
            premium = (hNominal - aNominal * rateRMBToHKD) / (aNominal * rateRMBToHKD) * 100d;
        }
    }
}
