/*
 * An AsyncTask with two modes chosen by its constructor. Mode 0, built for a NewsDetailActivity,
 * shows a cancelable progress dialog and downloads urlLink to the local path unless that file
 * already exists. It then dismisses the dialog and either opens the file through a FileProvider
 * VIEW intent or posts a failure toast. Mode 1, built for a news list fragment, fills the token
 * into urlLink and hands the request to ChartRequester with a MultiHandler callback; it always
 * returns false.
 */
package app.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;
import androidx.emoji2.text.ToastRunnable;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.com.lanberel.igbsc.trade.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import network.ChartRequester;

import config.AppConfig;

import app.receiver.MultiHandler;

import app.callback.BaseNewsListFragment;

import app.util.AppContext;

public final class NewsAttachmentTask extends AsyncTask {
    public final int activeType;
    /**
     * A NewsDetailActivity in mode 0 and a BaseNewsListFragment in mode 1.
     */
    public final Object owner;
    /**
     * Local file path as a String; set only by the mode 0 constructor.
     */
    public Object path;
    /**
     * Mode 1 overwrites this with the token-filled URL.
     */
    public String urlLink;

    @Override
    public final Object doInBackground(Object[] params) {
        // The returned Boolean reaches onPostExecute. A completed download or a file already
        // present yields true.
        switch (this.activeType) {
            case 0: {
                boolean bool = true;
                OutputStream outputStream = null;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                File partial = null;
                boolean complete = false;
                try {
                    // The connection is opened before the existence check, so even a file that is
                    // already present reports failure when the URL is unreachable, because
                    // getInputStream throws.
                    connection = (HttpURLConnection) (new URL(this.urlLink)).openConnection();
                    inputStream = connection.getInputStream();
                    File file = new File((String) path);
                    // Only download when the file is not present yet
                    if (!file.exists()) {
                        // Remembered so the finally block can delete a partly written file. A file
                        // that already existed is never assigned here, so it is never deleted.
                        partial = file;
                        file.createNewFile();
                        outputStream = new FileOutputStream(file);
                        // Copies 512 bytes at a time until read returns -1 at the end of the
                        // stream.
                        byte[] buffer = new byte[512];
                        while (true) {
                            int i = inputStream.read(buffer);
                            if (i == -1)
                                break;
                            outputStream.write(buffer, 0, i);
                        }
                        outputStream.flush();
                        outputStream.close();
                    }
                    // Set before returning so the finally block keeps the file.
                    complete = true;
                    return Boolean.valueOf(bool);
                } catch (MalformedURLException malformedURLException) {
                    malformedURLException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                } finally {
                    try {
                        outputStream.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (connection != null)
                        connection.disconnect();
                    // Deletes the file only when this run created it and then failed before
                    // finishing.
                    if (!complete && partial != null)
                        partial.delete();
                }
                // Reached on any exception, which shows the failure message.
                return Boolean.valueOf(false);
            }
            default: {
                try {
                    // A null token or a null urlLink throws here; the exception is caught and no
                    // request is sent.
                    this.urlLink = this.urlLink.replace("[TOKEN]", AppConfig.getInstance().getFd2Token());
                    ChartRequester.getInstance().request(this.urlLink, new MultiHandler(this, 5));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Always false; the fetched data is handed to the MultiHandler instead.
                return Boolean.valueOf(false);
            }
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        switch (this.activeType) {
            case 0:
                Boolean bool = (Boolean) object;
                super.onPostExecute(bool);
                NewsDetailActivity newsDetailActivity = (NewsDetailActivity) owner;
                // The dialog is dismissed and the views are refreshed whatever the outcome.
                newsDetailActivity.progressDialog.dismiss();
                newsDetailActivity.updateViews();
                if (bool.booleanValue()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // Passes the path through a file Uri and back to a File before sharing it.
                    File file = new File((new File(Uri.fromFile(new File((String) path)).getPath())).getPath());
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared by the app; the MIME type comes from the activity.
                    intent.setDataAndType(FileProvider.getUriForFile(newsDetailActivity.getApplicationContext(), newsDetailActivity.getApplicationContext().getPackageName() + ".provider", file), newsDetailActivity.getApplicationType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Grants the viewing app temporary read access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent.createChooser(intent, "");
                    newsDetailActivity.startActivity(intent);
                    break;
                }
                // Posted with zero delay through AppContext rather than shown directly.
                AppContext.postDelayed(new ToastRunnable(newsDetailActivity.getString(R.string.news_detail_download_attachment_fail)), 0L);
                break;
            default:
                Boolean bool1 = (Boolean) object;
                super.onPostExecute(bool1);
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.activeType) {
            case 0:
                super.onPreExecute();
                NewsDetailActivity newsDetailActivity = (NewsDetailActivity) this.owner;
                // The dialog is created once per activity and reused for later downloads. The
                // cancel listener is replaced each time so that it targets the current task.
                if (newsDetailActivity.progressDialog == null) {
                    newsDetailActivity.progressDialog = new ProgressDialog(newsDetailActivity);
                    newsDetailActivity.progressDialog.setCancelable(true);
                    newsDetailActivity.progressDialog.setMessage(newsDetailActivity.getString(R.string.news_detail_downloading_attachment));
                }
                newsDetailActivity.progressDialog.setOnCancelListener(new CancelDialogListener(this, 0));
                newsDetailActivity.progressDialog.show();
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    public NewsAttachmentTask(NewsDetailActivity activity, String urlLink, String path) {
        this.activeType = 0;
        this.owner = activity;
        this.urlLink = urlLink;
        this.path = path;
    }

    public NewsAttachmentTask(BaseNewsListFragment fragment, String urlLink) {
        this.activeType = 1;
        this.owner = fragment;
        this.urlLink = urlLink;
    }
}
