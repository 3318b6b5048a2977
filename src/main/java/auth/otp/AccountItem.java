package auth.otp;

/**
 * One broker token row. accountInfo is the stored account name, "&&"-joined: site id, client
 * account, expiry date, registration id, shown account id (LanberelQRScannerView.accountName).
 */
public final class AccountItem {
    public final String accountInfo;
    public String pin;
    public boolean showNextOtp;
    public boolean nextOtpEnabled = true;
    public OtpType type;

    public AccountItem(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    @Override
    public String toString() {
        return accountInfo;
    }
}
