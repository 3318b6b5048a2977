/*
 * Requests a product's daily history chart off the main thread for a ChartOwnerFragment.
 * doInBackground fills the URL template with the owner's exchange code, the product code and fixed
 * list, minute and history types. It then clears the owner's chartData and hands the URL to
 * ChartRequester with a ChartResponseCallback that refers back to this task. onPostExecute adds
 * nothing to super, and the returned false carries no chart data.
 */
package hk.com.lanberel.ui.fragment;

import android.os.AsyncTask;

import callback.ChartResponseCallback;
import network.ChartRequester;
import org.json.JSONArray;
import chartdata.ChartDataHolder;

/**
 * Requests the daily history chart of a product for the owning fragment.
 */
public final class HistoryChartTask extends AsyncTask {

    public final ChartOwnerFragment owner;
    // URL template containing the [EXCHANGE_CODE], [PRODUCT_CODE], [LIST_TYPE], [MIN_TYPE] and [HISTORY_TYPE] placeholders
    public final String exchangeCode;
    public final String productCode;

    public ChartDataHolder listener;
    public String listType;
    public String historyType;
    public String minType;

    public JSONArray result;

    public HistoryChartTask(final ChartOwnerFragment owner, final String exchangeCode, final String productCode) {
        this.owner = owner;
        this.exchangeCode = exchangeCode;
        this.productCode = productCode;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    @Override
    public Object doInBackground(Object[] params) {
        String URL = null;
        try {
            final ChartOwnerFragment chartOwner = this.owner;

            // The type fields are set here rather than in the constructor, so they hold
            // "HistChart", "d" and "" only once the task has run.
            this.listType = "HistChart";

            this.historyType = "d";
            this.minType = "";

            URL  = this.exchangeCode
                    .replace("[EXCHANGE_CODE]", chartOwner.exchangeCode)
                    .replace("[PRODUCT_CODE]", this.productCode)
                    .replace("[LIST_TYPE]", this.listType)
                    .replace("[MIN_TYPE]", this.minType)
                    .replace("[HISTORY_TYPE]", this.historyType);

            // The owner's chart data is emptied before the request goes out, so earlier points are
            // gone even if the request then fails. Any exception is only printed.
            chartOwner.chartData.clear();
            ChartRequester.getInstance().request(URL, new ChartResponseCallback(this, 10));
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
