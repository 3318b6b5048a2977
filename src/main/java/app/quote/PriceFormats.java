package app.quote;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import trade.message.SecurityCode;

/**
 * Price formats of the binary market-data models, chosen by the security's market
 * (codeType & 0xf000): Hong Kong prices with three decimals, others with two.
 */
public final class PriceFormats {

    public static final int MARKET_HK = 0x2000;

    /** Percent figures with two decimals. */
    public static final DecimalFormat percentFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private PriceFormats() {
    }

    public static NumberFormat forSecurity(SecurityCode code) {
        int market = code == null ? 0 : code.getMarket();
        String pattern = market == MARKET_HK ? "0.000" : "0.00";
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
