package hk.com.lanberel.LanberelAuthenticator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.callback.ActionReceiver;
import app.receiver.MultiHandler;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;
import otp.AccountDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The broker's software-token registration page (softwareTokenRegistrationUrl plus the language
 * number) in a web view. The page may ask for the current code of a registered token through
 * the "LanberelToken" JavaScript interface; the code is written into its "otp" field. The page
 * session times out after TIMEOUT_MS without a "reset_timeout" broadcast, and the user is
 * offered a restart (DialogChoiceListener kind 21).
 */
public class LanberelRegistrationView extends LinearLayout {

    public static final long TIMEOUT_MS = 5 * 60 * 1000L;

    public final WebView browser;
    public CountDownTimer timeoutTimer;
    private ActionReceiver receiver;
    private boolean loaded;

    public LanberelRegistrationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        browser = new WebView(context);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new WebViewClient());
        browser.addJavascriptInterface(this, "LanberelToken");
        addView(browser, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The first run of exactly digits digits in text (JSON from the page or the server), or "".
     */
    public static String extractCode(int digits, String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + digits + "}(?!\\d)").matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver = new ActionReceiver(this, 12);
        getContext().registerReceiver(receiver, new IntentFilter("reset_timeout"));
        if (!loaded) {
            startRegistration(getContext(), true, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }

    /** Loads the registration page; reload forces a fresh load, clearCache drops cached pages. */
    public void startRegistration(Context context, boolean reload, boolean clearCache) {
        if (clearCache) {
            browser.clearCache(true);
        }
        if (reload || !loaded) {
            String base = ExtendedApplication.instance.softwareTokenRegistrationUrl;
            if (base != null && !base.isEmpty()) {
                browser.loadUrl(base + LanguageManager.instance.getAOSWebLangNum());
                loaded = true;
            }
        }
        refreshTimeout();
    }

    /** Restarts the page session's timeout. */
    public void refreshTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new CountDownTimer(TIMEOUT_MS, TIMEOUT_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isAttachedToWindow()) {
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.error_http_error)
                        .setPositiveButton(R.string.alert_ok_title, new DialogChoiceListener(LanberelRegistrationView.this, 21))
                        .show();
            }
        }.start();
    }

    private static boolean sameOrigin(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        Uri a = Uri.parse(expected);
        Uri b = Uri.parse(actual);
        return a.getScheme() != null && a.getHost() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    /** Called by the page: puts the token's current code for the site and account into the page. */
    @JavascriptInterface
    public void requestOtp(final String siteId, final String clientAcc) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!sameOrigin(ExtendedApplication.instance.softwareTokenRegistrationUrl, browser.getUrl())) {
                    return;
                }
                String json = "{\"otp\":\"" + AccountDatabase.generateOtp(getContext(), siteId, clientAcc) + "\"}";
                new MultiHandler(LanberelRegistrationView.this, 0).fillOtp(json);
            }
        });
    }
}
