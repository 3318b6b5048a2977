/*
 * Tests the after-login Watchlist page and its editor under Robolectric. watchlistPage saves a
 * default-group list holding 00005, logs in and opens page 1. edit opens CNeditWatchlistActivity
 * from the page's Edit button, and addThroughSearch adds stocks through the product search dialog.
 * Each step is checked through stored, which reads the list back in order. The tests also check
 * reordering, deleting, up and zero change colours, and that tapping a row shows its stock on the
 * Quote page.
 */
package app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.callback.ClientSelectDialog;
import app.callback.MainTabFragment;
import app.callback.QuoteFragment;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.Session;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;
import ui.adapter.WatchlistAdapter;

/** The Watchlist page: Edit opens the editor, whose Add searches a product; reorder, delete, change shown. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistClickListenerTest {

    /**
     * The storage key of the default group; every load and save in these tests uses it.
     */
    static final String KEY = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);

    /** The session lives in a singleton that outlasts the test: end it for the tests that follow. */
    @After
    public void logout() {
        AuthManager.instance.clearSession();
    }

    /** Logs the demo user in with a watchlist holding 00005 and opens the after-login Watchlist page. */
    static IGBSCAfterLoginMainActivity watchlistPage() throws Exception {
        Start.standIns();
        WatchlistModel model = new WatchlistModel();
        model.item.add(new WatchlistEntryModel("HKEX", "00005", "Pacific Bank Group"));
        // The list is saved before login, so the page starts with 00005.
        WatchlistManager.instance.saveWatchlist(model, KEY, Boolean.FALSE);
        IGBSCBeforeLoginMainActivity main = Session.loginAgain("demo", "demo1234");
        // The login's next started activity is the intent used to build the after-login screen.
        assertTrue(Session.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        IGBSCAfterLoginMainActivity after = Robolectric.buildActivity(IGBSCAfterLoginMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        after.selectPage(1);
        ShadowLooper.idleMainLooper();
        return after;
    }

    /** Presses the page's Edit and opens the editor it starts. */
    static ActivityController<CNeditWatchlistActivity> edit(Activity page) {
        page.findViewById(R.id.watchlistEditButton).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // Edit must start the watchlist editor and nothing else.
        assertEquals(CNeditWatchlistActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CNeditWatchlistActivity> editor = Robolectric.buildActivity(CNeditWatchlistActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Presses Add, searches for keyword on the editor's market and picks the one result. */
    static void addThroughSearch(CNeditWatchlistActivity screen, String keyword) throws Exception {
        screen.addStockButton.performClick();
        ShadowLooper.idleMainLooper();
        // The idle after Add attaches the search dialog fragment under the tag "target".
        ClientSelectDialog search = (ClientSelectDialog) screen.getFragmentManager().findFragmentByTag("target");
        search.filterInput.setText(keyword);
        search.getView().findViewById(R.id.filterSearchBtn).performClick();
        ListView found = (ListView) search.getView().findViewById(R.id.productSelectListView);
        // The keyword must leave exactly one match, which is then picked as row 0.
        assertTrue(Session.await(() -> found.getAdapter().getCount() == 1));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    static List<String> stored() {
        List<String> stored = new ArrayList<String>();
        for (WatchlistEntryModel e : WatchlistManager.instance.loadWatchlist(KEY, Boolean.TRUE).item) {
            // Entries read as exchange:code in stored order, so the list comparisons also check
            // order.
            stored.add(e.exchange_code + ":" + e.product_code);
        }
        return stored;
    }

    @Test
    public void stockAddedThroughSearchIsReorderedDeletedAndShowsItsChange() throws Exception {
        IGBSCAfterLoginMainActivity page = watchlistPage();
        ActivityController<CNeditWatchlistActivity> editor = edit(page);

        addThroughSearch(editor.get(), "Dragon");
        addThroughSearch(editor.get(), "Red Star Mobile");
        // Added stocks go after the existing 00005, in the order they were added.
        assertEquals(Arrays.asList("HKEX:00005", "HKEX:00700", "HKEX:00941"), stored());
        assertEquals(3, editor.get().adapter.getCount());

        // drop(0, 2) moves the first entry to the last place: [00005, 00700, 00941] becomes
        // [00700, 00941, 00005].
        editor.get().dropListener.drop(0, 2);
        assertEquals(Arrays.asList("HKEX:00700", "HKEX:00941", "HKEX:00005"), stored());
        CNeditWatchlistActivity screen = editor.get();
        ((CheckBox) screen.adapter.getView(1, null, screen.watchlistListView).findViewById(R.id.checkBoxButton)).performClick();
        screen.deleteButton.performClick();
        assertEquals(Arrays.asList("HKEX:00700", "HKEX:00005"), stored());
        screen.findViewById(R.id.backActionButton).performClick();
        editor.pause().stop().destroy();
        page.selectPage(1);

        ListView rows = (ListView) page.findViewById(R.id.watchlistListView);
        // Waits for two rows with a change other than "--" on both, which means their quotes have
        // arrived.
        assertTrue(Session.await(() -> rows.getAdapter().getCount() == 2 && !"--".equals(change(rows, 0)) && !"--".equals(change(rows, 1))));
        assertEquals("Dragon Tech", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.productName)).getText().toString());
        // 00005's rise below 1 takes the up colour; only a zero change keeps the row's plain colour
        WatchlistEntryModel small = (WatchlistEntryModel) rows.getAdapter().getItem(1);
        // Setting 00005's price makes a small rise; the pattern accepts "+0." followed by digits
        // with at least one non-zero, so "+0.000" keeps waiting.
        Start.tradeServer.setPrice("HKEX", "00005", "62.35");
        assertTrue(Session.await(() -> small.change.matches("\\+0\\.\\d*[1-9]\\d*")));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(SettingManager.getUpDownColours(page)[0], ((TextView) row.findViewById(R.id.changeInPercent)).getCurrentTextColor());
        // A bare adapter with a change of "+0.000" shows the change in the same colour as the
        // product code.
        WatchlistAdapter flat = new WatchlistAdapter();
        flat.entries.add(new WatchlistEntryModel("HKEX", "00005", "Pacific Bank Group"));
        flat.entries.get(0).change = "+0.000";
        row = flat.getView(0, null, rows);
        assertEquals(((TextView) row.findViewById(R.id.productCode)).getCurrentTextColor(), ((TextView) row.findViewById(R.id.changeInPercent)).getCurrentTextColor());
    }

    @Test
    public void aRowShowsItsStockOnTheQuotePage() throws Exception {
        IGBSCAfterLoginMainActivity page = watchlistPage();
        WatchlistModel list = WatchlistManager.instance.loadWatchlist(KEY, Boolean.TRUE);
        // Adds 00700 to the stored list after login, so the page shows both stocks once it is
        // selected again.
        list.item.add(new WatchlistEntryModel("HKEX", "00700", "Dragon Tech"));
        WatchlistManager.instance.saveWatchlist(list, KEY, Boolean.TRUE);
        for (String code : new String[] {"00005", "00700"}) {
            page.selectPage(1);
            ListView rows = (ListView) page.findViewById(R.id.watchlistListView);
            assertTrue(Session.await(() -> rows.getAdapter().getCount() > 0));
            int i = 0;
            // Searches the rows for the one whose product code matches code.
            while (!((WatchlistEntryModel) rows.getAdapter().getItem(i)).product_code.equals(code)) {
                i++;
            }
            rows.getAdapter().getView(i, null, rows).performClick();
            // 100 ms of looper time lets the delayed work from the click run before the Quote page
            // is checked.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            QuoteFragment quote = (QuoteFragment) MainTabFragment.getInstance().fragments.get(0);
            // The Quote page must hold this code's quote with its name, and its input must show
            // the code.
            assertTrue(Session.await(() -> quote.quote != null && code.equals(quote.quote.getCode()) && quote.quote.getName() != null));
            assertEquals(code, quote.primaryInput.getText().toString());
            assertTrue(quote.isVisible());
            // the next row turns the centre tabs back from another page
            MainTabFragment.getInstance().selectTab(1);
        }
    }

    static String change(ListView rows, int i) {
        // Builds the row at i afresh and returns the text of its change column.
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.changeInPercent)).getText().toString();
    }
}
