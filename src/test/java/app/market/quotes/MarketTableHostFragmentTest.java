/*
 * Tests MarketTableHostFragment by adding it to an ExtendedActivity and switching tabs with
 * setCurrentTabItem. It casts getSelectedFragment to the page class each tab uses. Each test waits
 * with Session.await until the page's list is filled, then checks the order of the rows and what
 * the first row's views show. setUp sets a real-time licence and turns off the server-ranking
 * flag. tearDown puts licenseType and phillipLogic back, since AppConfig is one shared instance
 * and a value left set would change the next test's tabs.
 */
package app.market.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.callback.MarketIndexesFragment;
import app.callback.MarketRankingFragment;
import app.callback.MarketTabFragment;
import app.callback.TabFragment;
import app.config.MarketTabItem;
import app.market.model.IndexesTabItem;
import config.AppConfig;
import settings.ConditionSettings;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.IndexPhillip;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ui.fragment.Session;

/** The market tab host in a plain screen of the app, its pages filled from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketTableHostFragmentTest {
    MarketTableHostFragment host;

    @Before
    public void setUp() throws Exception {
        Start.standIns();
        // Licence 1 is paired below with the real-time footer tip, and 0 with the delayed one.
        // tearDown resets it to -1.
        AppConfig.getInstance().licenseType = 1;
        // a build without the optional server-ranking feature: the tables come from market data
        ExtendedApplication.isFlagH1 = false;
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().licenseType = -1;
        AppConfig.getInstance().phillipLogic = false;
    }

    /**
     * Builds a fresh activity and host on each call. A test that changes AppConfig must do so
     * before calling this: the ranking test sets phillipLogic first and then sees three tabs.
     */
    void open() {
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        host = new MarketTableHostFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // Runs posted main-thread work so the host's first page is set up before a test switches
        // tabs.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the text of one view in a row by id. The cast fails if that id is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void top20TabListsStandInQuotesByTurnover() throws Exception {
        open();
        host.setCurrentTabItem(MarketTabItem.Top20Stock);
        MarketStockQuoteFragment page = (MarketStockQuoteFragment) host.getSelectedFragment();
        Session.await(() -> page.quotes.size() > 0);

        // More than one and at most 20 quotes, so the order loop below compares at least one pair.
        assertTrue(page.quotes.size() > 1 && page.quotes.size() <= 20);
        // Each adjacent pair must not rise in turnover; equal turnovers pass.
        for (int i = 1; i < page.quotes.size(); i++) {
            assertTrue(((Quote) page.quotes.get(i - 1)).turnover >= ((Quote) page.quotes.get(i)).turnover);
        }
        ListView list = page.listView;
        // A null convertView makes the adapter build a fresh row for position 0, so the check
        // reads what the adapter binds rather than a recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(((Quote) page.quotes.get(0)).getCode(), text(row, R.id.left_textview1));
        // With licence 1 the footer shows the real-time tip.
        assertEquals(page.getString(R.string.index_rt_tip), page.bottomTextView.getText().toString());
    }

    @Test
    public void ahTabShowsPairsWithPremium() throws Exception {
        open();
        host.setCurrentTabItem(MarketTabItem.AHShares);
        MarketStockQuoteFragment page = (MarketStockQuoteFragment) host.getSelectedFragment();
        Session.await(() -> page.ahShares.size() > 0);

        AHStock first = page.ahShares.get(0);
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        // The first column shows the H code, then " / ", then the A code.
        assertTrue(text(row, R.id.left_textview1).contains(first.gethCode() + " / " + first.getaCode()));
        // The premium is shown signed, with three decimals and a percent sign. A premium of
        // 12.3456 reads "+12.346%", and one of -0.5 reads "-0.500%".
        assertEquals(String.format("%+.3f%%", first.premium), text(row, R.id.mid_textview2));
        assertTrue(text(row, R.id.mid_textview1).contains("/"));
    }

    @Test
    public void phillipRankingsListTopGainersByChange() throws Exception {
        // Set before open() so the host builds the ranking tab set, which has three tabs.
        AppConfig.getInstance().phillipLogic = true;
        open();
        assertEquals(3, host.tabItems.size());
        host.setCurrentTabItem(MarketTabItem.TopGainers);
        MarketRankingFragment page = (MarketRankingFragment) host.getSelectedFragment();
        // Also waits until the list uses the page's own adapter, since rows read through any other
        // adapter would not be resultList.
        Session.await(() -> page.resultList.size() > 0 && page.listView.getAdapter() == page.adapter);

        assertTrue(page.resultList.size() > 1);
        for (int i = 1; i < page.resultList.size(); i++) {
            // l_chgpct is a string, so both sides are parsed. A string compare would put "9.8"
            // above "10.5".
            assertTrue(Double.parseDouble(((MarketPhillip) page.resultList.get(i - 1)).l_chgpct)
                    >= Double.parseDouble(((MarketPhillip) page.resultList.get(i)).l_chgpct));
        }
        MarketPhillip first = (MarketPhillip) page.resultList.get(0);
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        // The row's first child holds the symbol, then a newline, then the rest of its text.
        String shown = ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
        assertTrue(shown.startsWith(first.s_symbol + "\n"));
    }

    @Test
    public void indexesTabListsHongKongIndexes() throws Exception {
        open();
        // With no tab chosen, the host opens on Indexes and its inner fragment opens on the HK
        // tab.
        assertEquals(MarketTabItem.Indexes, host.getCurrentTabItem());
        MarketIndexesFragment indexes = (MarketIndexesFragment) host.getSelectedFragment();
        assertEquals(IndexesTabItem.HK, indexes.getCurrentTabItem());
        TabFragment hk = (TabFragment) indexes.getSelectedFragment();
        Session.await(() -> hk.resultList.size() > 0 && hk.listView.getAdapter() == hk.adapter);

        boolean hsi = false;
        for (Object o : hk.resultList) {
            // The result is OR-ed over every row, so HSI may be at any position.
            hsi |= o instanceof IndexPhillip && "HSI".equals(((IndexPhillip) o).s_symbol);
        }
        assertTrue(hsi);
        View row = hk.listView.getAdapter().getView(0, null, hk.listView);
        // The second child of the first row shows l_last exactly as received.
        assertEquals(((IndexPhillip) hk.resultList.get(0)).l_last,
                ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
    }

    @Test
    public void delayedLicenceMarksBlueChipsDelayed() throws Exception {
        // Licence 0 is set before open: every quote must be marked "DL" and the footer must show
        // the delayed tip.
        AppConfig.getInstance().licenseType = 0;
        open();
        host.setCurrentTabItem(MarketTabItem.BlueChips);
        MarketStockQuoteFragment page = (MarketStockQuoteFragment) host.getSelectedFragment();
        Session.await(() -> page.quotes.size() > 0);

        assertEquals(page.getString(R.string.index_delayed_tip), page.bottomTextView.getText().toString());
        for (int i = 0; i < page.quotes.size(); i++) {
            assertEquals("DL", ((Quote) page.quotes.get(i)).response);
            // Codes must strictly increase, so the page both sorts by code and holds no repeated
            // code.
            assertTrue(i == 0 || ((Quote) page.quotes.get(i - 1)).getCode().compareTo(((Quote) page.quotes.get(i)).getCode()) < 0);
        }
    }

    @Test
    public void tappingAQuoteOpensItsMarketDetail() throws Exception {
        open();
        host.setCurrentTabItem(MarketTabItem.HShares);
        MarketStockQuoteFragment page = (MarketStockQuoteFragment) host.getSelectedFragment();
        Session.await(() -> page.quotes.size() > 0);
        // Row 1 is used rather than row 0, so the detail must follow the clicked row and not just
        // the first one.
        Quote second = (Quote) page.quotes.get(1);

        page.listView.performItemClick(page.listView.getAdapter().getView(1, null, page.listView), 1, 1);
        // The activity starts asynchronously, so the test polls peek before getNextStartedActivity
        // takes the intent.
        Session.await(() -> shadowOf(host.getActivity()).peekNextStartedActivity() != null);

        Intent detail = shadowOf(host.getActivity()).getNextStartedActivity();
        assertEquals(CNMarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("fromSearch", false));
        // The clicked quote's code and exchange are passed through ConditionSettings, not the
        // intent. reset clears them for later tests.
        assertEquals(second.getCode(), ConditionSettings.getInstance().getProduct_code());
        assertEquals(second.getExchangeCode(), ConditionSettings.getInstance().getExchange_code());
        ConditionSettings.getInstance().reset();
    }

    @Test
    public void marketTabsFollowTheTabActionOnlyWhileTheirViewIsShown() throws Exception {
        // Builds MarketTabFragment directly instead of calling open(), because this test follows
        // its broadcast receiver through detach, attach and remove.
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        MarketTabFragment tabs = new MarketTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        // the view is made again: the tabs still follow the action, through one receiver
        activity.getFragmentManager().beginTransaction().detach(tabs).commitNow();
        // Detach then attach makes the view again. The frequency check below shows that the tabs
        // are then registered exactly once.
        activity.getFragmentManager().beginTransaction().attach(tabs).commitNow();
        // The broadcast names the tab to switch to under "TabItemKey". Idling the looper delivers
        // it.
        activity.sendBroadcast(new Intent("MarketTabAction").putExtra("TabItemKey", MarketTabItem.HShares));
        ShadowLooper.idleMainLooper();
        assertEquals(MarketTabItem.HShares, tabs.getCurrentTabItem());
        assertEquals(1, Collections.frequency(Session.receiverTargets("MarketTabAction"), tabs));
        // removed, they no longer act on it
        activity.getFragmentManager().beginTransaction().remove(tabs).commitNow();
        activity.sendBroadcast(new Intent("MarketTabAction").putExtra("TabItemKey", MarketTabItem.BlueChips));
        ShadowLooper.idleMainLooper();
        // The tab stays HShares, so once removed the fragment does not act on the BlueChips
        // broadcast.
        assertEquals(MarketTabItem.HShares, tabs.getCurrentTabItem());
    }
}
