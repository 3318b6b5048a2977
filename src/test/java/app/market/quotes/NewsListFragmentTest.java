/*
 * Tests NewsListFragment: the latest headlines, the news for a product code given as an argument
 * or typed into its search box, and a tap opening CNNewsDetailActivity. Each test adds the
 * fragment to an activity and waits with Session.await on isLoading, newsList and the adapter's
 * count before checking ids and order. The second test also builds a NewsLoadTask by hand and
 * holds the AsyncTask serial executor with a latch. This checks that the code asked last wins,
 * even when an older reply is already posted to the main looper.
 */
package app.market.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.NewsListType;
import app.news.NewsLoadTask;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ui.fragment.Session;
import network.ChartRequester;
import settings.ConditionSettings;
import okhttp3.Dispatcher;

/** A news tab: headlines from the market-data stand-in, a company's news, and a tap opening the story. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    /**
     * Collects the ids of the listed news in list order, for membership checks.
     */
    static ArrayList<String> ids(NewsListFragment page) {
        ArrayList<String> ids = new ArrayList<>();
        for (News n : page.newsList) {
            ids.add(n.getId());
        }
        return ids;
    }

    @Test
    public void latestHeadlinesAreListedNewestFirstAndATapOpensTheStory() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        NewsListFragment page = NewsListFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Calls onShown as showing the tab would. It then waits until loading has ended and the
        // adapter's count matches newsList.
        page.onShown();
        Session.await(() -> !page.newsList.isEmpty() && !page.isLoading && page.listView.getAdapter().getCount() == page.newsList.size());

        assertTrue(page.newsList.size() > 1);
        // The whole headline list fits in one page, so hasMore is false.
        assertFalse(page.hasMore);
        for (int i = 1; i < page.newsList.size(); i++) {
            // Dates must not rise down the list; equal dates pass.
            assertTrue(page.newsList.get(i - 1).date.compareTo(page.newsList.get(i).date) >= 0);
        }
        News first = page.newsList.get(0);
        page.listView.performItemClick(page.listView.getAdapter().getView(0, null, page.listView), 0, 0);
        // The click starts the story screen at once, so the intent is read without waiting. It
        // carries the id and title under "newsID" and "newsTitle".
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(CNNewsDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(first.getId(), story.getStringExtra("newsID"));
        assertEquals(first.getTitle(), story.getStringExtra("newsTitle"));
    }

    @Test
    public void productCodeArgumentListsOnlyThatCompanysNews() throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        NewsListFragment page = NewsListFragment.newInstance();
        Bundle args = new Bundle();
        // The "productcode" argument limits the list to that company's news: N1002 is listed and
        // N1001 is not.
        args.putString("productcode", "00005");
        page.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Session.await(() -> !page.newsList.isEmpty());

        assertTrue(ids(page).contains("N1002"));
        assertFalse(ids(page).contains("N1001"));
        assertEquals(page.newsList.size(), page.listView.getAdapter().getCount());

        // a code with no news lists none, and the code typed next loads
        type(page, "99999");
        // Waits for loading to end with an empty adapter. The next code typed must still load,
        // showing that an empty result does not stop searching.
        assertTrue(Session.await(() -> !page.isLoading && page.listView.getAdapter().getCount() == 0));
        // a code asked while another one loads supersedes it: the one asked last is listed
        type(page, "00005");
        // Typed right after 00005, before its reply. The list must end with N1013 and none of
        // 00005's N1002.
        type(page, "00941");
        assertTrue(Session.await(() -> !page.isLoading && ids(page).contains("N1013")));
        assertFalse(ids(page).contains("N1002"));
        assertEquals(page.newsList.size(), page.listView.getAdapter().getCount());

        // a code asked after 00700's reply has been handled on the HTTP client's thread, but before the main looper
        // has shown it, supersedes it too
        NewsLoadTask old = new NewsLoadTask(page, page.getNewsUrl(), "00700", 1);
        page.loadTask = old;
        old.doInBackground(null);
        Dispatcher calls = ChartRequester.getInstance().client.dispatcher();
        // Polls for up to 10 s until the HTTP client has no running call, meaning 00700's reply
        // has been handled off the main thread and its result posted.
        for (long end = System.currentTimeMillis() + 10_000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(0, calls.runningCallsCount());
        CountDownLatch held = new CountDownLatch(1);
        // Queues a task that blocks the AsyncTask serial executor until the latch counts down, so
        // the load typed next cannot run yet.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // 00005 is asked while its request is held back, and the main looper then takes 00700's posted reply
        type(page, "00005");
        ShadowLooper.idleMainLooper();
        held.countDown();
        // After the main looper has handled 00700's posted reply, the page is still loading and
        // N1001 is not listed, so that reply was dropped.
        assertTrue(page.isLoading);
        assertFalse(ids(page).contains("N1001"));
        // Releasing the latch lets 00005's load run, after which N1002 is listed.
        assertTrue(Session.await(() -> !page.isLoading && ids(page).contains("N1002")));
    }

    @Test
    public void marketDetailNewsInChineseShowsTheProductsCompanyNews() throws Exception {
        Start.standIns();
        // Language 2, and product 00005 on HKEX, are put in ConditionSettings before
        // CNMarketDetailActivity is built. reset first clears values left by other tests.
        LanguageManager.instance.setCurrentAppLanguage(2);
        ConditionSettings.getInstance().reset();
        ConditionSettings.getInstance().setProduct_code("00005");
        ConditionSettings.getInstance().setExchange_code("HKEX");
        CNMarketDetailActivity detail = Robolectric.buildActivity(CNMarketDetailActivity.class).setup().get();
        detail.findViewById(R.id.marketDetailInfoTab).performClick();
        ShadowLooper.idleMainLooper();

        // After the info tab is clicked, the content layout holds a NewsTabFragment opened on its
        // Company tab.
        NewsTabFragment news = (NewsTabFragment) detail.getFragmentManager().findFragmentById(R.id.marketDetailContentLayout);
        assertEquals(NewsListType.Company, news.getCurrentTabItem());
    }

    /**
     * Types a code into the search box and sends the search action, as the keyboard's search key
     * would.
     */
    static void type(NewsListFragment page, String code) {
        page.searchInput.setText(code);
        page.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
