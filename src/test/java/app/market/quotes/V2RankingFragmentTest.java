/*
 * Tests V2RankingFragment as the Top20Stock page of the market tabs. It logs in with
 * Session.loginAgain and turns on multiMarket and a real-time licence. It then opens the host on
 * Top20Stock and waits until every row has a non-zero nominal. The rows' exchange:code list is
 * compared with the ranking string AccountSummaryStore holds for the RANK quote. tearDown puts
 * multiMarket and licenseType back for the other tests.
 */
package app.market.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.AccountSummaryStore;
import api.AuthManager;
import app.config.MarketTabItem;
import config.AppConfig;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.Session;
import hk.lanberel.ketradepro.marketinfo.models.Quote;

/** The live ranking page of the market tabs: the trading server's ranking, priced by its feed. */
@RunWith(RobolectricTestRunner.class)
public class V2RankingFragmentTest {

    @After
    public void tearDown() {
        ExtendedApplication.multiMarket = false;
        AppConfig.getInstance().licenseType = -1;
    }

    /**
     * True only when there is at least one quote and none has a nominal of 0. An empty page counts
     * as not priced, so the wait keeps polling.
     */
    static boolean priced(MarketStockQuoteFragment page) {
        if (page.quotes.size() == 0) {
            return false;
        }
        for (Quote q : page.quotes) {
            if (q.nominal == 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void topStocksTabShowsTheFeedsRankingPricedByTheFeed() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = Session.loginAgain("demo", "demo1234");
        Session.await(() -> AuthManager.instance.isLoggedIn());
        assertTrue(AuthManager.instance.isLoggedIn());

        // the stand-in's ranking spans its markets: each row is priced on its own exchange
        ExtendedApplication.multiMarket = true;
        AppConfig.getInstance().licenseType = 1;
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        MarketTableHostFragment host = new MarketTableHostFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.setCurrentTabItem(MarketTabItem.Top20Stock);
        V2RankingFragment page = (V2RankingFragment) host.getSelectedFragment();
        // The page asks for the HKEX ranking under this exact code.
        assertEquals("HKEX:ALL-GP", page.getV2RankingCode());
        Session.await(() -> priced(page));

        assertTrue(priced(page));
        // the rows are the feed's ranking, in its order (prices move on, so the order is the feed's)
        StringBuilder shown = new StringBuilder();
        for (Quote q : page.quotes) {
            shown.append(shown.length() > 0 ? "," : "").append(q.getExchangeCode()).append(':').append(q.getCode());
        }
        // The ranking string is compared after dropping a "*" that follows a colon, so an entry
        // "X:*Y" compares as "X:Y". The rows must match the feed's order entry for entry.
        String ranking = AccountSummaryStore.getValue(AccountSummaryStore.getInstance().getQuote("RANK", "HKEX:ALL-GP"), 128);
        assertEquals(ranking.replace(":*", ":"), shown.toString());
        // reloadData rebinds the list before row 0 is read, so the first row shows the first
        // quote's code.
        page.reloadData();
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        assertEquals(page.quotes.get(0).getCode(), ((TextView) row.findViewById(R.id.left_textview1)).getText().toString());
    }
}
