/*
 * Sends a network request from a background thread and, in two of its three modes, turns JSON held
 * in data into model objects. Mode 0 loads one news item for a NewsDetailActivity, mode 1 loads a
 * news list for a BaseNewsListFragment, and mode 2 requests chart data for a WinnerLandScapeView
 * after clearing its list. doInBackground fills the URL placeholders, passes the request to
 * ChartRequester with a mode-specific callback and always returns false. applyResult then reads
 * data and posts UI work to the main looper.
 */
package app.news;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import callback.ChartResponseCallback;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ui.view.WinnerLandScapeView;

import network.ChartRequester;

import config.AppConfig;

import app.listener.ActivityRunnable;

import app.receiver.MultiHandler;

import app.callback.TaskRunner;
import app.callback.BaseNewsListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ResponseCallback;

public final class NewsLoadTask extends AsyncTask {
    public final int activeType;
    public final Object owner;
    public final String url;
    /**
     * Holds the product code String in mode 2; in modes 0 and 1 it holds the JSONObject or
     * JSONArray that applyResult reads.
     */
    public Object data;
    /**
     * The news id in mode 0, the product code in mode 1 and the exchange code in mode 2.
     */
    public final String code;

    public void applyResult(Boolean result) {
        switch (this.activeType) {
            case 0:
                // The base onPostExecute is called here because this class's override delegates to
                // this method.
                super.onPostExecute(result);
                JSONObject json = (JSONObject) data;
                if (json != null) {
                    News news = new News();
                    try {
                        // A missing key stops parsing at that point, and the partly filled News is
                        // still stored and published.
                        news.setId(((JSONObject) data).getString("Id"));
                        news.setTitle(((JSONObject) data).getJSONArray("Hline").getJSONObject(0).getString("Text"));
                        String str = ((JSONObject) data).getJSONObject("News").getString("Text");
                        // getString can return the text "null" for a JSON null, so that case is
                        // treated like an empty story and the title is used instead.
                        if (str != null && !str.isEmpty() && !str.equals("null")) {
                            news.setStory(str);
                            news.getStory();
                        } else {
                            news.setStory(news.getTitle());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    ((NewsDetailActivity) owner).news = news;
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Posted to the main thread after the news has been assigned to the activity.
                    handler.post(new ActivityRunnable(this, 14));
                    return;
                }
                return;
            default:
                super.onPostExecute(result);
                JSONArray jsonArray = (JSONArray) data;
                BaseNewsListFragment baseNewsListFragment = (BaseNewsListFragment) owner;
                if (jsonArray != null) {
                    // The list is replaced, not appended to.
                    baseNewsListFragment.newsList.clear();
                    int i = ((JSONArray) data).length();
                    for (int j = 0; j < i; j++) {
                        try {
                            News news = new News();
                            news.setId(((JSONArray) data).getJSONObject(j).getString("Id"));
                            news.setDate(((JSONArray) data).getJSONObject(j).getJSONArray("Hline").getJSONObject(0).getString("Time"));
                            news.setTitle(((JSONArray) data).getJSONObject(j).getJSONArray("Hline").getJSONObject(0).getString("Text"));
                            baseNewsListFragment.newsList.add(news);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            // A malformed entry ends the loop; the entries before it stay in the
                            // list.
                            break;
                        }
                    }
                    // Compares the raw array length with pageSize, counting any entries lost after
                    // a parse error. For example, 21 items with pageSize 20 gives true.
                    baseNewsListFragment.hasMore = i > baseNewsListFragment.pageSize;
                    new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 2));
                    // isLoading is cleared only on this path; when data is null, reloadData runs
                    // instead.
                    baseNewsListFragment.isLoading = false;
                    return;
                }
                baseNewsListFragment.newsList.clear();
                baseNewsListFragment.reloadData();
                return;
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.activeType) {
            case 0:
                try {
                    // The placeholders are replaced in order. A null token or uid throws, the
                    // exception is caught, and no request is sent.
                    String requestUrl = this.url.replace("[NEWS_ID]", this.code).replace("[TOKEN]", AppConfig.getInstance().getFd2Token()).replace("[UID]", (AppConfig.getInstance()).uid);
                    ChartRequester.getInstance().request(requestUrl, new ChartResponseCallback(this, 27));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return Boolean.valueOf(false);
            case 1:
                try {
                    String requestUrl = this.url.replace("[PRODUCT_CODE]", this.code).replace("[TOKEN]", AppConfig.getInstance().getFd2Token());
                    ChartRequester.getInstance().request(requestUrl, new MultiHandler(this, 6));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return Boolean.valueOf(false);
            default:
                break;
        }
        try {
            String requestUrl = this.url.replace("[EXCHANGE_CODE]", this.code).replace("[PRODUCT_CODE]", (String) this.data);
            ((WinnerLandScapeView) this.owner).dataList.clear();
            ChartRequester.getInstance().request(requestUrl, new ResponseCallback(this, 5));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return Boolean.valueOf(false);
    }

    @Override
    public final void onPostExecute(Object object) {
        switch (this.activeType) {
            case 0:
                applyResult((Boolean) object);
                break;
            case 1:
                applyResult((Boolean) object);
                break;
            default:
                // Mode 2 does no result handling here.
                Boolean bool = (Boolean) object;
                super.onPostExecute(bool);
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.activeType) {
            case 0:
                super.onPreExecute();
                break;
            case 1:
                super.onPreExecute();
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    public NewsLoadTask(WinnerLandScapeView view, String url, String productCode, String exchangeCode) {
        this.activeType = 2;
        this.owner = view;
        this.url = url;
        this.code = exchangeCode;
        this.data = productCode;
        // Marks the view as loading (state 1) as soon as the task is built, before execute is
        // called.
        view.loadState = 1;
    }

    /**
     * Used for modes 0 and 1; data is left null here.
     */
    public NewsLoadTask(Object owner, String url, String code, int i) {
        this.activeType = i;
        this.owner = owner;
        this.code = code;
        this.url = url;
    }
}
