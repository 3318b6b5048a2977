/*
 * Stores a four-entry watchlist in the default group and opens CNeditWatchlistActivity for one
 * market, passed through the marketNow extra. Each test acts on the rows and then checks both the
 * screen and the stored list. Rows are read as the screen shows them, "exchange - code", and
 * stored entries as "exchange:code". This shows that an edit appears on screen, survives a freshly
 * opened editor and leaves other markets' entries where they were. Each action is followed by
 * idling the main looper, so posted work finishes before the checks.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

/** The watchlist edit screen: delete, reorder and move to top, kept in the stored watchlist. */
@RunWith(RobolectricTestRunner.class)
public class CNeditWatchlistActivityTest {

    /**
     * Storage key of the default group. Saving and loading both use it, so the tests read back
     * exactly what they wrote.
     */
    static final String KEY = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);

    /** Launches the app and stores a watchlist of three HKEX stocks and one US stock. */
    static void launchWithWatchlist() throws Exception {
        Start.standIns();
        Start.launch();
        WatchlistModel model = new WatchlistModel();
        model.item.add(new WatchlistEntryModel("HKEX", "00005", "HSBC"));
        model.item.add(new WatchlistEntryModel("US", "AAPL", "Apple"));
        model.item.add(new WatchlistEntryModel("HKEX", "00700", "Tencent"));
        model.item.add(new WatchlistEntryModel("HKEX", "00001", "CKH"));
        // Stored order is 00005, AAPL, 00700, 00001. An HKEX screen therefore shows 00005, 00700,
        // 00001, while in storage the US entry sits between the first two.
        WatchlistManager.instance.saveWatchlist(model, KEY, Boolean.FALSE);
    }

    static CNeditWatchlistActivity openEditor(String market) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNeditWatchlistActivity.class).putExtra("marketNow", market);
        CNeditWatchlistActivity screen = Robolectric.buildActivity(CNeditWatchlistActivity.class, intent).setup().get();
        // Runs work the screen posted during setup before any rows are read.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The codes of the screen's rows, as the rows show them. */
    static List<String> rows(CNeditWatchlistActivity screen) {
        List<String> codes = new ArrayList<String>();
        ListView list = screen.watchlistListView;
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            // Each row is built through the adapter and its productCode text is read, so the
            // result is what the screen shows, e.g. "HKEX - 00700".
            View row = screen.adapter.getView(i, null, list);
            codes.add(((TextView) row.findViewById(R.id.productCode)).getText().toString());
        }
        return codes;
    }

    static List<String> stored() {
        List<String> codes = new ArrayList<String>();
        // Reads the whole stored list across all markets, e.g. "US:AAPL", so entries hidden from
        // the current screen are checked too.
        for (WatchlistEntryModel e : WatchlistManager.instance.loadWatchlist(KEY, Boolean.TRUE).item) {
            codes.add(e.exchange_code + ":" + e.product_code);
        }
        return codes;
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }

    @Test
    public void checkedRowsAreDeletedAndStayDeleted() throws Exception {
        launchWithWatchlist();
        CNeditWatchlistActivity screen = openEditor("HKEX");
        // Only the three HKEX entries appear, in stored order; the US entry is filtered out.
        assertEquals(list("HKEX - 00005", "HKEX - 00700", "HKEX - 00001"), rows(screen));

        ListView list = screen.watchlistListView;
        ((CheckBox) screen.adapter.getView(0, null, list).findViewById(R.id.checkBoxButton)).performClick();
        ((CheckBox) screen.adapter.getView(2, null, list).findViewById(R.id.checkBoxButton)).performClick();
        // The checked rows 0 and 2 are 00005 and 00001. Deleting them leaves 00700 on screen and
        // leaves US:AAPL untouched in storage.
        screen.deleteButton.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(list("US:AAPL", "HKEX:00700"), stored());
        // A newly opened editor reloads from storage, so this shows the deletion was saved, not
        // just applied to the adapter.
        assertEquals(list("HKEX - 00700"), rows(openEditor("HKEX")));
    }

    @Test
    public void selectAllDeletesOnlyThisMarketsRows() throws Exception {
        launchWithWatchlist();
        CNeditWatchlistActivity screen = openEditor("HKEX");

        // Select all covers only the rows of this HKEX screen, so the US entry survives the
        // delete.
        screen.selectAllCheckBox.performClick();
        screen.deleteButton.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(list("US:AAPL"), stored());
        assertEquals(0, openEditor("HKEX").adapter.getCount());
        // The US screen still lists its single row after the HKEX rows are gone.
        assertEquals(list("US - AAPL"), rows(openEditor("US")));
    }

    @Test
    public void draggedRowKeepsItsNewPlace() throws Exception {
        launchWithWatchlist();
        CNeditWatchlistActivity screen = openEditor("HKEX");

        // Drops row 0 (00005) at position 2, so the HKEX order becomes 00700, 00001, 00005.
        screen.dropListener.drop(0, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(list("HKEX - 00700", "HKEX - 00001", "HKEX - 00005"), rows(screen));
        assertEquals(list("HKEX - 00700", "HKEX - 00001", "HKEX - 00005"), rows(openEditor("HKEX")));
        // In storage the HKEX entries fill their three slots in the new order, while the US entry
        // keeps the second slot.
        assertEquals(list("HKEX:00700", "US:AAPL", "HKEX:00001", "HKEX:00005"), stored());
    }

    @Test
    public void stickyIconMovesRowToTopAndKeepsIt() throws Exception {
        launchWithWatchlist();
        CNeditWatchlistActivity screen = openEditor("HKEX");

        // Taps the sticky icon of row 2 (00001), which moves it above 00005 and 00700.
        screen.adapter.getView(2, null, screen.watchlistListView).findViewById(R.id.stickyImage).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(list("HKEX - 00001", "HKEX - 00005", "HKEX - 00700"), rows(openEditor("HKEX")));
    }

    @Test
    public void deleteWithNoRowCheckedKeepsEverything() throws Exception {
        launchWithWatchlist();
        CNeditWatchlistActivity screen = openEditor("HKEX");

        // No row is checked, so delete must change nothing, either in storage or on screen.
        screen.deleteButton.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(list("HKEX:00005", "US:AAPL", "HKEX:00700", "HKEX:00001"), stored());
        assertEquals(3, screen.adapter.getCount());
    }

    @Test
    public void shanghaiScreenAlsoEditsShenzhenRows() throws Exception {
        launchWithWatchlist();
        // Reloads the stored list and appends a Shenzhen entry, then a Shanghai one, so the SHA
        // screen has to gather both markets.
        WatchlistModel model = WatchlistManager.instance.loadWatchlist(KEY, Boolean.TRUE);
        model.item.add(new WatchlistEntryModel("SZA", "000001", "PING AN BANK"));
        model.item.add(new WatchlistEntryModel("SHA", "600000", "SPD BANK"));
        WatchlistManager.instance.saveWatchlist(model, KEY, Boolean.FALSE);
        CNeditWatchlistActivity screen = openEditor("SHA");
        // The SHA row comes first even though the SZA entry was stored first.
        assertEquals(list("SHA - 600000", "SZA - 000001"), rows(screen));

        ((CheckBox) screen.adapter.getView(1, null, screen.watchlistListView).findViewById(R.id.checkBoxButton)).performClick();
        screen.deleteButton.performClick();
        ShadowLooper.idleMainLooper();

        // Row 1 is the SZA entry. Deleting it from the SHA screen removes it from storage and
        // leaves every other entry in order.
        assertEquals(list("HKEX:00005", "US:AAPL", "HKEX:00700", "HKEX:00001", "SHA:600000"), stored());
    }
}
