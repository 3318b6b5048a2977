/*
 * Checks that the daily history drawn on the market detail's kline page matches, close for close,
 * what the server's history endpoint returns for one product. The product and exchange are set on
 * the ConditionSettings singleton before the activity is built, which is the only way the test
 * hands them over. The singleton is reset as soon as the chart has data, so the values do not
 * carry into other tests. The test then fetches the same endpoint itself and compares every close
 * price in order.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import settings.ConditionSettings;

/** The market detail's daily ("kline") page: the history requested by HistoryChartTask and drawn by its chart fragment. */
@RunWith(RobolectricTestRunner.class)
public class HistoryChartTaskTest {

    @Test
    public void dailyHistoryReachesTheChartView() throws Exception {
        Start.standIns();
        ConditionSettings.getInstance().setProduct_code("000002");
        ConditionSettings.getInstance().setExchange_code("SZA");
        Activity host = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
        host.findViewById(R.id.marketDetailKlineTab).performClick();
        // Runs the main-thread work queued by the tab click, so the fragment is in place before
        // findFragmentById.
        ShadowLooper.idleMainLooper();
        ChartOwnerFragment fragment = (ChartOwnerFragment) host.getFragmentManager().findFragmentById(R.id.marketDetailContentLayout);
        // The result is not asserted here. If no prices arrive, the size and array checks below
        // fail instead.
        Session.await(() -> fragment.chartView.prices.length > 0);
        ConditionSettings.getInstance().reset();

        JSONArray served;
        // The expected values come straight from the server's own reply rather than being written
        // into the test.
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "chart/history?exchange=SZA&code=000002").openStream()) {
            served = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
        }
        double[] closes = new double[served.length()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = served.getJSONObject(i).getDouble("close");
        }
        assertTrue(closes.length > 1);
        assertEquals(closes.length, fragment.chartData.size());
        // The 1e-9 tolerance allows only for float rounding. The chart must hold every close, in
        // the server's order.
        assertArrayEquals(closes, fragment.chartView.prices, 1e-9);
    }
}
