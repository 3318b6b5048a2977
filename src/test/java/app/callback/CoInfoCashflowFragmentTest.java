package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflow;

/** The cash-flow page of the company-info tabs, filled from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoInfoCashflowFragmentTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cashFlowShowsSignedGrowthOfTwoPeriods() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        CompanyInfoTabFragment tabs = new CompanyInfoTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.selectTab(2);
        tabs.setStockCode("00700");
        CoInfoCashflowFragment page = (CoInfoCashflowFragment) tabs.getSelectedFragment();
        await(() -> page.cashflows != null);

        assertEquals(10, page.listView.getAdapter().getCount());
        CoInfoCashflow latest = page.cashflows.getList().get(0);
        View growth = page.listView.getAdapter().getView(1, null, page.listView);
        assertEquals(page.getString(R.string.coinfo_netprofit_growth), ((TextView) ((ViewGroup) growth).getChildAt(0)).getText().toString());
        assertEquals(String.format("%+.2f", latest.netProfitGrowth), ((TextView) ((ViewGroup) growth).getChildAt(1)).getText().toString());
        assertTrue(page.col2TitleView.getText().toString().matches("\\d{4}/\\d{2}"));
    }
}
