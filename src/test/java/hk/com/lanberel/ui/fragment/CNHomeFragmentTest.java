/*
 * Logs in with the demo account, builds the tab-bar host from the intent the login starts, and
 * follows its entries into CNTradeDetailActivity. The started helper idles the main looper for one
 * second and then builds whichever trade screen the host started. Along the way the test picks a
 * position and checks that it fills the order input. It also opens the order query from the Query
 * page, opens a trade screen from the Trade tab's HK button, and finally reselects the Market tab.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import tabbar.TabbarFragment;

/** The tab-bar layout's entries to the CN trade screens. */
@RunWith(RobolectricTestRunner.class)
public class CNHomeFragmentTest {

    static ActivityController<CNTradeDetailActivity> started(IGBSCAfterLoginMainTabbarActivity main) {
        // Idles the main looper for one second, so starts posted with a delay after a click have
        // happened before the intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CNTradeDetailActivity.class, next).setup();
    }

    /** Home's HK row and the Trade tab's HK button open the HK trade screen; a position picked
     * there becomes its stock, and its Query page opens the HK order query. The Market page,
     * made again when its tab comes back, finds its pages' containers. */
    @Test
    public void homeAndTradeTabEntriesOpenTradeAndQueryScreensForThePickedStock() throws Exception {
        IGBSCBeforeLoginMainActivity login = Session.login("demo", "demo1234");
        // The login replies asynchronously, so the test waits for an activity start before taking
        // its intent.
        assertTrue(Session.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        IGBSCAfterLoginMainTabbarActivity main = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.cn_home_item2).performClick();
        CNTradeDetailActivity trade = started(main).get();
        // The trade screen's first fragment holds its page tabs: page 0 holds the order input,
        // page 1 the positions and page 3 the queries.
        TabbarFragment pages = (TabbarFragment) trade.fragmentList.get(0);
        pages.selectTab(1);
        ListView positions = (ListView) trade.findViewById(R.id.portfolioInfoListView);
        assertTrue(Session.await(() -> positions.getAdapter().getCount() > 0));
        // Clicking the first position makes it the stock, so the order input on page 0 must then
        // start with its code, 00700.
        positions.getAdapter().getView(0, null, positions).performClick();
        pages.selectTab(0);
        EditText stock = (EditText) trade.findViewById(R.id.inputEditText1);
        assertTrue(Session.await(() -> stock.getText().toString().startsWith("00700")));

        pages.selectTab(3);
        ShadowLooper.idleMainLooper();
        trade.findViewById(R.id.queryView2).performClick();
        Intent query = shadowOf(trade).getNextStartedActivity();
        assertEquals(CNTradeQueryDetailActivity.class.getName(), query.getComponent().getClassName());
        // The query screen receives the HKEX market through its market extra.
        assertEquals("HKEX", query.getStringExtra("market"));
        Robolectric.buildActivity(CNTradeQueryDetailActivity.class, query).setup();

        // Tab 4 holds the HK trade button, which starts a trade screen whose first page tab is
        // labelled HK.
        main.tabbarFragment.selectTab(4);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.hkTradeButton).performClick();
        assertEquals("HK", ((TextView) started(main).get().tabFragment.tabRow.getChildAt(0)).getText());
        // Reselecting tab 1 makes the Market page again, and the test passes only if that rebuild
        // completes without an exception.
        main.tabbarFragment.selectTab(1);
        ShadowLooper.idleMainLooper();
    }
}
