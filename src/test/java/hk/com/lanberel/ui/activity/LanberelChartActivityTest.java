package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import settings.ConditionSettings;
import hk.com.lanberel.ui.fragment.Session;

/** The landscape chart screen, opened by turning a market detail: the product's price history from the market-data stand-in, drawn by its chart view. */
@RunWith(RobolectricTestRunner.class)
public class LanberelChartActivityTest {

    /** The product's market detail, turned to landscape: the landscape chart that it starts. */
    static LanberelChartActivity open(String exchange, String product) throws Exception {
        Start.standIns();
        ConditionSettings.getInstance().setProduct_code(product);
        ConditionSettings.getInstance().setExchange_code(exchange);
        ActivityController<CNMarketDetailActivity> detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup();
        Configuration landscape = new Configuration(detail.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        detail.configurationChange(landscape);
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(LanberelChartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("HK", intent.getStringExtra("mainExchange"));
        ConditionSettings.getInstance().reset();
        return Robolectric.buildActivity(LanberelChartActivity.class, intent).setup().get();
    }

    @Test
    public void dailyHistoryOfTheProductIsHandedToTheChartView() throws Exception {
        LanberelChartActivity screen = open("HKEX", "00700");
        Session.await(() -> screen.chartView.loadState != 1);

        JSONArray served;
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "hdata.php?symbol=00700.HK&delay=1&ftype=D").openStream()) {
            served = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
        }
        double[] closes = new double[served.length()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = served.getJSONObject(i).getDouble("close");
        }
        assertEquals(2, screen.chartView.loadState);
        assertEquals("00700", screen.chartView.productCode);
        assertTrue(closes.length > 1);
        assertArrayEquals(closes, screen.chartView.closes(), 1e-9);
    }

    @Test
    public void unknownProductLeavesTheChartEmpty() throws Exception {
        LanberelChartActivity screen = open("HKEX", "99999");
        Session.await(() -> screen.chartView.loadState != 1);

        assertEquals(0, screen.chartView.loadState);
        assertEquals(0, screen.chartView.closes().length);
    }
}
