package app.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.callback.ClientSelectDialog;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

/** The add button of the watchlist edit screen: a product found by search joins the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistClickListenerTest {

    static final String KEY = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);

    /** The session lives in a singleton that outlasts the test: end it for the tests that follow. */
    @After
    public void logout() {
        AuthManager.instance.clearSession();
    }

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static CNeditWatchlistActivity openEditor(String market) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNeditWatchlistActivity.class).putExtra("marketNow", market);
        CNeditWatchlistActivity screen = Robolectric.buildActivity(CNeditWatchlistActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Logs the demo user in through the Login page and stores a watchlist holding HSBC. */
    static void loginWithWatchlist() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        ListView drawer = main.drawerListView;
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        ShadowLooper.idleMainLooper();
        View form = main.currentFragment.getView();
        ((EditText) form.findViewById(R.id.usernameEditText)).setText("demo");
        ((EditText) form.findViewById(R.id.passwordEditText)).setText("demo1234");
        form.findViewById(R.id.loginButton).performClick();
        assertTrue(await(() -> AuthManager.instance.isLoggedIn()));
        WatchlistModel model = new WatchlistModel();
        model.item.add(new WatchlistEntryModel("HKEX", "00005", "HSBC"));
        WatchlistManager.instance.saveWatchlist(model, KEY, Boolean.FALSE);
    }

    /** Presses Add on the market's edit screen, searches for keyword and picks the one result. */
    static void addThroughSearch(String market, String keyword) throws Exception {
        CNeditWatchlistActivity screen = openEditor(market);
        screen.addStockButton.performClick();
        ShadowLooper.idleMainLooper();
        ClientSelectDialog dialog = (ClientSelectDialog) screen.getFragmentManager().findFragmentByTag("target");
        assertEquals(market, dialog.selectedExchange);
        ((EditText) dialog.dialogView.findViewById(R.id.serachBox)).setText(keyword);
        assertTrue(await(() -> dialog.results.size() == 1));
        ListView found = (ListView) dialog.dialogView.findViewById(R.id.listView);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ShadowLooper.idleMainLooper();
    }

    static List<String> stored() {
        List<String> stored = new ArrayList<String>();
        for (WatchlistEntryModel e : WatchlistManager.instance.loadWatchlist(KEY, Boolean.TRUE).item) {
            stored.add(e.exchange_code + ":" + e.product_code);
        }
        return stored;
    }

    @Test
    public void productFoundThroughAddButtonJoinsTheStoredWatchlist() throws Exception {
        loginWithWatchlist();

        addThroughSearch("HKEX", "TENCENT");

        assertEquals(java.util.Arrays.asList("HKEX:00005", "HKEX:00700"), stored());
        assertEquals(2, openEditor("HKEX").adapter.getCount());
    }

    @Test
    public void productAlreadyListedIsNotAddedTwice() throws Exception {
        loginWithWatchlist();

        addThroughSearch("HKEX", "HSBC");

        assertEquals(java.util.Arrays.asList("HKEX:00005"), stored());
    }
}
