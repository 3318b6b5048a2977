package hk.com.lanberel.xml.model;

/**
 * Reply to user_setting: the server's settings for this user, one element per setting
 * (kept in __fields by name). The accessors give each setting typed, with its default when the
 * server did not send it. Flags are "Y"/"N".
 */
public class user_setting_response extends XMLApiResponseMessage {
    /** The disclaimer page when the server names none; the application may set it. */
    public static String defaultMobileDisclaimerURL = "about:blank";

    public static String getDefaultMobileDisclaimerURL() {
        return defaultMobileDisclaimerURL;
    }

    private String text(String name, String def) {
        String v = __fields.get(name);
        return v == null ? def : v;
    }

    private boolean flag(String name) {
        return "Y".equalsIgnoreCase(text(name, "N"));
    }

    private int number(String name, int def) {
        try {
            return Integer.parseInt(text(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String WebAPIDataServerDomain() { return text("WebAPIDataServerDomain", ""); }
    public String LanberelFDServiceV2Token() { return text("LanberelFDServiceV2Token", ""); }
    public String CreditLimitCode() { return text("CreditLimitCode", ""); }
    public String FundCheckingEnabled() { return text("FundCheckingEnabled", ""); }
    public boolean DZHSSOEnabled() { return flag("DZHSSOEnabled"); }
    public boolean HideCNModeMarketCashAndStockQuery() { return flag("HideCNModeMarketCashAndStockQuery"); }
    public boolean PortfolioShowLoading() { return flag("PortfolioShowLoading"); }
    public boolean SkipAgreedMobDisclaimer() { return flag("SkipAgreedMobDisclaimer"); }
    public int MobDisclaimerVersion() { return number("MobDisclaimerVersion", 0); }
    public int OrderExpiryDateOffset() { return number("OrderExpiryDateOffset", 0); }
    public int OrderExpiryDateOffsetIncHoliday() { return number("OrderExpiryDateOffsetIncHoliday", 0); }
    /** Seconds before another OTP may be asked for. */
    public int ResendOTPTimeIntervalForSMS() { return number("ResendOTPTimeIntervalForSMS", 60); }
    public int ResendOTPTimeIntervalForEMAIL() { return number("ResendOTPTimeIntervalForEMAIL", 60); }
    /** Milliseconds between portfolio auto-refreshes; 0 turns auto-refresh off. */
    public int getPortfolioAutoRefreshTimeInterval() { return number("PortfolioAutoRefreshTimeInterval", 0); }
    public String getMobileDisclaimerURL() { return text("MobileDisclaimerURL", ""); }
    public String getMobileDisclaimerURLExtra() { return text("MobileDisclaimerURLExtra", ""); }
    public String getSoftwareTokenEncryptionKeyAndroid() { return text("SoftwareTokenEncryptionKeyAndroid", ""); }
    public String getSoftwareTokenTokenAppIdAndroid() { return text("SoftwareTokenTokenAppIdAndroid", ""); }
    public String getSoftwareTokenTokenStoreURLAndroid() { return text("SoftwareTokenTokenStoreURLAndroid", ""); }
    /** Trading mode: "S" securities, "D" derivatives, "SD" both. */
    public boolean isSecuritiesMode() { return text("TradingMode", "S").contains("S"); }
    public boolean isDerivativesMode() { return text("TradingMode", "S").contains("D"); }
    public boolean shouldIndexBarDisabled() { return flag("IndexBarDisabled"); }

    /** The chart URL template for a market (setting NVChartURL_&lt;market&gt;, else NVChartURL). */
    public String NVChartURLMapping(String market) {
        return text("NVChartURL_" + market, text("NVChartURL", ""));
    }

    /** Charts are offered for this market (comma-separated ChartMarkets). */
    public boolean shouldChartSupported(String market) {
        for (String m : text("ChartMarkets", "").split(",")) {
            if (m.equals(market)) {
                return true;
            }
        }
        return false;
    }
}
