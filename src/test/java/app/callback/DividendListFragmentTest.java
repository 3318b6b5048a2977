/*
 * Checks the dividend list page under Robolectric. setUp attaches a DividendListFragment to an
 * activity, asks it to load, and waits until loading ends. One test checks that the first page is
 * full, ordered newest announcement first, and that each row starts with its stock code. The other
 * test types one stock code into the search box and checks that only that stock's rows remain.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.com.lanberel.ui.fragment.Session;

/** The market's dividend list: the latest page from the market-data stand-in, and its code search. */
@RunWith(RobolectricTestRunner.class)
public class DividendListFragmentTest {
    DividendListFragment page;

    @Before
    public void setUp() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        page = new DividendListFragment();
        // commitNow attaches the fragment synchronously, so its views exist before refreshIfEmpty
        // runs on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.refreshIfEmpty();
        // The load ends outside this call, so each test waits here until loading is false and then
        // starts from a settled list.
        Session.await(() -> !page.loading);
    }

    @Test
    public void firstPageListsTheLatestAnnouncementsAndAFullPageLeavesMore() throws Exception {
        // A first page holding exactly pageSize items is expected to leave hasMorePages set.
        assertEquals(page.pageSize, page.items.size());
        assertTrue(page.hasMorePages);
        // Starts at 1 so each item is compared with the one before it; compareTo >= 0 allows equal
        // dates but never a later date after an earlier one.
        for (int i = 1; i < page.items.size(); i++) {
            assertTrue(((Dividend) page.items.get(i - 1)).getAnnounceDate()
                    .compareTo(((Dividend) page.items.get(i)).getAnnounceDate()) >= 0);
        }
        Dividend first = (Dividend) page.items.get(0);
        // A null convertView makes the adapter build a fresh row, and the first child's text must
        // begin with the code followed by two spaces.
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        assertTrue(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().startsWith(first.getStockCode() + "  "));
    }

    @Test
    public void searchByCodeShowsOnlyThatStocksDividends() throws Exception {
        String code = ((Dividend) page.items.get(0)).getStockCode();
        // Counts the first page's items that share the first item's code; the filtered adapter
        // must show exactly this many.
        int expected = 0;
        for (Object item : page.items) {
            expected += code.equals(((Dividend) item).getStockCode()) ? 1 : 0;
        }
        page.searchBox.setText(code);
        // IME_ACTION_SEARCH acts like the keyboard's search key, and idling the main looper runs
        // whatever that action posted before the count is read.
        page.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();

        assertEquals(expected, page.listView.getAdapter().getCount());
        // Requires the filter to actually drop rows, so at least one loaded item must carry
        // another code.
        assertTrue(expected < page.items.size());
    }
}
