package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;

/** The dividends page of the company-info tabs, filled from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoInfoDividendFragmentTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dividendsOfTheStockAreListedWithTheirDates() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        CompanyInfoTabFragment tabs = new CompanyInfoTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.selectTab(3);
        tabs.setStockCode("00005");
        CoInfoDividendFragment page = (CoInfoDividendFragment) tabs.getSelectedFragment();
        await(() -> page.dividends != null);

        assertTrue(page.dividends.getList().size() > 0);
        for (Dividend d : page.dividends.getList()) {
            assertEquals("00005", d.getStockCode());
        }
        assertTrue(page.listView.getAdapter().getCount() == page.dividends.getList().size());
        Dividend first = page.dividends.getList().get(0);
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        String dates = ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
        assertTrue(dates.contains("Ex " + first.getExDate()) && dates.contains("Pay " + first.getPayDate()));
    }
}
