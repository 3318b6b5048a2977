package hk.com.lanberel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

/** The web screens: each one opened by its caller loads an address built from the settings that a stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class SecWebViewActivityTest {

    /** Builds the web screen the intent starts and returns the address its web view loaded. */
    @SuppressWarnings("unchecked")
    static String loaded(Intent started) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf((WebView) screen.findViewById(R.id.contentWebView)).getLastLoadedUrl();
    }

    /** The page the stand-in serves at url. */
    static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeFooterOpensTheDisclaimerPage() throws Exception {
        AuthManager.instance.clearSession();
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();

        main.findViewById(R.id.leftFooterBarDisclaimerButton).performClick();
        String url = loaded(shadowOf(main).getNextStartedActivity());

        assertEquals(ExtendedApplication.disclaimerUrl + "&lang=en", url);
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertTrue(page(url).contains("<h1>Disclaimer</h1>"));
    }
}
