/*
 * Tests the portfolio views. These are the after-login portfolio page's rows, pushed prices,
 * summary and refresh; server replies fed straight into PortfolioFragment and TradeHubFragment;
 * and the trade screen's summary tab, footer countdown, scroll position and totals under a
 * comma-decimal locale. portfolioPageWithPricesHeld sets a tick of 3,600,000 ms, one hour, for the
 * login only, so prices move only when a test calls setPrice. text reads a TextView's string.
 * amount turns a grouped figure such as 1,000,000.00 into a double.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.xml.XMLWire;
import hk.com.lanberel.xml.model.portfolio_response_product;
import tabbar.TabbarFragment;

@RunWith(RobolectricTestRunner.class)
public class PortfolioFragmentTest {

    /** Logs demo in with the stand-in's prices moving only when the test moves them, and shows the portfolio page. */
    static IGBSCAfterLoginMainActivity portfolioPageWithPricesHeld() throws Exception {
        // Set before afterLogin and cleared in finally, so only this login gets the long tick and
        // a failed login does not leak it.
        System.setProperty("tradeserver.tickMs", "3600000");
        IGBSCAfterLoginMainActivity main;
        try {
            main = Session.afterLogin();
        } finally {
            System.clearProperty("tradeserver.tickMs");
        }
        main.selectPage(4);
        return main;
    }

    @Test
    public void portfolioPageShowsDemoHoldings() throws Exception {
        IGBSCAfterLoginMainActivity main = portfolioPageWithPricesHeld();
        ListView list = (ListView) main.findViewById(R.id.accountPortfolioListView);
        // The rows come from the server, so the wait is for at least three. The exact list is
        // compared next.
        assertTrue(Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            portfolio_response_product item = (portfolio_response_product) list.getAdapter().getItem(i);
            rows.add(item.product_code + "=" + item.qty);
        }
        // The holdings must keep the server's order and quantities.
        assertEquals(Arrays.asList("00700=1000", "00005=2000", "AAPL=50"), rows);
        // a price push moves the row's price and market value; its P/L stays the server's figure
        portfolio_response_product first = (portfolio_response_product) list.getAdapter().getItem(0);
        // Kept so the test can show that a price push leaves the P/L unchanged.
        String serverPl = first.pl;
        Start.tradeServer.setPrice("HKEX", "00700", "335.50");
        assertTrue(Session.await(() -> "335.50".equals(first.price)));
        // The market value is recomputed from the pushed price: 335.50 × 1000 = 335,500.
        assertEquals(335500, Double.parseDouble(first.mv), 0.01);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("335.50", ((TextView) row.findViewById(R.id.cellTextView1_3)).getText().toString());
        assertEquals(serverPl, first.pl);
        // The P/L cell shows the amount with grouping, two decimals and the HKD currency.
        assertTrue(((TextView) row.findViewById(R.id.cellTextView2_2)).getText().toString().matches("P/L [\\d,]+\\.\\d\\d HKD"));
        // the summary's limits and available cash from the server
        assertTrue(Session.await(() -> text(main, R.id.availCashValueTextView).length() > 0));
        assertEquals("HKD", text(main, R.id.hkdEqvTextView));
        // Both limits are shown grouped with two decimals.
        assertEquals("1,000,000.00", text(main, R.id.buyLimitValueTextView));
        assertEquals("1,000,000.00", text(main, R.id.sellLimitBalanceValueTextView));

        // the action bar's refresh asks the server again: the rows are the server's new objects
        main.getActionBarFragment().getPortfolioRefreshButton().performClick();
        // A reference comparison: the refresh must bring new objects, even if their values are the
        // same.
        assertTrue(Session.await(() -> list.getAdapter().getItem(0) != first));

        // the tab-bar layout's Trade hub fills its holdings table
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class).setup().get();
        tabs.tabbarFragment.selectTab(4);
        ListView table = (ListView) tabs.findViewById(R.id.portfolioInfoListView);
        // table is looked up once. If it is null, the condition stays false and the assertion
        // fails rather than throwing.
        assertTrue(Session.await(() -> table != null && table.getAdapter().getCount() == 3));
    }

    /** A reply in the buy/sell-limit layout that carries a holding shows it as the list's row. */
    @Test
    public void portfolioPageShowsTheHoldingOfALimitsReply() throws Exception {
        // no price moves after the first quotes, which are for the rows that the reply below replaces
        IGBSCAfterLoginMainActivity main = portfolioPageWithPricesHeld();
        ListView list = (ListView) main.findViewById(R.id.accountPortfolioListView);
        // Throwing here rather than asserting marks a failed setup, not a failed check.
        if (!Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3
                && ((portfolio_response_product) list.getAdapter().getItem(2)).price != null)) {
            throw new AssertionError("portfolio or its quotes did not load");
        }
        ((PortfolioFragment) main.currentFragment).onResponse(null, XMLWire.decodeReply(XMLWire.parse(
                "<portfolio_phillip_response id=\"0\"><status>0</status><client_acc_code>100001</client_acc_code>"
                + "<limits><ccy>HKD</ccy><buy_limit>1000000.00</buy_limit><buy_limit_balance>1000000.00</buy_limit_balance>"
                + "<sell_limit>1000000.00</sell_limit><sell_limit_balance>1000000.00</sell_limit_balance><buypass_flag>1</buypass_flag></limits>"
                + "<product_pos><exchange_code>HKEX</exchange_code><product_code>00005</product_code><product_name>Pacific Bank Group</product_name>"
                + "<qty>400</qty><avail_sell_qty>400</avail_sell_qty><avg_cost>55.000</avg_cost><price>62.50</price><mv>25000.00</mv><ccy>HKD</ccy>"
                + "</product_pos></portfolio_phillip_response>")), 0);
        // the list lays out its rows as the screen's layout pass does
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        // Without measure and layout the ListView has no child views, and getChildAt(0) would
        // return null.
        list.layout(0, 0, 480, 800);
        // The row title joins exchange, code and name with a spaced dash. The price comes from the
        // reply's price element.
        assertEquals("HKEX - 00005 - Pacific Bank Group", ((TextView) list.getChildAt(0).findViewById(R.id.cellTextView1_1)).getText().toString());
        assertEquals("62.50", ((TextView) list.getChildAt(0).findViewById(R.id.cellTextView1_3)).getText().toString());
    }

    /** The Trade hub's holdings table shows the server's market value of a holding with no price, also in a row drawn before. */
    @Test
    public void tradeHubTableShowsTheServersMarketValueOfAHoldingWithNoPrice() throws Exception {
        Session.afterLogin();
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class).setup().get();
        tabs.tabbarFragment.selectTab(4);
        ListView table = (ListView) tabs.findViewById(R.id.portfolioInfoListView);
        if (!Session.await(() -> table.getAdapter().getCount() == 3)) {
            throw new AssertionError("holdings did not load");
        }
        // The row is built before the reply and then passed back as convertView, so the check
        // covers a reused row.
        View row = table.getAdapter().getView(0, null, table);
        ((TradeHubFragment) tabs.tabbarFragment.pageItems.get(4).fragment).onResponse(null, XMLWire.decodeReply(XMLWire.parse(
                "<portfolio_response id=\"0\"><status>0</status><client_acc_code>100001</client_acc_code><ccy>HKD</ccy><total_cash>638900.00</total_cash>"
                + "<total_mkt_value>25000.00</total_mkt_value>"
                + "<product_pos><exchange_code>HKEX</exchange_code><product_code>00005</product_code><product_name>Pacific Bank Group</product_name>"
                + "<ccy>HKD</ccy><qty>400</qty><avg_cost>55.000</avg_cost><mv>25000.00</mv></product_pos></portfolio_response>")), 0);
        table.getAdapter().getView(0, row, table);
        // The reply's product has no price, so the shown value is its mv of 25000.00, formatted
        // with grouping.
        assertEquals("25,000.00", ((TextView) row.findViewById(R.id.marketValueTitle)).getText().toString());
    }

    @Test
    public void tradeScreenSummaryCountsDownToItsReloadAndHidesItsIcons() throws Exception {
        Activity trade = Session.openTrade(Session.afterLogin());
        assertTrue(Session.await(() -> trade.findViewById(R.id.switchIconView).getVisibility() == View.GONE
                && trade.findViewById(R.id.expandIconView).getVisibility() == View.GONE));
        // The footer must read a last-updated time followed by a numeric reload countdown.
        assertTrue(Session.await(() -> text(trade, R.id.summaryFooterTextView).matches("Last updated: .+ Reload in \\d+")));
    }

    /** Trade -> Summary -> Trade -> Summary: the Summary tab shows its figures and countdown each time. */
    @Test
    public void tradeScreenSummaryTabShowsItsFiguresAfterEachTabSwitch() throws Exception {
        // fragmentList.get(0) is the trade screen's tab bar. Tab 2 is the Summary and tab 0 is
        // Trade, matching the Trade, Summary order in the test's comment.
        TabbarFragment pages = (TabbarFragment) ((CNTradeDetailActivity) Session.openTrade(Session.afterLogin())).fragmentList.get(0);
        PortfolioSummaryFragment summary = (PortfolioSummaryFragment) pages.pageItems.get(2).fragment;
        // Two visits, so the figures must also fill in after returning to a tab that was shown
        // before.
        for (int visit = 0; visit < 2; visit++) {
            pages.selectTab(2);
            assertTrue(Session.await(() -> summary.totalCashView.getText().length() > 0
                    && summary.footerText.getText().toString().matches("Last updated: .+ Reload in \\d+")));
            pages.selectTab(0);
        }
    }

    /** A Portfolio row opens the trade screen at its top, the quote tables' rows notwithstanding. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tradeScreenOpenedFromAPortfolioRowStartsAtItsTop() throws Exception {
        CNTradeDetailActivity trade = (CNTradeDetailActivity) Session.openTrade(Session.afterLogin());
        TradeDetailFragment page = (TradeDetailFragment) ((TabbarFragment) trade.fragmentList.get(0)).pageItems.get(0).fragment;
        // Waits for the ask table's rows, since they fill in after the screen opens.
        assertTrue(Session.await(() -> page.askFragment.tradeTable.getCount() > 0));
        ShadowLooper.idleMainLooper();
        // The page's first child must still have a scrollY of 0, meaning it is at its top.
        assertEquals(0, ((ViewGroup) page.getView()).getChildAt(0).getScrollY());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** With the device language changed to one that writes 0,5 while the app runs, total assets stay cash plus market value. */
    @Test
    public void tradeScreenSummaryTotalAssetsAreCashPlusMarketValueUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        try {
            // Set before the trade screen opens, so the app formats with the comma locale from the
            // start.
            Locale.setDefault(Locale.GERMANY);
            TabbarFragment pages = (TabbarFragment) ((CNTradeDetailActivity) Session.openTrade(Session.afterLogin())).fragmentList.get(0);
            PortfolioSummaryFragment summary = (PortfolioSummaryFragment) pages.pageItems.get(2).fragment;
            pages.selectTab(2);
            assertTrue(Session.await(() -> summary.totalAssetView.getText().length() > 0));
            // amount parses with a dot decimal point, so the app's figures must keep dot decimals
            // under this locale. The sum must match within 0.01.
            assertEquals(amount(summary.totalCashView) + amount(summary.marketValueView), amount(summary.totalAssetView), 0.01);
        } finally {
            Locale.setDefault(before);
        }
    }

    static double amount(TextView view) {
        // Only grouping commas are removed, so 638,900.00 becomes 638900.0. A comma used as the
        // decimal separator would make the parse fail.
        return Double.parseDouble(view.getText().toString().replace(",", ""));
    }
}
