package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.Session;
import network.ChartRequester;
import okhttp3.Dispatcher;

/** The story screen a headline opens, its story fetched from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsLoadTaskTest {

    /**
     * FileProvider keeps the files folder that it first serves in a static cache that outlasts a test, while each
     * test has a folder of its own: the attachment's test starts and ends with it empty, whichever test opens a file
     * before or after it.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static CNNewsDetailActivity open(String id, String title) {
        Intent intent = new Intent().putExtra("newsID", id).putExtra("newsTitle", title);
        return Robolectric.buildActivity(CNNewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void storyOfTheHeadlineIsShownUnderItsTitle() throws Exception {
        Start.standIns();
        CNNewsDetailActivity screen = open("N1001", "");
        Session.await(() -> screen.news.getStory() != null);

        assertEquals("N1001", screen.news.getId());
        assertEquals("Dragon Tech lifts full-year guidance", screen.titleView.getText().toString());
        assertTrue(screen.storyView.getText().length() > screen.titleView.getText().length());
        assertEquals(screen.news.getStory(), screen.storyView.getText().toString());
        // its attachment opens, and opens again from the file saved the first time
        assertTrue(Session.await(() -> screen.attachmentsView.getChildCount() == 1));
        for (int i = 0; i < 2; i++) {
            screen.attachmentsView.getChildAt(0).performClick();
            assertTrue(Session.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
            assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void unknownStoryIsRefusedAndTheHeadlineStays() throws Exception {
        Start.standIns();
        CNNewsDetailActivity screen = open("N9999", "A headline");
        // the refusal is handled once the story task has sent its request (the serial executor runs the mark after
        // the task) and the HTTP client has no call left (a call ends when its callback returns)
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        Dispatcher calls = ChartRequester.getInstance().client.dispatcher();
        assertTrue(Session.await(() -> sent.getCount() == 0 && calls.runningCallsCount() + calls.queuedCallsCount() == 0));
        ShadowLooper.idleMainLooper();

        assertEquals("A headline", screen.titleView.getText().toString());
        assertEquals("", screen.storyView.getText().toString());
        assertEquals(null, screen.news.getStory());
    }
}
