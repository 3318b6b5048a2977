package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.util.Formats;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.AccountItem;
import hk.com.lanberel.ui.fragment.Session;
import settings.ConditionSettings;

/** The Quote page after login: two stocks with their broker queues, a wrong code's message, the market detail. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {

    @After
    public void logout() {
        AuthManager.instance.clearSession();
    }

    static IGBSCAfterLoginMainActivity login() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.loginAgain("demo", "demo1234");
        assertTrue(Session.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        IGBSCAfterLoginMainActivity after = Robolectric.buildActivity(IGBSCAfterLoginMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        after.selectPage(3);
        ShadowLooper.idleMainLooper();
        return after;
    }

    static void type(QuoteFragment page, String code) {
        page.primaryInput.setText(code);
        page.getView().findViewById(R.id.quoteGoButton).performClick();
    }

    static void select(MainTabFragment tabs, int index) {
        tabs.onTabBarItemSelected(tabs.tabBar, tabs.tabBar.getItems().get(index));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void quotePageShowsTwoStocksTheirQueuesAndAWrongCodesMessage() throws Exception {
        Start.standIns();
        login();
        AuthManager.instance.clearSession();
        login();
        MainTabFragment tabs = MainTabFragment.getInstance();
        QuoteFragment page = (QuoteFragment) tabs.fragments.get(0);

        type(page, "00700");
        assertTrue(Session.await(() -> page.rows.get(5).matches("Volume: [1-9][0-9]*")));
        assertEquals("Dragon Tech", page.quote.getName());
        assertEquals("Prev close: 332.4", page.rows.get(1));
        page.getView().findViewById(R.id.quoteBrokerButton).performClick();
        assertEquals(5, page.brokerPopup.bidBoard.getChildCount());
        assertEquals("1001", ((TextView) page.brokerPopup.bidBoard.getChildAt(0)).getText().toString());
        assertEquals(5, page.brokerPopup.askBoard.getChildCount());

        type(page, "00005");
        assertTrue(Session.await(() -> "Prev close: 62.1".equals(page.rows.get(1))));
        // the stock stays with the page across the centre tabs
        select(tabs, 1);
        select(tabs, 0);
        assertEquals("00005", page.getCounterID());

        ShadowDialog.reset();
        type(page, "99998");
        // a progress dialog may come first: the server's message is the one that names the code
        assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("99998")));
    }

    @Test
    public void marketDetailShowsTheQuotesFiguresAndItsDetails() throws Exception {
        // the stand-in's prices stand still, so the day's open and high are the market's opening ones
        System.setProperty("tradeserver.tickMs", "3600000");
        Start.standIns();
        System.clearProperty("tradeserver.tickMs");
        login();
        ConditionSettings.getInstance().reset();
        ConditionSettings.getInstance().setProduct_code("00700");
        ConditionSettings.getInstance().setExchange_code("HKEX");
        CNMarketDetailActivity detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
        assertTrue(Session.await(() -> detail.figuresTextView.getText().toString().contains("Prev close: 332.4")));
        assertTrue(detail.figuresTextView.getText().toString().startsWith("Open: 336.2\nHigh: 340"));

        detail.extendTextView.performClick();
        ShadowLooper.idleMainLooper();
        AccountItem details = (AccountItem) detail.dropDownFragment;
        assertTrue(Session.await(() -> details.rangeView != null && details.rangeView.getText().length() > 0));
        assertEquals("100", details.currencyView.getText().toString());
        // each value beside its label, the figures those of the market-data stand-in's quote of 00700
        JSONObject market = null;
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "quotes?tab=BlueChips&license=1").openStream()) {
            JSONArray quotes = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < quotes.length(); i++) {
                market = "00700".equals(quotes.getJSONObject(i).getString("code")) ? quotes.getJSONObject(i) : market;
            }
        }
        assertEquals(detail.getString(R.string.coinfo_pe_ratio), details.titleView1.getText().toString());
        assertEquals(String.valueOf(market.getDouble("p_e")), details.valueView1.getText().toString());
        assertEquals(market.getDouble("yield") + "%", details.valueView2.getText().toString());
        assertEquals(Formats.formatPrice(market.getDouble("week52High")), details.value9.getText().toString());
        assertEquals(Formats.formatPrice(market.getDouble("month1Low")), details.value7.getText().toString());
        detail.onQuoteUpdate(new HashMap<Integer, String>(detail.lastQuote));
        ShadowLooper.idleMainLooper();
    }
}
