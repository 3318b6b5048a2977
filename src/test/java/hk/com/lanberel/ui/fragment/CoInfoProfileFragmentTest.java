package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.callback.CompanyInfoTabFragment;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import settings.ConditionSettings;

/** The profile page, the first of the company-info tabs, for the stock last quoted. */
@RunWith(RobolectricTestRunner.class)
public class CoInfoProfileFragmentTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileOfTheQuotedStockShowsChairmanAndIndustry() throws Exception {
        Start.standIns();
        ConditionSettings.getInstance().setProduct_code("00700");
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        CompanyInfoTabFragment tabs = new CompanyInfoTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.onVisible();
        CoInfoProfileFragment page = (CoInfoProfileFragment) tabs.getSelectedFragment();
        await(() -> page.profile != null);

        String shown = page.profileView.getText().toString();
        assertTrue(shown.contains(page.getString(R.string.coinfo_profile_chaireman) + ":  " + page.profile.getChaireman() + "\n"));
        assertTrue(shown.contains(page.getString(R.string.coinfo_profile_industry) + ":  " + page.profile.getIndustry() + "\n"));
        assertTrue(page.profile.getIndustry().length() > 0);
        ConditionSettings.getInstance().reset();
    }
}
