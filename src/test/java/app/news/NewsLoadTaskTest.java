package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.Start;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.Session;

/** The story screen a headline opens, its story fetched from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsLoadTaskTest {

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
    }

    @Test
    public void unknownStoryIsRefusedAndTheHeadlineStays() throws Exception {
        Start.standIns();
        CNNewsDetailActivity screen = open("N9999", "A headline");
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertEquals("A headline", screen.titleView.getText().toString());
        assertEquals("", screen.storyView.getText().toString());
        assertEquals(null, screen.news.getStory());
    }
}
