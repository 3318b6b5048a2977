/*
 * Tests the quote table that IndustryFragment hosts under its industry spinner. setUp adds
 * IndustryFragment to an activity and fills its industry list. It then waits for the spinner
 * adapter to hold entries, and for the hosted table to finish its first load. Each test drives the
 * table through the spinner or setIndustryCode, waits for requestingData to turn false, and
 * compares quotes with the industry's count.
 */
package app.market.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.callback.IndustryFragment;
import app.config.MarketTabItem;
import hk.com.lanberel.Start;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.lanberel.ketradepro.marketinfo.models.Industry;
import hk.com.lanberel.ui.fragment.Session;

/** The industry quote table under its industry picker, paged 20 rows at a time from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockQuoteFragmentTest {
    IndustryFragment industries;
    MarketStockQuoteFragment table;

    @Before
    public void setUp() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        industries = new IndustryFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, industries).commitNow();
        industries.refreshIfEmpty();
        // Both checks are needed: the adapter can still be null, and it can be set but empty,
        // before the industries arrive. quoteFragment is read only after this wait.
        Session.await(() -> industries.industrySpinner.getAdapter() != null && industries.industrySpinner.getAdapter().getCount() > 0);
        table = industries.quoteFragment;
        // the picker shows its first industry at once
        Session.await(() -> table.quotes.size() > 0 && !table.requestingData);
    }

    /**
     * Finds an industry by code in the list the fragment loaded. A missing code fails the test at
     * once with an AssertionError naming it, so callers never get null.
     */
    Industry industry(String code) {
        for (Industry i : industries.industries) {
            if (i.code.equals(code)) {
                return i;
            }
        }
        throw new AssertionError("no industry " + code);
    }

    @Test
    public void pickedIndustryListsItsStocksAndAShortPageEndsPaging() throws Exception {
        // Selecting by list index relies on the spinner's positions following the order of
        // industries.industries.
        int position = industries.industries.indexOf(industry("FIN"));
        industries.industrySpinner.setSelection(position);
        Session.await(() -> table.quotes.size() > 0 && !table.requestingData);

        assertEquals(MarketTabItem.Industry, table.getStockType());
        assertEquals(industry("FIN").count, table.quotes.size());
        // The industry's rows fit in less than one page, which is what leaves hasMore false. Every
        // row is already in the adapter.
        assertTrue(table.quotes.size() < table.pageSize);
        assertFalse(table.hasMore);
        assertEquals(table.quotes.size(), table.listView.getAdapter().getCount());

        // Asking for another page after paging has ended still starts a request. The check is that
        // it moves pageNumber to 2 without adding or repeating rows.
        MarketStockQuoteFragment.loadNextPage(table);
        assertTrue(table.requestingData);
        Session.await(() -> !table.requestingData);
        assertEquals(2, table.pageNumber);
        assertEquals(industry("FIN").count, table.quotes.size());
    }

    @Test
    public void unknownIndustryIsRefusedAndFreesTheTable() throws Exception {
        Industry first = industries.industries.get(0);
        assertEquals(first.count, table.quotes.size());

        // An unknown code still starts a request. After it ends, the table keeps the first
        // industry's rows, so the refusal neither clears nor replaces them.
        table.setIndustryCode("NOSUCH");
        assertTrue(table.requestingData);
        Session.await(() -> !table.requestingData);
        assertEquals(first.count, table.quotes.size());

        // The next code loads normally, which shows the refused request left requestingData false
        // rather than blocking later loads.
        table.setIndustryCode("TEL");
        Session.await(() -> !table.requestingData);
        assertEquals(industry("TEL").count, table.quotes.size());
    }
}
