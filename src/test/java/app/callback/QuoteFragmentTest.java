/*
 * Drives the after-login Quote page under Robolectric. login builds the after-login activity from
 * the intent the before-login screen started, and keeps its controller in the static screen field
 * so tap can pause and stop it while an order ticket opens on top. The tests type codes, wait for
 * quote rows and prices, and open broker queues, tickets and the market detail screen. They check
 * the detail figures against the quote list fetched from the market-data URL. The session is
 * cleared after each test because AuthManager.instance outlives it.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.AccountSummaryStore;
import api.AuthManager;
import app.config.CenterTabItem;
import app.util.Formats;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.AccountItem;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.Session;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;
import settings.ConditionSettings;
import tabbar.TabbarFragment;

/** The Quote page after login: two stocks with their broker queues, a wrong code's message, the market detail. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFragmentTest {

    @After
    public void logout() {
        // AuthManager.instance is a singleton, so without this the next test would start logged
        // in.
        AuthManager.instance.clearSession();
    }

    /** The after-login screen that login opened, to cover and uncover it. */
    static ActivityController<IGBSCAfterLoginMainActivity> screen;

    static IGBSCAfterLoginMainActivity login() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.loginAgain("demo", "demo1234");
        // getNextStartedActivity consumes the started intent, so the test first waits with peek
        // until the login has started one.
        assertTrue(Session.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        screen = Robolectric.buildActivity(IGBSCAfterLoginMainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        IGBSCAfterLoginMainActivity after = screen.get();
        // Idles after selecting page 3 so the switch's posted work finishes before callers look up
        // MainTabFragment.getInstance().
        after.selectPage(3);
        ShadowLooper.idleMainLooper();
        return after;
    }

    static void type(QuoteFragment page, String code) {
        // Sets the code and clicks Go, the same path a user takes; the quote arrives later, so
        // callers wait for it.
        page.primaryInput.setText(code);
        page.getView().findViewById(R.id.quoteGoButton).performClick();
    }

    static void select(MainTabFragment tabs, int index) {
        // Calls the tab bar's listener directly with the item at index, then idles so the fragment
        // swap completes.
        tabs.onTabBarItemSelected(tabs.tabBar, tabs.tabBar.getItems().get(index));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void quotePageShowsTwoStocksTheirQueuesAndAWrongCodesMessage() throws Exception {
        Start.standIns();
        // Logs in, clears the session and logs in again, so everything below runs on a second
        // login.
        login();
        AuthManager.instance.clearSession();
        login();
        MainTabFragment tabs = MainTabFragment.getInstance();
        QuoteFragment page = (QuoteFragment) tabs.fragments.get(0);

        type(page, "00700");
        // A non-zero volume in row 5 marks the 00700 quote as arrived; the pattern needs a leading
        // 1-9, so "Volume: 0" keeps waiting.
        assertTrue(Session.await(() -> page.rows.get(5).matches("Volume: [1-9][0-9]*")));
        assertEquals("Dragon Tech", page.quote.getName());
        assertEquals("Prev close: 332.4", page.rows.get(1));
        page.getView().findViewById(R.id.quoteBrokerButton).performClick();
        // The broker popup holds five bid and five ask entries, and the first bid broker is 1001.
        assertEquals(5, page.brokerPopup.bidBoard.getChildCount());
        assertEquals("1001", ((TextView) page.brokerPopup.bidBoard.getChildAt(0)).getText().toString());
        assertEquals(5, page.brokerPopup.askBoard.getChildCount());

        type(page, "00005");
        // Waits on row 1 rather than row 5, because 00700's volume would already satisfy the row 5
        // pattern.
        assertTrue(Session.await(() -> "Prev close: 62.1".equals(page.rows.get(1))));
        // the stock stays with the page across the centre tabs
        select(tabs, 1);
        select(tabs, 0);
        assertEquals("00005", page.getCounterID());

        // Clears Robolectric's dialog record so an alert from an earlier step cannot satisfy the
        // wait below.
        ShadowDialog.reset();
        type(page, "99998");
        // a progress dialog may come first: the server's message is the one that names the code
        assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("99998")));
    }

    /** Taps the quote's row; the order ticket that it opens over the quote screen, or null when none opens. */
    static ActivityController<CNTradeDetailActivity> tap(QuoteFragment page, int row) throws Exception {
        // Clicks a freshly built view for that row, passing the row as both position and id.
        page.listView.performItemClick(page.adapter.getView(row, null, page.listView), row, row);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        // When no intent was started, the tap reused a ticket that was already open, and callers
        // assert null for that case.
        if (next == null) {
            return null;
        }
        // Follows a real activity switch: the quote screen pauses, the ticket goes through setup,
        // then the quote screen stops.
        screen.pause();
        ActivityController<CNTradeDetailActivity> ticket = Robolectric.buildActivity(CNTradeDetailActivity.class, next).setup();
        screen.stop();
        // Waits until the ticket has settled on the quote's code, so its side and price are set
        // before the caller reads them.
        assertTrue(Session.await(() -> Session.ticketSettled(page.quote.getCode())));
        return ticket;
    }

    static double ticketPrice() {
        // Reads the shared OrderInputFragment's price field; parseDouble throws if the field holds
        // no number, which fails the test.
        return Double.parseDouble(OrderInputFragment.getSharedInstance().priceEdit.getText().toString());
    }

    /** 00700's best ask opens a buy ticket at the ask, its next quote leaves a price typed in, and a tap while it
     * shows puts the ask back in its price; after Back, 00005's best bid opens a sell ticket at the bid. */
    @Test
    public void aTappedPriceOpensTheTicketAtIt() throws Exception {
        // A tick of 3,600,000 ms is one hour, so prices do not move during the test; the property
        // is cleared right after standIns so later tests run with the default.
        System.setProperty("tradeserver.tickMs", "3600000");
        Start.standIns();
        System.clearProperty("tradeserver.tickMs");
        login();
        QuoteFragment page = (QuoteFragment) MainTabFragment.getInstance().fragments.get(0);
        type(page, "00700");
        // A best ask above 0 means the quote has arrived, and the ticket must open at exactly that
        // price (delta 0).
        assertTrue(Session.await(() -> page.quote.askPrices[0] > 0));
        ActivityController<CNTradeDetailActivity> buy = tap(page, QuoteFragment.ASK_ROW);
        assertEquals("Buy", OrderInputFragment.getSharedInstance().side);
        assertEquals(page.quote.askPrices[0], ticketPrice(), 0);
        // Types a price the quote would not supply, to see whether the next quote update
        // overwrites it.
        OrderInputFragment.getSharedInstance().priceEdit.setText("1.00");
        // the ticket's next quote leaves the price typed in
        TradeDetailFragment trade = (TradeDetailFragment) ((TabbarFragment) buy.get().fragmentList.get(0))
                .pageItems.get(0).fragment;
        // Replays a fresh HashMap copy of the ticket's own dataMap as a new update.
        trade.onQuoteUpdate(new HashMap<Integer, String>(trade.dataMap));
        assertEquals(1.00, ticketPrice(), 0);
        // A second tap on the ask opens no new ticket, yet it resets the open ticket's price to
        // the ask.
        assertNull(tap(page, QuoteFragment.ASK_ROW));
        assertEquals(page.quote.askPrices[0], ticketPrice(), 0);

        // Reverses the switch in order: the ticket pauses, the quote screen restarts and resumes,
        // then the ticket stops and is destroyed.
        buy.pause();
        screen.restart().resume();
        buy.stop().destroy();
        type(page, "00005");
        assertTrue(Session.await(() -> page.quote.bidPrices[0] > 0));
        tap(page, QuoteFragment.BID_ROW);
        assertEquals("Sell", OrderInputFragment.getSharedInstance().side);
        assertEquals(page.quote.bidPrices[0], ticketPrice(), 0);
    }

    /** The quote's Sell opens 00700's ticket on Sell, at most the 1,000 held, though its first quote comes before its positions. */
    @Test
    public void theQuotesSellOpensASellTicket() throws Exception {
        Start.standIns();
        login();
        QuoteFragment page = (QuoteFragment) MainTabFragment.getInstance().fragments.get(0);
        type(page, "00700");
        // The store must already hold 00700's quote, because the block below feeds that quote to
        // the ticket.
        assertTrue(Session.await(() -> AccountSummaryStore.getInstance().getQuote("HKEX", "00700") != null));
        page.getView().findViewById(R.id.quoteSellButton).performClick();
        ShadowLooper.idleMainLooper();
        CNTradeDetailActivity ticket;
        // the trading stand-in answers nothing while held: the quote that the store has reaches the ticket first
        synchronized (Start.tradeServer) {
            // Inside the lock the ticket is built and handed the store's quote; a null
            // portfolioResponse shows the quote came before the positions.
            ticket = Robolectric.buildActivity(CNTradeDetailActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
            AccountSummaryStore.getInstance().getCallback().onQuoteUpdate(new HashMap<Integer, String>(AccountSummaryStore.getInstance().getQuote("HKEX", "00700")));
            assertNull(OrderInputFragment.getSharedInstance().portfolioResponse);
        }
        // Once the lock is released the positions can arrive, and the ticket settles on Sell with
        // a maximum of 1,000.
        assertTrue(Session.await(() -> Session.ticketSettled("00700")));
        assertEquals("Sell", OrderInputFragment.getSharedInstance().side);
        assertEquals("Max sell", ((TextView) ticket.findViewById(R.id.inputTitle)).getText().toString());
        assertEquals("1,000", ((TextView) ticket.findViewById(R.id.inputTradeTextView4)).getText().toString());
    }

    @Test
    public void marketDetailShowsTheQuotesFiguresAndItsDetails() throws Exception {
        // the stand-in's prices stand still, so the day's open and high are the market's opening ones
        System.setProperty("tradeserver.tickMs", "3600000");
        Start.standIns();
        System.clearProperty("tradeserver.tickMs");
        login();
        // reset clears earlier settings before the product and exchange that the detail screen
        // opens on are set.
        ConditionSettings.getInstance().reset();
        ConditionSettings.getInstance().setProduct_code("00700");
        ConditionSettings.getInstance().setExchange_code("HKEX");
        CNMarketDetailActivity detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
        assertTrue(Session.await(() -> detail.figuresTextView.getText().toString().contains("Prev close: 332.4")));
        // Open and high lead the figures text, in that order, separated by a newline.
        assertTrue(detail.figuresTextView.getText().toString().startsWith("Open: 336.2\nHigh: 340"));

        detail.extendTextView.performClick();
        ShadowLooper.idleMainLooper();
        AccountItem details = (AccountItem) detail.dropDownFragment;
        // The details fragment fills in after the click, so the test waits for rangeView to hold
        // text.
        assertTrue(Session.await(() -> details.rangeView != null && details.rangeView.getText().length() > 0));
        assertEquals("100", details.currencyView.getText().toString());
        // each value beside its label, the figures those of the market-data stand-in's quote of 00700
        JSONObject market = null;
        // Fetches the same quote list over HTTP; the loop keeps the last entry whose code is
        // 00700, so market stays null if there is none and the asserts below fail.
        try (InputStream in = new URL(ExtendedApplication.mktInfoBaseUrl + "quotes?tab=BlueChips&license=1").openStream()) {
            JSONArray quotes = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < quotes.length(); i++) {
                market = "00700".equals(quotes.getJSONObject(i).getString("code")) ? quotes.getJSONObject(i) : market;
            }
        }
        assertEquals(detail.getString(R.string.coinfo_pe_ratio), details.titleView1.getText().toString());
        assertEquals(String.valueOf(market.getDouble("p_e")), details.valueView1.getText().toString());
        assertEquals(market.getDouble("yield") + "%", details.valueView2.getText().toString());
        // Price-like values go through Formats.formatPrice, while p_e and yield are shown as plain
        // doubles, with yield gaining a percent sign.
        assertEquals(Formats.formatPrice(market.getDouble("week52High")), details.value9.getText().toString());
        assertEquals(Formats.formatPrice(market.getDouble("month1Low")), details.value7.getText().toString());
        // Replays the last quote while the drop-down is open and idles; the test passes as long as
        // this throws nothing.
        detail.onQuoteUpdate(new HashMap<Integer, String>(detail.lastQuote));
        ShadowLooper.idleMainLooper();
    }

    /** Picking the Dividend tab and leaving the page at once: its disclaimer, posted 100 ms later, still goes out. */
    @Test
    public void leavingTheTabsRightAfterAPickStillSendsTheDisclaimer() throws Exception {
        Start.standIns();
        IGBSCAfterLoginMainActivity after = login();
        MainTabFragment tabs = MainTabFragment.getInstance();
        // Picks the Dividend tab by its index in tabItems, then leaves for page 0 at once.
        tabs.onTabBarItemSelected(tabs.tabBar, tabs.tabBar.getItems().get(tabs.tabItems.indexOf(CenterTabItem.Dividend)));
        after.selectPage(0);
        // 200 ms of main-looper time covers the 100 ms delay the disclaimer is posted with.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent sent = null;
        // Keeps the last broadcast with that action; sent stays null if none went out, which fails
        // the assert below.
        for (Intent i : shadowOf(after.getApplication()).getBroadcastIntents()) {
            sent = "AYUpdateDisclaimerAction".equals(i.getAction()) ? i : sent;
        }
        assertEquals(after.getString(R.string.disclaimer_providedby_netq), sent.getStringExtra("AYUpdateDisclaimerActionKey"));
    }
}
