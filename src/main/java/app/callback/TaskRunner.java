/*
 * Runs one of many small UI, request or network jobs, picked by the integer kind and applied to a
 * target object whose type depends on that kind and is cast inside the matching case. A caller
 * builds the pair and posts or runs it, and nothing happens until run is called. Some cases
 * schedule more work: kind 5 hands its result to the main looper as a MultiRunnable of kind 26,
 * and kind 7 posts a new kind 7 runner every 2000 ms while the fragment's autoRefresh flag stays
 * set. Any kind without its own case falls to the default RSI overlay branch.
 */
package app.callback;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import hk.com.lanberel.ui.fragment.ProductSearchFragment;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ClickActionListener;
import hk.com.lanberel.ui.fragment.RegistrationCallback;
import hk.com.lanberel.ui.view.FenshiView;
import hk.com.lanberel.xml.XMLRequestMessage;

import api.ApiRequest;
import api.AuthManager;
import api.AccountSummaryStore;

import app.camera.PreviewController;
import app.chart.ChartLoadTask;
import app.dialog.LoadingDialog;
import info.AppInfo;
import app.main.ActivityHolder;
import app.config.MarketTabItem;
import app.market.quotes.V2RankingFragment;
import app.news.NewsAttachmentTask;
import app.news.NewsLoadTask;
import app.receiver.AmountFormatter;
import app.receiver.MultiHandler;
import app.task.MultiRunnable;
import app.widget.RefreshListView;
import auth.otp.OtpRefreshClickListener;
import auth.otp.OtpTimerTask;
import auth.otp.TimerHostFragment;
import ui.adapter.QuoteListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Runnable{
    /**
     * Selects the case in run: 0 to 7, 9, 11 to 15, 22 and 28 each have a case, and every other
     * value, including negatives, goes to the default branch.
     */
    public final int kind;
    /**
     * Cast by each case to the type that case expects, so a kind paired with a target of another
     * type throws ClassCastException when run is called, not when the runner is built.
     */
    public final Object target;
     /**
      * Stores both values without checks; a null target only fails once the selected case
      * dereferences it.
      */
     public TaskRunner(Object target, int kind) {
         this.kind = kind;
         this.target = target;
     }
     /**
      * Hides the indicator view when more than one indicator is set, and shows it otherwise. The
      * loading dialog is dismissed on every path once the layout is updated.
      */
     private final void refreshChartView() {
        // Only valid for kind 28, which routes here; the target must be a ChartLoadTask with a
        // non-null controller.
        ChartLoadTask chartLoadTask = (ChartLoadTask) this.target;
        if (chartLoadTask.controller.indicatorCount > 1) {
            chartLoadTask.controller.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            chartLoadTask.controller.indicatorView.setVisibility(View.VISIBLE);
        }
        // getData is called before applyChartType and before chartData is read below, so the
        // emptiness check sees the list as it stands after that call.
        chartLoadTask.controller.getData();
        SLChartingViewController controller = chartLoadTask.controller;
        controller.applyChartType(controller.chartType);
        List list = chartLoadTask.controller.chartData;
        // Null and empty lists are treated alike: child 0 of the status container is hidden and
        // child 1 shown, and plotData is called only for a list with at least one entry.
        if (list == null || list.size() == 0) {
            chartLoadTask.controller.statusContainer.getChildAt(0).setVisibility(View.INVISIBLE);
            chartLoadTask.controller.statusContainer.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            chartLoadTask.controller.plotData();
            chartLoadTask.controller.statusContainer.getChildAt(0).setVisibility(View.VISIBLE);
            chartLoadTask.controller.statusContainer.getChildAt(1).setVisibility(View.INVISIBLE);
        }
        // Runs on both branches, after the visibility changes and before the dialog is dismissed.
        chartLoadTask.controller.updateLayout();
        LoadingDialog.getInstance().dismiss();
     }

     @Override
     public final void run() {
         switch (this.kind) {
             case 28:
                refreshChartView();
                return;
             case 0:
                 // Case 0 goes through two levels of target: an ActionReceiver whose own target
                 // must be an AdapterHost; the adapter is attached to the list view before the
                 // change notice is sent.
                 ActionReceiver actionReceiver = (ActionReceiver) this.target;
                 AdapterHost adapterHost = (AdapterHost) actionReceiver.target;
                 adapterHost.listView.setAdapter(adapterHost.adapter);
                 ((AdapterHost) actionReceiver.target).adapter.notifyDataSetChanged();
                 return;
             case 1:
                 ((BaseNewsListFragment) ((NewsAttachmentTask) ((MultiHandler) this.target).target).owner).reloadData();
                 return;
             case 2:
                 ((BaseNewsListFragment) ((NewsLoadTask) this.target).owner).reloadData();
                 return;
             case 3:
                 // Case 3 builds a managed_client_acc_enq request with the current user code and
                 // the text of the dialog's search box; anything thrown inside the try, such as a
                 // cast failure or a missing view, ends the case silently with no request sent.
                 BalanceResponseListener balanceResponseListener = (BalanceResponseListener) this.target;
                 try {
                     String exchange = ((ClientAccSearchDialog) balanceResponseListener.dialog).selectedExchange;
                     if (!exchange.equals("")) {
                         exchange = ((ClientAccSearchDialog) balanceResponseListener.dialog).selectedExchange;
                     }
                     ClientAccSearchDialog clientAccSearchDialog = (ClientAccSearchDialog) balanceResponseListener.dialog;
                     System.currentTimeMillis();
                     clientAccSearchDialog.getClass();
                     String keyword = ((EditText) ((ClientAccSearchDialog) balanceResponseListener.dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                     ApiRequest accountRequest = new ApiRequest();
                     accountRequest.getRequestMessage().a_type = "managed_client_acc_enq";
                     XMLRequestMessage requestMessage = accountRequest.getRequestMessage();
                     AuthManager authManager = AuthManager.instance;
                     requestMessage.user_code = authManager.getUserCode();
                     if (keyword != null) {
                         accountRequest.getRequestMessage().search_keyword = keyword;
                     }
                     // The request is passed to AuthManager only when it reports itself valid;
                     // otherwise nothing is sent and no feedback is given.
                     if (accountRequest.isValid()) {
                         authManager.sendRequest(accountRequest);
                     }
                 } catch (Exception e) {
                 }
                 return;
             case 4:
                 // Case 4 reuses BalanceResponseListener but expects its dialog to be a
                 // ProductSearchFragment, and sends a product_enq request built from the filter
                 // box text.
                 BalanceResponseListener productResponseListener = (BalanceResponseListener) this.target;
                 try {
                     String exchangeCode = ((ProductSearchFragment) productResponseListener.dialog).exchangeCode;
                     ProductSearchFragment productSearchDialog = (ProductSearchFragment) productResponseListener.dialog;
                     System.currentTimeMillis();
                     productSearchDialog.getClass();
                     String productKeyword = ((EditText) ((ProductSearchFragment) productResponseListener.dialog).getView().findViewById(R.id.filterEditText)).getText().toString();
                     ApiRequest productRequest = new ApiRequest();
                     productRequest.getRequestMessage().a_type = "product_enq";
                     // The keyword is set even when the filter box is empty, so an empty string is
                     // sent as the search keyword.
                     productRequest.getRequestMessage().search_keyword = productKeyword;
                     // exchange_code is added only for a non-null, non-empty code; with no
                     // exchange picked the request goes out without that field.
                     if (exchangeCode != null && !exchangeCode.equals("")) {
                         productRequest.getRequestMessage().exchange_code = exchangeCode;
                     }
                     if (productRequest.isValid()) {
                         AuthManager.instance.sendRequest(productRequest);
                     }
                 } catch (Exception e) {
                 }
                 return;
             case 5:
                 // Case 5 opens the default camera on whatever thread runs this task; if open
                 // throws, camera stays null and that null is still posted, so the kind 26 handler
                 // must cope with it.
                 Camera camera = null;
                 try {
                     camera = Camera.open();
                 } catch (Exception e) {
                 }
                 // The result is handed to the main looper, so the follow-up kind 26 work runs on
                 // the UI thread whichever thread opened the camera.
                 new Handler(Looper.getMainLooper()).post(new MultiRunnable(this, camera, 26, false));
                 return;
             case 6:
                 // Case 6 starts the preview only when a source exists and the created, attached
                 // and visible flags are all true; if any check fails the case does nothing and
                 // waits for a later call.
                 PreviewController previewController = (PreviewController) this.target;
                 if (previewController.source != null && previewController.created && previewController.attached && previewController.visible) {
                     previewController.startPreview();
                     return;
                 }
                 return;
             case 7:
                 // Case 7 refreshes ranking data from AccountSummaryStore, taking the first branch
                 // that applies: multiMarket, then plain quotes, then AH share pairs; updatedCount
                 // counts only items that found a price.
                 boolean multiMarket = ExtendedApplication.multiMarket;
                 int updatedCount = 0;
                 V2RankingFragment v2RankingFragment = (V2RankingFragment) this.target;
                 if (multiMarket) {
                     StocksQuote stocksQuote = v2RankingFragment.quotes;
                     int quoteTotal = stocksQuote.size();
                     int matched = 0;
                     // Each quote is looked up by its own exchange and code; a quote with no
                     // stored price is left unchanged and not counted.
                     for (int i = 0; i < quoteTotal; i++) {
                         Quote quote = stocksQuote.get(i);
                         HashMap priceDict = AccountSummaryStore.getInstance().getQuote(quote.getStock().getExchangeCode(), quote.getStock().getCode());
                         if (priceDict != null) {
                             quote.getStock().getExchangeCode();
                             quote.getStock().getCode();
                             v2RankingFragment.fillQuoteFields(quote, priceDict);
                             matched++;
                         }
                     }
                     updatedCount = matched;
                 } else if (v2RankingFragment.hasQuotes()) {
                     int hkMatched = 0;
                     StocksQuote hkQuotes = v2RankingFragment.quotes;
                     int hkQuoteTotal = hkQuotes.size();
                     for (int i = 0; i < hkQuoteTotal; i++) {
                         Quote hkQuote = hkQuotes.get(i);
                         // In single-market mode every quote is looked up under "HKEX" regardless
                         // of its own exchange code.
                         HashMap hkPriceDict = AccountSummaryStore.getInstance().getQuote("HKEX", hkQuote.getStock().getCode());
                         if (hkPriceDict != null) {
                             hkQuote.getStock().getCode();
                             v2RankingFragment.fillQuoteFields(hkQuote, hkPriceDict);
                             hkMatched++;
                         }
                     }
                     updatedCount = hkMatched;
                 } else if (v2RankingFragment.hasAhShares()) {
                     AHShares aHShares = v2RankingFragment.ahShares;
                     for (int i = 0; i < aHShares.size(); i++) {
                         AHStock aHStock = aHShares.get(i);
                         // Pairs whose A price is still 0.0 are skipped entirely, so they are
                         // never priced and never counted.
                         if (aHStock.aNominal != 0.0d) {
                             // A shares with codes longer than five digits trade in Shanghai (6xxxxx) or Shenzhen
                             HashMap aPriceDict = AccountSummaryStore.getInstance().getQuote(aHStock.getaCode().length() <= 5 ? "HKEX" : aHStock.getaCode().charAt(0) == '6' ? "SHA" : "SZA", aHStock.getaCode());
                             HashMap hPriceDict = AccountSummaryStore.getInstance().getQuote("HKEX", aHStock.gethCode());
                             // Both legs must have a stored price. For example, an A code of six
                             // characters starting with 6 is looked up under "SHA", another
                             // six-character code under "SZA", and a code of five characters or
                             // fewer under "HKEX".
                             if (aPriceDict != null && hPriceDict != null) {
                                 aHStock.gethCode();
                                 aHStock.getaCode();
                                 aHStock.setRateRMBToHKD(v2RankingFragment.rmbToHkdRate);
                                 aHStock.updateQuoteFromPriceDictLiteWithHPrice(hPriceDict, aPriceDict);
                                 try {
                                     // Fields 1 and 3 of each price map are parsed as strings; if
                                     // a value is missing or not a string, the catch below
                                     // swallows it, and fields already assigned in this try keep
                                     // their new values.
                                     double hNominal = AmountFormatter.toDouble((String) hPriceDict.get(1));
                                     aHStock.hNominal = hNominal;
                                     double aNominal = AmountFormatter.toDouble((String) aPriceDict.get(1));
                                     aHStock.aNominal = aNominal;
                                     double hPrevClose = AmountFormatter.toDouble((String) hPriceDict.get(3));
                                     double aPrevClose = AmountFormatter.toDouble((String) aPriceDict.get(3));
                                     // Example: hNominal 11.0 and hPrevClose 10.0 give (11 - 10) /
                                     // 10 * 100 = 10.0. A previous close of 0.0 gives Infinity or
                                     // NaN through double division rather than an exception.
                                     aHStock.hChangePer = ((hNominal - hPrevClose) / hPrevClose) * 100.0d;
                                     aHStock.aChangePer = ((aNominal - aPrevClose) / aPrevClose) * 100.0d;
                                     // Premium of H over A after converting A to HKD: aNominal
                                     // 10.0 at rate 1.1 gives 11.0, and hNominal 8.8 gives (8.8 -
                                     // 11) / 11 * 100 = -20.0.
                                     aHStock.premium = ((hNominal - (aNominal * v2RankingFragment.rmbToHkdRate)) / (aNominal * v2RankingFragment.rmbToHkdRate)) * 100.0d;
                                 } catch (Throwable e) {
                                 }
                                 // Counted whenever both prices were found, even if parsing in the
                                 // try above failed.
                                 updatedCount++;
                             }
                         }
                     }
                 }
                 // Adapters are touched only when at least one item got a price, so a refresh that
                 // matched nothing leaves the list exactly as shown.
                 if (updatedCount > 0) {
                     v2RankingFragment.getIndustryCode();
                     v2RankingFragment.getIndustryCode();
                     boolean hasQuotes = v2RankingFragment.hasQuotes();
                     boolean hasAhShares = v2RankingFragment.hasAhShares();
                     MarketTabItem marketTabItem = v2RankingFragment.stockType;
                     // The AH tab feeds ahShares to its own adapter; every other tab pushes the
                     // quote list to stockAdapter.
                     if (marketTabItem == MarketTabItem.AHShares) {
                         v2RankingFragment.ahStockAdapter.setItems(v2RankingFragment.ahShares);
                     } else {
                         QuoteListAdapter quoteListAdapter = v2RankingFragment.stockAdapter;
                         List quoteList = v2RankingFragment.quotes;
                         boolean expanded = v2RankingFragment.hasMore;
                         int quoteCount = quoteList.size();
                         // Tab type and hasMore are copied into the adapter before resetState and
                         // setItems, so the reset and the new items see the current tab and paging
                         // state.
                         quoteListAdapter.stockType = marketTabItem;
                         quoteListAdapter.hasMore = expanded;
                         quoteListAdapter.resetState();
                         // A selection that no longer fits the new list is cleared: with 10
                         // quotes, a selected index of 10 or 12 becomes -1, while 9 is kept.
                         if (quoteListAdapter.selectedIndex >= quoteCount) {
                             quoteListAdapter.selectedIndex = -1;
                         }
                         quoteListAdapter.setItems(quoteList);
                     }
                 }
                 // Each run posts at most one successor 2000 ms later, checked after the update;
                 // the chain stops at the first run that finds autoRefresh false.
                 if (v2RankingFragment.autoRefresh) {
                     ExtendedApplication.instance.postOnMainThread(new TaskRunner(v2RankingFragment, 7), 2000L);
                     return;
                 }
                 return;
             case 9:
                 // Case 9 resets the list view's state and then clears its refreshing flag.
                 RefreshListView refreshListView = (RefreshListView) this.target;
                 refreshListView.resetState();
                 refreshListView.setRefreshing(false);
                 return;
             case 11:
                 OtpRefreshClickListener otpRefreshClickListener = (OtpRefreshClickListener) this.target;
                 // Case 11 re-enables the next-OTP action on the account and redraws through the
                 // activity's adapter.
                 otpRefreshClickListener.account.nextOtpEnabled = true;
                 otpRefreshClickListener.activity.adapter.notifyDataSetChanged();
                 return;
             case 12:
                 OtpTimerTask otpTimerTask = (OtpTimerTask) this.target;
                 otpTimerTask.account.nextOtpEnabled = true;
                 // Case 12 does the same for an OtpTimerTask but redraws through the adapter held
                 // statically on TimerHostFragment.
                 TimerHostFragment.adapter.notifyDataSetChanged();
                 return;
             case 13:
                 // Case 13 builds a GET URL from the scanner's scheme, host and path plus a query
                 // of site, app site, client account, expiry, device uuid, device model and user
                 // type, in that fixed order.
                 LanberelQRScannerView lanberelQRScannerView = (LanberelQRScannerView) ((ActionReceiver) this.target).target;
                 StringBuilder urlBuilder = new StringBuilder();
                 urlBuilder.append(lanberelQRScannerView.scheme);
                 urlBuilder.append("://");
                 urlBuilder.append(lanberelQRScannerView.host);
                 urlBuilder.append(lanberelQRScannerView.path);
                 urlBuilder.append("?");
                 urlBuilder.append("site_id=");
                 urlBuilder.append(lanberelQRScannerView.siteId);
                 urlBuilder.append("&");
                 urlBuilder.append("app_site_id=");
                 urlBuilder.append(AppInfo.appSiteId);
                 urlBuilder.append("&");
                 urlBuilder.append("client_acc=");
                 urlBuilder.append(lanberelQRScannerView.clientAcc);
                 urlBuilder.append("&");
                 urlBuilder.append("expiry_date=");
                 urlBuilder.append(lanberelQRScannerView.expiryDate);
                 urlBuilder.append("&");
                 urlBuilder.append("uuid=");
                 AppInfo appInfo = AppInfo.getInstance();
                 Context context = lanberelQRScannerView.getContext();
                 String uuidKey = AppInfo.uuidKey;
                 appInfo.getClass();
                 urlBuilder.append(AppInfo.loadUuid(context, uuidKey));
                 urlBuilder.append("&");
                 urlBuilder.append("device_id=");
                 urlBuilder.append(Build.MODEL);
                 urlBuilder.append("&");
                 urlBuilder.append("isGtsLiteUser=");
                 urlBuilder.append(lanberelQRScannerView.gtsLiteUser);
                 HttpURLConnection connection = null;
                 try {
                     // Sets the current thread's StrictMode policy to permit everything before the
                     // network calls below run on this same thread.
                     StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                     connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
                     // Read and connect timeouts are 15 s each; redirects are not followed, so a
                     // 3xx reply is not 200 and, like any other non-200 code, ends the case with
                     // no result shown.
                     connection.setReadTimeout(15000);
                     connection.setConnectTimeout(15000);
                     connection.setInstanceFollowRedirects(false);
                     if (connection.getResponseCode() == 200) {
                         InputStream inputStream = connection.getInputStream();
                         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                         StringBuffer buffer = new StringBuffer();
                         // Lines are joined with their line breaks dropped, which leaves a JSON
                         // body intact.
                         while (true) {
                             String line = reader.readLine();
                             if (line == null) {
                                 break;
                             }
                             buffer.append(line);
                         }
                         reader.close();
                         inputStream.close();
                         try {
                             // A body that is not JSON, or that lacks result_code, throws
                             // JSONException before reset runs and is shown as the HTTP error
                             // message.
                             JSONObject response = new JSONObject(buffer.toString());
                             String resultCode = response.getString("result_code");
                             AppInfo resultAppInfo = AppInfo.getInstance();
                             Context resultContext = lanberelQRScannerView.getContext();
                             resultAppInfo.getClass();
                             // Reset runs after result_code is read and before the result is
                             // examined, so it happens for every parsed result code.
                             AppInfo.reset(resultContext);
                             // On "0" all five fields are read before any is stored, and
                             // registration_datetime must also be present; a missing key throws
                             // before the scanner is changed and is reported as an HTTP error.
                             if ("0".equals(resultCode)) {
                                 String swToken = response.getString("sw_token");
                                 String brokerName = response.getString("broker_name");
                                 String brokerImage = response.getString("broker_image");
                                 String brokerInfoUrl = response.getString("broker_info_url");
                                 String registrationId = response.getString("registration_id");
                                 response.getString("registration_datetime");
                                 lanberelQRScannerView.swToken = swToken;
                                 lanberelQRScannerView.brokerName = brokerName;
                                 lanberelQRScannerView.brokerImage = brokerImage;
                                 lanberelQRScannerView.brokerInfoUrl = brokerInfoUrl;
                                 lanberelQRScannerView.registrationId = registrationId;
                                 lanberelQRScannerView.showResult(0, lanberelQRScannerView.getResources().getString(R.string.message_new_pin_added));
                             } else if ("1".equals(resultCode)) {
                                 lanberelQRScannerView.showResult(1, response.getString("result_msg"));
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                             e.toString();
                             lanberelQRScannerView.showResult(1, lanberelQRScannerView.getResources().getString(R.string.error_http_error));
                         }
                     }
                 } catch (IOException e) {
                     // Connection, timeout and read failures all end in the same error message as
                     // a malformed body.
                     e.printStackTrace();
                     e.toString();
                     lanberelQRScannerView.showResult(1, lanberelQRScannerView.getResources().getString(R.string.error_http_error));
                 } finally {
                     // The finally block disconnects on every path, including failures, but only
                     // once a connection was opened.
                     if (connection != null) {
                         connection.disconnect();
                     }
                 }
                 return;
             case 14:
                 RegistrationCallback registrationCallback = (RegistrationCallback) this.target;
                 // Case 14 restarts registration on the callback's view with its own context,
                 // passing true then false.
                 LanberelRegistrationView lanberelRegistrationView = (LanberelRegistrationView) registrationCallback.registrationView;
                 lanberelRegistrationView.startRegistration(lanberelRegistrationView.getContext(), true, false);
                 return;
             case 15:
                 // Case 15 picks the cursor index from the stored touch point.
                 FenshiView fenshiView = (FenshiView) this.target;
                 float touchX = fenshiView.touchX;
                 float touchY = fenshiView.touchY;
                 if (touchX >= fenshiView.chartLeft && touchX <= fenshiView.chartLeft + fenshiView.chartWidth && touchY >= fenshiView.chartTop && touchY <= fenshiView.chartTop + fenshiView.chartHeight) {
                 }
                 if (!fenshiView.isCursorShow()) {
                     // With no cursor shown, any touch sets the cursor to the sample under touchX.
                     fenshiView.cursorIndex = fenshiView.indexAt(touchX);
                 } else if (fenshiView.isCursorShow()) {
                     // a touch outside the box and away from the cursor moves the cursor
                     if (!(touchX > fenshiView.boxX) || !(touchX < fenshiView.boxX + fenshiView.boxWidth) || !(touchY > fenshiView.boxY) || !(touchY < fenshiView.boxY + fenshiView.boxHeight)) {
                         // Example: with cursorX at 200, a touch at 230 outside the box is within
                         // 50 px and falls through to reset the index to 0, while a touch at 300
                         // moves the cursor there.
                         if (!(touchX >= fenshiView.cursorX - 50.0f) || !(touchX <= fenshiView.cursorX + 50.0f)) {
                             fenshiView.cursorIndex = fenshiView.indexAt(touchX);
                             return;
                         }
                     }
                     // Reached when the touch is inside the box or within 50 px either side of the
                     // cursor; the index is set to 0.
                     fenshiView.cursorIndex = 0;
                 }
                 return;
             case 22:
                 ((View) this.target).setNestedScrollingEnabled(true);
                 return;
                default:
                 // Reached for every kind without its own case; the target must be a
                 // ClickActionListener whose target is an SLChartingViewController.
                 ClickActionListener clickActionListener = (ClickActionListener) this.target;
                ((SLChartingViewController) clickActionListener.target).rsiView.setVisibility(View.VISIBLE);
                // The close button is looked up in the main activity, shown and brought to the
                // front so it draws above the RSI view.
                ActivityHolder.getInstance().getMainActivity().findViewById(R.id.close_rsi).setVisibility(View.VISIBLE);
                ActivityHolder.getInstance().getMainActivity().findViewById(R.id.close_rsi).bringToFront();
                ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setActive(true);
                ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setActive(true);
                // A width of 0 means the lines have not been laid out, so both are moved to x
                // 10000 instead of being placed against the axes.
                if (((SLChartingViewController) clickActionListener.target).rsiUpperLine.getWidth() == 0) {
                    ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setLeft(10000);
                    ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setLeft(10000);
                } else {
                    ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setLeft(((SLChartingViewController) clickActionListener.target).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController) clickActionListener.target).chart.getAxes().getBottom().getMaximum()) - ((SLChartingViewController) clickActionListener.target).rsiUpperLine.getWidth());
                    ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setTop(((SLChartingViewController) clickActionListener.target).chart.getAxes().getLeft().calcYPosValue(70.0d) - ((SLChartingViewController) clickActionListener.target).rsiUpperLine.getHeight());
                    ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setLeft(((SLChartingViewController) clickActionListener.target).chart.getAxes().getBottom().calcXPosValue(((SLChartingViewController) clickActionListener.target).chart.getAxes().getBottom().getMaximum()) - ((SLChartingViewController) clickActionListener.target).rsiLowerLine.getWidth());
                    ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setTop(((SLChartingViewController) clickActionListener.target).chart.getAxes().getLeft().calcYPosValue(30.0d));
                    ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setActive(true);
                    ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setActive(true);
                }
                return;
            }
    }
}
