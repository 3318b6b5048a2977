/*
 * Shows one news story in a code-built scrolling column of title, time, story text and attachment
 * links. onCreate builds the views and optionally embeds them in a subclass layout. It then starts
 * NewsLoadTask for the story and a separate HTTP request for the attachment list. The attachment
 * reply is parsed in the callback and handed to the UI thread, which swaps the attachments list
 * and redraws through updateViews. Opening an attachment stores its local path in attachmentPath,
 * which getApplicationType reads to pick a MIME type.
 */
package hk.lanberel.ketradepro.marketinfo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import network.ChartRequester;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.news.NewsAttachmentTask;
import app.news.NewsLoadTask;
import config.AppConfig;
import hk.lanberel.ketradepro.marketinfo.models.News;

/**
 * One news story. Extras "newsID" and "newsTitle" name it; the story is fetched from the
 * market-info server ("news/story?id=[NEWS_ID]&token=[TOKEN]&uid=[UID]", JSON
 * {"Id", "Hline":[{"Time","Text"}], "News":{"Text"}}) and shown under the title, followed by
 * its attachments ("news/attachments?id=..."); tapping one downloads it to the app's files and
 * opens it. A subclass may supply a layout (getContentLayoutId); the story goes above its
 * contents.
 */
public class NewsDetailActivity extends Activity {
    public ProgressDialog progressDialog;
    public News news;
    public String newsId;
    public TextView titleView;
    public TextView dateView;
    public TextView storyView;
    public LinearLayout attachmentsView;
    /**
     * Path of the attachment last opened; it is set before the download starts, so the file may
     * not exist yet.
     */
    public String attachmentPath;
    /** Name and link of each attachment. */
    public ArrayList<String[]> attachments = new ArrayList<>();

    /** The layout of this screen; 0 shows the story alone. */
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels for the screen density, e.g. 36 px at density 3.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        column.setPadding(pad, pad, pad, pad);
        titleView = new TextView(this);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dateView = new TextView(this);
        storyView = new TextView(this);
        storyView.setTextIsSelectable(true);
        attachmentsView = new LinearLayout(this);
        attachmentsView.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleView);
        column.addView(dateView);
        column.addView(storyView);
        column.addView(attachmentsView);
        scroll.addView(column);

        // A LinearLayout root gets the scroll inserted first, with zero height and weight 1, so
        // the story fills the space above the layout's own children. Any other root is wrapped in
        // a new vertical frame, with the scroll placed above it.
        int layout = getContentLayoutId();
        if (layout != 0) {
            View root = getLayoutInflater().inflate(layout, null);
            if (root instanceof LinearLayout) {
                ((LinearLayout) root).addView(scroll, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                setContentView(root);
            } else {
                LinearLayout frame = new LinearLayout(this);
                frame.setOrientation(LinearLayout.VERTICAL);
                frame.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                frame.addView(root);
                setContentView(frame);
            }
        } else {
            setContentView(scroll);
        }

        // news starts with only the id and title from the intent, so the first updateViews shows
        // those before anything is loaded.
        newsId = getIntent().getStringExtra("newsID");
        news = new News();
        news.setId(newsId);
        news.setTitle(getIntent().getStringExtra("newsTitle"));
        updateViews();
        // Without an id, nothing is fetched and only the intent's title is shown.
        if (newsId != null && !newsId.isEmpty()) {
            new NewsLoadTask(this, getStoryUrl(), newsId, 0).execute();
            loadAttachments();
        }
    }

    /** Asks for the story's attachments ("news/attachments?id=...": [{"Name","Url"}]). */
    public void loadAttachments() {
        String url = getStoryUrl();
        // getStoryUrl always contains news/story, so the cut keeps the base and slash and swaps in
        // the attachments path. Uri.encode percent-encodes the id, e.g. an id of a b becomes
        // a%20b.
        url = url.substring(0, url.indexOf("news/story")) + "news/attachments?id=" + Uri.encode(newsId);
        ChartRequester.getInstance().request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // no attachments shown
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed status, a network failure, or a body that is not a JSON array of
                // objects with Name and Url all leave the shown attachments unchanged.
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                // Collected into a fresh list so that a parse error midway discards the partial
                // results.
                final ArrayList<String[]> found = new ArrayList<>();
                try {
                    JSONArray list = new JSONArray(body);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject a = list.getJSONObject(i);
                        found.add(new String[]{a.getString("Name"), a.getString("Url")});
                    }
                } catch (JSONException e) {
                    return;
                }
                // The field and the views change only on the UI thread, and the whole list is
                // replaced at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attachments = found;
                        updateViews();
                    }
                });
            }
        });
    }

    public String getStoryUrl() {
        // A null base becomes empty and a non-empty base gets a trailing slash. The bracketed
        // placeholders stay as literal text here.
        String base = AppConfig.getInstance().mktInfoBaseURL;
        if (base == null) {
            base = "";
        }
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        return base + "news/story?id=[NEWS_ID]&token=[TOKEN]&uid=[UID]";
    }

    /** Shows the news held: title, time, story and one link per attachment. */
    public void updateViews() {
        // Guards calls made before the views or news exist.
        if (titleView == null || news == null) {
            return;
        }
        titleView.setText(news.getTitle() == null ? "" : news.getTitle());
        dateView.setText(news.getDate() == null ? "" : news.getDate());
        storyView.setText(news.getStory() == null ? "" : news.getStory());
        // Links are rebuilt on every call, so repeated updates don't duplicate them.
        attachmentsView.removeAllViews();
        for (final String[] attachment : attachments) {
            TextView link = new TextView(this);
            link.setText(attachment[0]);
            link.setTextColor(0xFF1565C0);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAttachment(attachment[0], attachment[1]);
                }
            });
            attachmentsView.addView(link);
        }
    }

    /** Downloads an attachment into the app's files (once) and opens it. */
    public void openAttachment(String name, String url) {
        // getName keeps only the last path segment, so a/b.pdf is saved as b.pdf in the files
        // directory. Attachments with the same name share one file.
        File file = new File(getFilesDir(), new File(name).getName());
        attachmentPath = file.getPath();
        new NewsAttachmentTask(this, url, attachmentPath).execute();
    }

    /** The MIME type of the last attachment, from its file extension. */
    public String getApplicationType() {
        String path = attachmentPath == null ? "" : attachmentPath;
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = ext.equals("pdf") ? "application/pdf" : "*/*";
        }
        return type;
    }
}
