/*
 * AsyncTask that turns a URL template into a chart address for one product and asks the shared
 * ChartRequester to fetch it. The request goes out from doInBackground with a
 * ChartResponseCallback that holds this task, so the reply is handled there. The owner, codes and
 * an empty results list are kept on the task for use elsewhere.
 */
package hk.com.lanberel.ui.fragment;

import android.os.AsyncTask;

import callback.ChartResponseCallback;
import network.ChartRequester;

import java.util.ArrayList;

public final class ProductUrlTask extends AsyncTask {
    public final ChartOwnerFragment owner;
    public final String productCode;
    public final ArrayList results;
    public final String urlTemplate;
    public final String exchangeCode;

    public ProductUrlTask(ChartOwnerFragment owner, String urlTemplate, String productCode, String exchangeCode) {
        this.results = new ArrayList();
        this.owner = owner;
        this.urlTemplate = urlTemplate;
        this.productCode = productCode;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public final Object doInBackground(Object[] array) {

        try {
            // String.replace substitutes every occurrence: "chart/[EXCHANGE_CODE]/[PRODUCT_CODE]"
            // with "HKEX" and "700" becomes "chart/HKEX/700". A null code makes replace throw,
            // which the catch prints, and then no request is made.
            String url = urlTemplate.replace("[EXCHANGE_CODE]", exchangeCode).replace("[PRODUCT_CODE]", productCode);
            ChartRequester requester = ChartRequester.getInstance();
            requester.request(url, new ChartResponseCallback(this, 9));
        } catch (Exception error) {
            error.printStackTrace();
        }

        // The task returns Boolean false whether or not the request was made, which keeps the cast
        // in onPostExecute valid.
        return false;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Boolean) result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
