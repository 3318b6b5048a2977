package hk.com.lanberel.LanberelAuthenticator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback.ActionReceiver;
import auth.otp.OtpType;
import barcode.ScanResult;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import info.AppInfo;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import otp.AccountDatabase;
import scanner.ScanResultHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Scans a broker's registration QR code and registers a software token with it. The code is a
 * URL whose query holds site_id, client_acc, expiry_date (yyyyMMdd) and isGtsLiteUser. The
 * registration service is the application's softwareTokenRegistrationUrl (scheme, host and
 * path); only when that is unset does an http(s) code name the service itself. A valid code is announced as "scanQRcode_OTPCorrect"; the
 * ActionReceiver (kind 11) registered here then runs TaskRunner kind 13, which calls the service
 * and hands the outcome to showResult. A new token is stored time-based, with the returned
 * sw_token as its Base32 secret, under accountName().
 */
public class LanberelQRScannerView extends ZXingScannerView implements ScanResultHandler {

    private static final String TAG = "LanberelQRScanner";

    public String scheme;
    public String host;
    public String path;
    public String siteId;
    public String clientAcc;
    public String expiryDate;
    public String gtsLiteUser = "N";

    public String swToken;
    public String brokerName;
    public String brokerImage;
    public String brokerInfoUrl;
    public String registrationId;

    private ActionReceiver receiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LanberelQRScannerView(Context context) {
        super(context);
        setAutoFocus(true);
        setSquareViewFinder(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver = new ActionReceiver(this, 11);
        IntentFilter filter = new IntentFilter("scanQRcode");
        filter.addAction("scanQRcode_OTPCorrect");
        getContext().registerReceiver(receiver, filter);
        AppInfo.qrScanner = this;
        startScanning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        if (AppInfo.qrScanner == this) {
            AppInfo.qrScanner = null;
        }
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }

    public void startScanning() {
        setResultHandler(this);
        startCamera();
    }

    /** Name under which the token is stored: site, account, expiry, registration id, account. */
    public String accountName() {
        return siteId + "&&" + clientAcc + "&&" + expiryDate + "&&" + registrationId + "&&" + clientAcc;
    }

    @Override
    public void onScanResult(ScanResult result) {
        String text = result.getText() == null ? "" : result.getText().trim();
        if (text.toLowerCase(Locale.US).startsWith("otpauth://")) {
            // A plain authenticator key: the local account list takes it.
            Intent intent = new Intent(getContext(), AuthenticatorActivity.class);
            intent.setAction(AuthenticatorActivity.ACTION_SCAN).setData(Uri.parse(text));
            getContext().startActivity(intent);
            return;
        }
        if (!parse(text)) {
            showResult(1, getResources().getString(R.string.otp_invalid_registration_code));
            return;
        }
        getContext().sendBroadcast(new Intent("scanQRcode_OTPCorrect").setPackage(getContext().getPackageName()));
    }

    /** Fills the registration fields from a scanned code; false for a code that is not one. */
    public boolean parse(String text) {
        Uri uri = Uri.parse(text);
        if (!uri.isHierarchical()) {
            return false;
        }
        String site = uri.getQueryParameter("site_id");
        String account = uri.getQueryParameter("client_acc");
        if (site == null || site.isEmpty() || account == null || account.isEmpty()) {
            return false;
        }
        String expiry = uri.getQueryParameter("expiry_date");
        if (expiry != null && isExpired(expiry)) {
            return false;
        }
        Uri service = Uri.parse(registrationUrl());
        if (service.getScheme() == null || service.getEncodedAuthority() == null) {
            String qrScheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
            if (!qrScheme.equals("http") && !qrScheme.equals("https")) {
                return false;
            }
            service = uri;
        }
        scheme = service.getScheme();
        host = service.getEncodedAuthority();
        path = service.getEncodedPath() == null ? "" : service.getEncodedPath();
        siteId = site;
        clientAcc = account;
        expiryDate = expiry == null ? "" : expiry;
        String lite = uri.getQueryParameter("isGtsLiteUser");
        gtsLiteUser = lite == null ? "N" : lite;
        return true;
    }

    static boolean isExpired(String expiry) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(expiry);
            return date.getTime() + 24L * 3600L * 1000L < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    static String registrationUrl() {
        String url = ExtendedApplication.instance.softwareTokenRegistrationUrl;
        return url == null ? "" : url;
    }

    /**
     * Code 0: the token is stored, with the broker's name and logo for its row, and message is
     * shown. Code 1: message is shown and scanning resumes.
     */
    public void showResult(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0 && swToken != null) {
                    new AccountDatabase(getContext()).update(accountName(), swToken, null, OtpType.TOTP, null);
                    if (registrationId != null) {
                        AppInfo.brokerNames.put(registrationId, brokerName);
                        AppInfo.brokerLogos.put(registrationId, brokerImage);
                    }
                }
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_ok_title, (dialog, which) -> {
                            if (code != 0) {
                                resumeCameraPreview(LanberelQRScannerView.this);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Tells the registration service how the user answered a broker's confirmation request
     * (result code "0" confirmed, "10001" rejected). Runs on its own thread; failures are logged.
     */
    public static void reportDialogResult(final String accountId, final String resultCode, final String regId,
            final String userId, final String brokerId, final String message) {
        final String base = registrationUrl();
        if (base.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Uri service = Uri.parse(base);
                    String url = service.getScheme() + "://" + service.getEncodedAuthority() + service.getEncodedPath()
                            + "?action=confirm&account_id=" + encode(accountId) + "&result_code=" + encode(resultCode)
                            + "&registration_id=" + encode(regId) + "&user_id=" + encode(userId)
                            + "&broker_id=" + encode(brokerId) + "&message=" + encode(message);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    Log.i(TAG, "confirmation reported: " + connection.getResponseCode());
                } catch (IOException e) {
                    Log.w(TAG, "confirmation not reported", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "otp-confirm").start();
    }

    static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
