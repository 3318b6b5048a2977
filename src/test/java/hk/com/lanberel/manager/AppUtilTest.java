package hk.com.lanberel.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import chart.ChartConfig;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import settings.ConditionSettings;
import hk.com.lanberel.ui.fragment.Session;

/** A stock's chart opened from a code: the exchange it belongs to, then its history on the charting screen. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @After
    public void dropChartSetting() {
        AuthManager.instance.getUserSetting().__fields.remove("NVChartURL_SHA");
        AuthManager.instance.getUserSetting().__fields.remove("NVChartURL_SZA");
        AuthManager.instance.clearSession();
    }

    @Test
    public void shanghaiCodeOpensItsDelayedDailyChart() throws Exception {
        // A code starting with 6 is charted as Shanghai, for example 600036 becomes the symbol
        // 600036.SH.
        opensDelayedDailyChart("600036", "SHA", "600036.SH");
    }

    /** A Shenzhen code (not starting with 6) is charted under the Shenzhen suffix. */
    @Test
    public void shenzhenCodeOpensItsDelayedDailyChart() throws Exception {
        opensDelayedDailyChart("000002", "SZA", "000002.SZ");
    }

    /** Opens code's chart, which must ask for symbol, and compares its closes with the stand-in's. */
    static void opensDelayedDailyChart(String code, String exchange, String symbol) throws Exception {
        Start.standIns();
        // The chart URL setting the server sends for the market, pointed at the stand-in.
        AuthManager.instance.getUserSetting().__fields.put("NVChartURL_" + exchange,
                ExtendedApplication.mktInfoBaseUrl + "hdata.php?symbol=%s&delay=%s&ftype=%s");
        // openChart starts the chart from topActivity, which is why the started intent is read
        // from this plain activity's shadow.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ExtendedApplication.topActivity = top;

        AppUtil.openChart(code);

        Intent chart = shadowOf(top).getNextStartedActivity();
        assertEquals(SLChartingViewController.class.getName(), chart.getComponent().getClassName());
        assertEquals(symbol, ChartConfig.getDefault().getProductCode());
        // Delay type "1" matches the delay=1 in the URL fetched below, so both sides ask for the
        // same series.
        assertEquals("1", ChartConfig.getDefault().getDelayType());
        SLChartingViewController screen = Robolectric.buildActivity(SLChartingViewController.class, chart).setup().get();
        // The result of the wait is not checked here; if no data comes, the comparison of closes
        // below fails instead.
        Session.await(() -> screen.chartData != null);

        JSONArray served;
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "hdata.php?symbol=" + symbol + "&delay=1&ftype=D").openStream()) {
            served = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
        }
        double[] closes = new double[served.length()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = served.getJSONObject(i).getDouble("close");
        }
        // Requires at least two closes, so two empty arrays cannot pass the comparison.
        assertTrue(closes.length > 1);
        assertArrayEquals(closes, screen.closes, 1e-9);
    }

    /** After login, a market detail's chart button: the server's chart setting, then a chart type picked in the popover. */
    @Test
    public void marketDetailChartFromServerSettingTakesPickedType() throws Exception {
        // Starts with no session, so loginTo goes through the login page as on a fresh launch.
        AuthManager.instance.clearSession();
        Start.loginTo(IGBSCAfterLoginMainActivity.class, "demo", "demo1234");
        // Product and exchange are set before the detail screen is built and reset right after, so
        // the screen picks them up during setup and nothing later sees them.
        ConditionSettings.getInstance().setProduct_code("00700");
        ConditionSettings.getInstance().setExchange_code("HKEX");
        CNMarketDetailActivity detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
        ConditionSettings.getInstance().reset();
        detail.findViewById(R.id.marketDetailChartButton).performClick();
        Intent chart = shadowOf(detail).getNextStartedActivity();
        SLChartingViewController screen = Robolectric.buildActivity(SLChartingViewController.class, chart).setup().get();
        Session.await(() -> screen.chartData != null);
        assertTrue(screen.closes.length > 1);

        // The anchor button opens the popover, whose first content child is the list of chart
        // types.
        screen.popoverView.anchorButton.performClick();
        ShadowLooper.idleMainLooper();
        ListView types = (ListView) screen.popoverView.contentView.getChildAt(0);
        // Clicking the third row picks type 2, and the anchor button's label becomes that type's
        // name.
        types.getAdapter().getView(2, null, types).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.chartType);
        assertEquals(SLChartingViewController.CHART_TYPES[2], screen.popoverView.anchorButton.getText().toString());
    }
}
