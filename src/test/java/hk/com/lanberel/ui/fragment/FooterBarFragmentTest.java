package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import api.AuthManager;
import app.listener.BlobDownloadBridge;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.SecWebViewActivity2;

/** The web screens: each one opened by its caller loads an address built from the settings that a stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class FooterBarFragmentTest {

    /** Builds the web screen the intent starts and returns its web view. */
    @SuppressWarnings("unchecked")
    static WebView open(Intent started) throws Exception {
        // Resolves the class from the intent's component name, so one helper can open any web
        // screen. The cast is unchecked, which is why that warning is suppressed.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        ShadowLooper.idleMainLooper();
        return (WebView) screen.findViewById(R.id.contentWebView);
    }

    /** The page the stand-in serves at url. */
    static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the failure message, so a wrong address shows up in the report.
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeFooterOpensTheDisclaimerPage() throws Exception {
        // Clears any session first so the launch lands on the before-login host.
        AuthManager.instance.clearSession();
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();

        main.findViewById(R.id.leftFooterBarDisclaimerButton).performClick();
        WebView view = open(shadowOf(main).getNextStartedActivity());
        String url = shadowOf(view).getLastLoadedUrl();

        // The disclaimer address gets the app language appended as &lang=en.
        assertEquals(ExtendedApplication.disclaimerUrl + "&lang=en", url);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(page(url).contains("<h1>Disclaimer</h1>"));

        // The page hands a PDF over as a blob: its script passes it to the bridge, Base64.
        assertNotNull(shadowOf(view).getDownloadListener());
        ((BlobDownloadBridge) shadowOf(view).getJavascriptInterface("BlobDownloadBridge"))
                .downloadBlob(Base64.encodeToString("%PDF-1.4".getBytes(StandardCharsets.UTF_8), 0));
        // The bridge writes the decoded bytes to the public Downloads folder as
        // downloaded_blob_file.pdf. Reading them back must give the original text.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloaded_blob_file.pdf");
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void tabBarHomeLoadsTheHomePage() throws Exception {
        // Turns HKCN mode on before the login. The login then passes through a next step and the
        // agreement before reaching the web home screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingManager.KEY_HKCN_MODE, "Y").commit();
        WebView home = open(Session.agree(Session.next(Session.login("demo", "demo1234"))));
        String url = shadowOf(home).getLastLoadedUrl();

        // The home address continues after the configured base with an app_id parameter.
        assertTrue(url, url.startsWith(ExtendedApplication.homePageUrl + "&app_id="));
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(page(url).contains("<h1>Home</h1>"));

        // A stock link of the page opens in a new window: the second web page screen.
        String link = ExtendedApplication.mobileBaseUrl + "co_page.php?code=00700";
        // Simulates pressing a link: the hit test reports an anchor to the stock page. The chrome
        // client is then asked for a new window, marked as not a dialog and as a user gesture.
        shadowOf(home).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        shadowOf(home).getWebChromeClient().onCreateWindow(home, false, true, null);
        // The second screen's start is read from the application's record of started activities.
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecWebViewActivity2.class.getName(), second.getComponent().getClassName());
        // The second web screen loads the link unchanged.
        assertEquals(link, shadowOf(open(second)).getLastLoadedUrl());
        assertTrue(page(link).contains("<h1>00700 "));
        // Clears the session so later tests start logged out.
        AuthManager.instance.clearSession();
    }

    @Test
    public void orderHelpOpensTheConditionPageInTheAppLanguage() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Activity trade = Session.openTrade(main);

        // The help button belongs to the order input fragment's shared instance shown on the trade
        // screen.
        OrderInputFragment.getSharedInstance().helpImageButton.performClick();
        String url = shadowOf(open(shadowOf(trade).getNextStartedActivity())).getLastLoadedUrl();

        // The condition page address ends in the app language code, here en.
        assertEquals(ExtendedApplication.conditionUrl + "en", url);
        assertTrue(page(url).contains("<html lang=\"en\"><head><title>Conditional orders"));
        AuthManager.instance.clearSession();
    }
}
