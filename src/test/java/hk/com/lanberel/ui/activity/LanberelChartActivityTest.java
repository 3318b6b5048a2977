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
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.ui.fragment.Session;
import hk.com.lanberel.ui.view.WinnerLandScapeView;
import settings.ConditionSettings;

/** The landscape chart screen, opened by turning a market detail: the product's price history from the market-data stand-in, drawn by its chart view. */
@RunWith(RobolectricTestRunner.class)
public class LanberelChartActivityTest {

    /** The product's market detail, turned to landscape: the landscape chart that it starts. */
    static LanberelChartActivity open(String exchange, String product, String suffix) throws Exception {
        Start.standIns();
        ConditionSettings.getInstance().setProduct_code(product);
        ConditionSettings.getInstance().setExchange_code(exchange);
        ActivityController<CNMarketDetailActivity> detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup();
        Configuration landscape = new Configuration(detail.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning the detail screen to landscape makes it start the chart screen, and the started
        // intent is then taken from its shadow.
        detail.configurationChange(landscape);
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(LanberelChartActivity.class.getName(), intent.getComponent().getClassName());
        // The mainExchange extra carries the market suffix: HK for HKEX and SZ for the Shenzhen
        // product.
        assertEquals(suffix, intent.getStringExtra("mainExchange"));
        // The shared settings are reset before the chart screen is built. The later productCode
        // check then shows the product reached the chart after these settings were cleared.
        ConditionSettings.getInstance().reset();
        return Robolectric.buildActivity(LanberelChartActivity.class, intent).setup().get();
    }

    /** The closes that the stand-in serves for symbol and the period ftype; dated by the clock's today. */
    static double[] served(String symbol, String ftype) throws Exception {
        JSONArray served;
        // Requests hdata.php for the symbol and period with delay=1, then takes the list array
        // from the JSON reply.
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "hdata.php?symbol=" + symbol + "&delay=1&ftype=" + ftype).openStream()) {
            served = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
        }
        // The served series must end on today's date by the local clock.
        assertTrue(served.getJSONObject(served.length() - 1).getString("date").startsWith(LocalDate.now().toString()));
        double[] closes = new double[served.length()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = served.getJSONObject(i).getDouble("close");
        }
        return closes;
    }

    @Test
    public void eachPeriodTabShowsItsOwnSeriesOfTheProduct() throws Exception {
        LanberelChartActivity screen = open("HKEX", "00700", "HK");
        Session.await(() -> screen.chartView.loadState != 1);
        assertEquals(2, screen.chartView.loadState);
        assertEquals("00700", screen.chartView.productCode);

        Set<List<Double>> shown = new HashSet<>();
        for (int tab = WinnerLandScapeView.TAB_FTYPES.length - 1; tab >= 0; tab--) {
            screen.chartView.tabView.getChildAt(tab).performClick();
            double[] closes = served("00700.HK", WinnerLandScapeView.TAB_FTYPES[tab]);
            // The length check together with loadState 2 keeps the wait from ending on the
            // previous tab's series while the new one loads.
            assertTrue(Session.await(() -> screen.chartView.loadState == 2 && screen.chartView.closes().length == closes.length));
            assertTrue(closes.length > 1);
            assertArrayEquals(closes, screen.chartView.closes(), 1e-9);
            shown.add(Arrays.stream(closes).boxed().collect(Collectors.toList()));
        }
        // Each tab's series goes into a set. Four distinct entries show the tabs did not all show
        // one shared series.
        assertEquals(4, shown.size());
    }

    /** A Shenzhen stock (code not starting with 6) asks for its series under the Shenzhen suffix. */
    @Test
    public void shenzhenProductShowsItsSeries() throws Exception {
        LanberelChartActivity screen = open("SZA", "000002", "SZ");
        Session.await(() -> screen.chartView.loadState != 1);
        assertEquals(2, screen.chartView.loadState);
        // Compares against whichever tab is selected when the screen opens, using symbol
        // 000002.SZ.
        assertArrayEquals(served("000002.SZ", WinnerLandScapeView.TAB_FTYPES[screen.chartView.selectedTab]), screen.chartView.closes(), 1e-9);
    }

    @Test
    public void unknownProductLeavesTheChartEmpty() throws Exception {
        LanberelChartActivity screen = open("HKEX", "99999", "HK");
        Session.await(() -> screen.chartView.loadState != 1);

        assertEquals(0, screen.chartView.loadState);
        assertEquals(0, screen.chartView.closes().length);
    }
}
