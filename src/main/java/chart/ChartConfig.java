package chart;

import java.util.Locale;

/**
 * What the chart screen plots: the product code ("00700.HK"), the delay type ("0" real-time,
 * "1" delayed) and the data URL format of the product's exchange, whose %s place holders take
 * the product code, the delay type and the frequency type in that order.
 */
public final class ChartConfig {
    private static final ChartConfig defaultConfig = new ChartConfig();

    public String urlFormat;
    public String delayType = "1";
    public String productCode;

    public static ChartConfig getDefault() {
        return defaultConfig;
    }

    public void setURLFormat(String urlFormat) {
        this.urlFormat = urlFormat;
    }

    public void setDelayType(String delayType) {
        this.delayType = delayType;
    }

    public String getDelayType() {
        return delayType;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductCode() {
        return productCode;
    }

    /** The data URL for one frequency type (e.g. "D" daily, "W" weekly), or null without a format. */
    public String getDataUrl(String frequencyType) {
        if (urlFormat == null || urlFormat.isEmpty() || productCode == null) {
            return null;
        }
        return String.format(Locale.US, urlFormat, productCode, delayType, frequencyType);
    }
}
