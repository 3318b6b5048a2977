/*
 * Drives the logged-in main activity from the quote page to the company-info pages and checks what
 * they show. A second test checks that replacing a CoInfoFragment leaves a single reply receiver.
 * The long test runs its steps in order: quote 00700, pick Options entry 5 and read the Co. Info
 * rows, switch to the company-info tab for the profile, open its Dividend tab, then return to
 * Quote and try 99998. Each step waits on Session.await for the page to fill. The @After method
 * clears the shared AuthManager session so the next test starts logged out.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.config.CenterTabItem;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.fragment.CoInfoProfileFragment;
import hk.com.lanberel.ui.fragment.Session;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;

/**
 * The quote page's Options entry opens the Co. Info page on the quoted stock with the stand-in's figures;
 * the company-info tabs, picked on the tab bar, take that stock, and their Dividend tab lists its own dividends;
 * a code with nothing on record shows no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CoInfoFragmentTest {

    @After
    public void logout() {
        AuthManager.instance.clearSession();
    }

    @Test
    public void optionsEntryShowsBalanceSheetOfQuotedStock() throws Exception {
        // The session and the MainTabFragment instance are cleared first, so the login builds
        // fresh state rather than reusing an earlier test's.
        AuthManager.instance.clearSession();
        MainTabFragment.instance = null;
        IGBSCAfterLoginMainActivity main = Start.loginTo(IGBSCAfterLoginMainActivity.class, "demo", "demo1234");
        // Page 3 is expected to be the quote page, whose code field and Go button are used next.
        // Idling the main looper lets the page switch finish.
        main.selectPage(3);
        ShadowLooper.idleMainLooper();
        ((TextView) main.findViewById(R.id.quoteCodeEdit)).setText("00700");
        main.findViewById(R.id.quoteGoButton).performClick();

        // Options entry 5 is Balance Sheet (coinfo type 3).
        main.findViewById(R.id.quoteMenuButton).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the dialog list's own adapter
        // for position 5.
        options.performItemClick(options.getAdapter().getView(5, null, options), 5, 5);
        ShadowLooper.idleMainLooper();
        CoInfoFragment page = (CoInfoFragment) MainTabFragment.getInstance().getSelectedFragment();
        Session.await(() -> page.adapter != null && "Balance sheet".equals(page.options[0]));
        assertEquals("00700", page.stockCode);
        assertEquals("Balance sheet", page.options[0]);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            // Each adapter item is text split on "^": the row title first, then at least one
            // non-empty value. Titles are gathered with "|" after each, so the check below matches
            // a whole title.
            String[] cells = String.valueOf(page.adapter.getItem(i)).split("\\^");
            titles.append(cells[0]).append('|');
            assertTrue(cells.length > 1 && !cells[1].isEmpty());
        }
        // The gathered titles are the failure message, so a miss shows every title that was found.
        assertTrue(titles.toString(), titles.toString().contains("Total assets (M)|"));

        // The company-info tabs, picked on the tab bar, take the stock from the page left.
        MainTabFragment tabs = MainTabFragment.getInstance();
        // The tab bar item is found by the CompanyInfo entry's index in tabItems, so tabItems and
        // the tab bar's items must stay in the same order.
        tabs.onTabBarItemSelected(tabs.tabBar, tabs.tabBar.getItems().get(tabs.tabItems.indexOf(CenterTabItem.CompanyInfo)));
        CompanyInfoTabFragment companyInfo = (CompanyInfoTabFragment) tabs.getSelectedFragment();
        // The company-info page's selected tab is expected to be the profile, which must have
        // taken 00700 from the quote page.
        CoInfoProfileFragment profile = (CoInfoProfileFragment) companyInfo.getSelectedFragment();
        Session.await(() -> profile.profile != null);
        assertEquals("00700", profile.stockCode);
        assertTrue(profile.profileView.getText().toString().contains(profile.profile.getChaireman()));

        // Its Dividend tab lists that stock's own dividends, not the market's.
        companyInfo.selectTab(3);
        // Tab 3 is expected to be the Dividend page. Every listed dividend must carry 00700, so a
        // list covering other stocks fails the loop below.
        CoInfoDividendFragment dividends = (CoInfoDividendFragment) companyInfo.getSelectedFragment();
        Session.await(() -> dividends.dividends != null);
        assertTrue(dividends.dividends.getList().size() > 0);
        for (Dividend d : dividends.dividends.getList()) {
            assertEquals("00700", d.getStockCode());
        }

        // A code with nothing on record: Options entry 0 (Company Profile) shows its group with no rows.
        tabs.onTabBarItemSelected(tabs.tabBar, tabs.tabBar.getItems().get(tabs.tabItems.indexOf(CenterTabItem.Quote)));
        ((TextView) main.findViewById(R.id.quoteCodeEdit)).setText("99998");
        main.findViewById(R.id.quoteGoButton).performClick();
        main.findViewById(R.id.quoteMenuButton).performClick();
        options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        ShadowLooper.idleMainLooper();
        // Here the await result itself is asserted. Entry 0 must turn options[0] into "Profile",
        // and 99998 must give no rows.
        assertTrue(Session.await(() -> "Profile".equals(page.options[0]) && page.adapter.getCount() == 0));
        assertEquals("99998", page.stockCode);
    }

    @Test
    public void recreatedPageLeavesOneReplyReceiver() throws Exception {
        // Adds one CoInfoFragment and then replaces it with a second. After the looper runs, only
        // the second may remain registered for QUOTE_ENQ_CO_INFO, so the first must drop its
        // receiver once it is removed.
        Activity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        CoInfoFragment first = CoInfoFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        CoInfoFragment second = CoInfoFragment.newInstance();
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, second).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(second), Session.receiverTargets("QUOTE_ENQ_CO_INFO"));
    }
}
