package app.callback;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import app.concurrent.OneShotRunnable;
import app.concurrent.SerialExecutor;
import app.dialog.LoadingDialog;
import info.AppInfo;
import app.main.ActivityHolder;
import app.config.MarketTabItem;
import app.market.quotes.V2RankingFragment;
import app.net.connection.PooledConnection;
import app.net.pool.SocketPool;
import app.net.util.IoUtil;
import app.news.NewsAttachmentTask;
import app.news.NewsLoadTask;
import app.notify.CompletionNotifier;
import app.notify.Observer;
import app.receiver.AmountFormatter;
import app.receiver.AppLog;
import app.receiver.MultiHandler;
import app.remote.ApiConnection;
import app.remote.ApiHost;
import app.remote.ConnectionTracker;
import app.remote.client.RemoteClient;
import app.result.ResultHolder;
import app.scheduling.DelayedCallback;
import app.signin.ResponseCallback;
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
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of many small actions chosen by kind. Each branch casts target to the type it expects,
 * so a target that does not match its kind fails with a ClassCastException when run. Any kind
 * without its own case falls to the default branch.
 */
public final class TaskRunner implements Runnable{
    public final int kind;
    public final Object target;
     public TaskRunner(Object target, int kind) {
         this.kind = kind;
         this.target = target;
     }
     /**
      * Fixes kind at 20 and keeps only the result holder; the host argument is not stored.
      */
     public TaskRunner(ApiHost apiHost, ResultHolder resultHolder) {
         this.kind = 20;
         this.target = resultHolder;
     }

     /**
      * getAndSet(null) claims the pending value atomically, so only the first caller removes the
      * callback from the handler; later calls find null and do nothing.
      */
     private final void clearPendingCallback() {
        DelayedCallback delayedCallback = (DelayedCallback) this.target;
        if (((OneShotRunnable) delayedCallback.callback).pending.getAndSet(null) != null) {
            ((Handler) delayedCallback.handler).removeCallbacks((OneShotRunnable) delayedCallback.callback);
        }
     }

     /**
      * RuntimeExceptions are caught inside drainQueue, so only an Error reaches here. Resetting
      * workerState to 1 under the queue lock lets a later submission start a new worker instead of
      * finding the state stuck at 4. The Error is then rethrown unchanged.
      */
     private final void drainQueueOrFail() {
        try {
            drainQueue();
        } catch (Error error) {
            synchronized (((SerialExecutor) this.target).queue) {
                ((SerialExecutor) this.target).workerState = 1;
            }
            throw error;
        }
     }

     /**
      * Runs queued tasks one at a time on the calling thread. On the first pass under the lock it
      * claims the worker role by setting state 4 and counting the run, or returns at once if
      * another worker already holds 4. The empty-queue check and the reset to 1 happen together
      * under the same lock.
      */
     public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable runnable;
                synchronized (((SerialExecutor) this.target).queue) {
                    if (!started) {
                        SerialExecutor executor = (SerialExecutor) this.target;
                        // another worker is already draining the queue
                        if (executor.workerState == 4) {
                            return;
                        }
                        executor.workerRunCount += 1L;
                        executor.workerState = 4;
                        started = true;
                    }
                    runnable = (Runnable) ((SerialExecutor) this.target).queue.poll();
                    if (runnable == null) {
                        ((SerialExecutor) this.target).workerState = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so an interrupt from one task does
                // not reach the next; the combined flag is restored in the finally block.
                interrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException exception) {
                    // A failing task is logged and skipped so the rest of the queue still runs;
                    // Errors are not caught here.
                    AppLog.error("SequentialExecutor", "Exception while executing runnable " + runnable, exception);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
     }

     /**
      * Hides the indicator view (4 is INVISIBLE) when more than one indicator is set, and shows it
      * (0 is VISIBLE) otherwise. The loading dialog is dismissed on every path once the layout is
      * updated.
      */
     private final void refreshChartView() {
        ChartLoadTask chartLoadTask = (ChartLoadTask) this.target;
        if (chartLoadTask.controller.indicatorCount > 1) {
            chartLoadTask.controller.indicatorView.setVisibility(4);
        } else {
            chartLoadTask.controller.indicatorView.setVisibility(0);
        }
        chartLoadTask.controller.getData();
        SLChartingViewController controller = chartLoadTask.controller;
        controller.applyChartType(controller.chartType);
        List list = chartLoadTask.controller.chartData;
        // Null and empty data are treated alike: child 1 of the status container is shown in place
        // of the chart status in child 0.
        if (list == null || list.size() == 0) {
            chartLoadTask.controller.statusContainer.getChildAt(0).setVisibility(4);
            chartLoadTask.controller.statusContainer.getChildAt(1).setVisibility(0);
        } else {
            ((SLChartingViewController) chartLoadTask.controller).plotData();
            chartLoadTask.controller.statusContainer.getChildAt(0).setVisibility(0);
            chartLoadTask.controller.statusContainer.getChildAt(1).setVisibility(4);
        }
        chartLoadTask.controller.updateLayout();
        LoadingDialog.getInstance().dismiss();
     }

     @Override
     public final void run() {
         switch (this.kind) {
             case 27:
                drainQueueOrFail();
                return;
             case 28:
                refreshChartView();
                return;
             // The adapter is attached before notifyDataSetChanged so the notification reaches the
             // list that now uses it.
             case 0:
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
             // Builds a managed client account enquiry from the user code and the search box text,
             // and sends it only if the request reports ready. Any exception is swallowed, so a
             // failure sends nothing and shows nothing.
             case 3:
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
                     if (accountRequest.isValid()) {
                         authManager.sendRequest(accountRequest);
                     }
                 } catch (Exception e) {
                 }
                 return;
             // An empty selected exchange leaves exchange_code unset, so the product enquiry then
             // carries only the keyword.
             case 4:
                 BalanceResponseListener productResponseListener = (BalanceResponseListener) this.target;
                 try {
                     String exchangeCode = !((ProductSearchDialog) productResponseListener.dialog).selectedExchange.equals("") ? ((ProductSearchDialog) productResponseListener.dialog).selectedExchange : null;
                     ProductSearchDialog productSearchDialog = (ProductSearchDialog) productResponseListener.dialog;
                     System.currentTimeMillis();
                     productSearchDialog.getClass();
                     String productKeyword = ((EditText) ((ProductSearchDialog) productResponseListener.dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                     ApiRequest productRequest = new ApiRequest();
                     productRequest.getRequestMessage().a_type = "product_enq";
                     productRequest.getRequestMessage().search_keyword = productKeyword;
                     if (exchangeCode != null) {
                         productRequest.getRequestMessage().exchange_code = exchangeCode;
                     }
                     if (productRequest.isValid()) {
                         AuthManager.instance.sendRequest(productRequest);
                     }
                 } catch (Exception e) {
                 }
                 return;
             // The camera stays null if open throws. Either way the result is handed to the main
             // thread, wrapped as kind 26.
             case 5:
                 Camera camera = null;
                 try {
                     camera = Camera.open();
                 } catch (Exception e) {
                 }
                 new Handler(Looper.getMainLooper()).post(new MultiRunnable(this, camera, 26, false));
                 return;
             // The preview starts only when a source is set and the controller is created,
             // attached and visible at the same time; otherwise this does nothing.
             case 6:
                 PreviewController previewController = (PreviewController) this.target;
                 if (previewController.source != null && previewController.created && previewController.attached && previewController.visible) {
                     previewController.startPreview();
                     return;
                 }
                 return;
             // Refreshes ranking prices from the price store. With multiMarket each quote is
             // looked up on its own exchange; otherwise quotes are looked up on HKEX; with no
             // quotes, A/H pairs are used. The list is redrawn only when at least one entry found
             // a price.
             case 7:
                 boolean multiMarket = ExtendedApplication.multiMarket;
                 int updatedCount = 0;
                 V2RankingFragment v2RankingFragment = (V2RankingFragment) this.target;
                 if (multiMarket) {
                     StocksQuote stocksQuote = v2RankingFragment.quotes;
                     int quoteTotal = stocksQuote.size();
                     int matched = 0;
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
                         // Pairs whose A nominal is 0 are skipped.
                         if (aHStock.aNominal != 0.0d) {
                             // A shares with codes longer than five digits trade in Shanghai (6xxxxx) or Shenzhen
                             HashMap aPriceDict = AccountSummaryStore.getInstance().getQuote(aHStock.getaCode().length() <= 5 ? "HKEX" : aHStock.getaCode().charAt(0) == '6' ? "SHA" : "SZA", aHStock.getaCode());
                             HashMap hPriceDict = AccountSummaryStore.getInstance().getQuote("HKEX", aHStock.gethCode());
                             if (aPriceDict != null && hPriceDict != null) {
                                 aHStock.gethCode();
                                 aHStock.getaCode();
                                 aHStock.setRateRMBToHKD(v2RankingFragment.rmbToHkdRate);
                                 aHStock.updateQuoteFromPriceDictLiteWithHPrice(hPriceDict, aPriceDict);
                                 try {
                                     // Index 1 holds the nominal and index 3 the previous close.
                                     // With an H nominal of 10 and a previous close of 8,
                                     // hChangePer is 25. With H at 10, A at 8 and a rate of 1.1, A
                                     // becomes 8.8 in HKD and the premium is about 13.64. A zero
                                     // previous close yields Infinity or NaN rather than an
                                     // exception. A parse failure leaves the fields set before it
                                     // and still counts the pair.
                                     double hNominal = AmountFormatter.toDouble((String) hPriceDict.get(1));
                                     aHStock.hNominal = hNominal;
                                     double aNominal = AmountFormatter.toDouble((String) aPriceDict.get(1));
                                     aHStock.aNominal = aNominal;
                                     double hPrevClose = AmountFormatter.toDouble((String) hPriceDict.get(3));
                                     double aPrevClose = AmountFormatter.toDouble((String) aPriceDict.get(3));
                                     aHStock.hChangePer = ((hNominal - hPrevClose) / hPrevClose) * 100.0d;
                                     aHStock.aChangePer = ((aNominal - aPrevClose) / aPrevClose) * 100.0d;
                                     aHStock.premium = ((hNominal - (aNominal * v2RankingFragment.rmbToHkdRate)) / (aNominal * v2RankingFragment.rmbToHkdRate)) * 100.0d;
                                 } catch (Throwable e) {
                                 }
                                 updatedCount++;
                             }
                         }
                     }
                 }
                 if (updatedCount > 0) {
                     v2RankingFragment.getIndustryCode();
                     v2RankingFragment.getIndustryCode();
                     boolean hasQuotes = v2RankingFragment.hasQuotes();
                     boolean hasAhShares = v2RankingFragment.hasAhShares();
                     MarketTabItem marketTabItem = v2RankingFragment.stockType;
                     if (marketTabItem == MarketTabItem.AHShares) {
                         v2RankingFragment.ahStockAdapter.setItems(v2RankingFragment.ahShares);
                     } else {
                         QuoteListAdapter quoteListAdapter = v2RankingFragment.stockAdapter;
                         List quoteList = v2RankingFragment.quotes;
                         boolean expanded = v2RankingFragment.hasMore;
                         int quoteCount = quoteList.size();
                         quoteListAdapter.stockType = marketTabItem;
                         quoteListAdapter.hasMore = expanded;
                         quoteListAdapter.resetState();
                         // A selection past the end of the new list is cleared to -1, so it never
                         // points beyond the items.
                         if (quoteListAdapter.selectedIndex >= quoteCount) {
                             quoteListAdapter.selectedIndex = -1;
                         }
                         quoteListAdapter.setItems(quoteList);
                     }
                 }
                 // Reposts itself every 2000 ms while autoRefresh is set; clearing it stops the
                 // loop after at most one more run.
                 if (v2RankingFragment.autoRefresh) {
                     ExtendedApplication.instance.postOnMainThread(new TaskRunner(v2RankingFragment, 7), 2000L);
                     return;
                 }
                 return;
             case 8:
                 // evicts the longest idle connection, or waits until the next one may expire
                 SocketPool socketPool = (SocketPool) this.target;
                 while (true) {
                     long nanoTime = System.nanoTime();
                     long waitNanos;
                     boolean evicted = false;
                     PooledConnection longestIdle = null;
                     synchronized (socketPool) {
                         long longestIdleNanos = Long.MIN_VALUE;
                         int idleCount = 0;
                         int inUseCount = 0;
                         // Connections with live references count as in use; among the idle ones
                         // the longest idle is kept as the eviction candidate.
                         for (PooledConnection pooled : (ArrayDeque<PooledConnection>) socketPool.connections) {
                             if (socketPool.countReferences(pooled, nanoTime) > 0) {
                                 inUseCount++;
                                 continue;
                             }
                             idleCount++;
                             long idleNanos = nanoTime - pooled.idleAtNanos;
                             if (idleNanos > longestIdleNanos) {
                                 longestIdle = pooled;
                                 longestIdleNanos = idleNanos;
                             }
                         }
                         waitNanos = socketPool.keepAliveNanos;
                         // With no idle connection longestIdleNanos stays at Long.MIN_VALUE, so
                         // this branch is taken. An idle connection at or past keepAliveNanos, or
                         // more idle connections than maxIdleConnections, sends control to the
                         // eviction branch. Otherwise the wait lasts until the longest idle one
                         // would expire: a 300 s keep-alive with 120 s idle waits 180 s. If only
                         // in-use connections remain, the full keep-alive is waited. An empty pool
                         // marks cleanup stopped and ends the loop with -1.
                         if (longestIdleNanos < waitNanos && idleCount <= socketPool.maxIdleConnections) {
                             if (idleCount > 0) {
                                 waitNanos -= longestIdleNanos;
                             } else if (inUseCount <= 0) {
                                 socketPool.cleanupRunning = false;
                                 waitNanos = -1L;
                             }
                         } else {
                             socketPool.connections.remove(longestIdle);
                             evicted = true;
                         }
                     }
                     // The socket is closed outside the lock, and a wait of 0 makes the loop
                     // recheck at once for more evictions.
                     if (evicted) {
                         IoUtil.closeQuietly(longestIdle.socket);
                         waitNanos = 0L;
                     }
                     if (waitNanos == -1L) {
                         return;
                     }
                     if (waitNanos > 0L) {
                         // Object.wait takes milliseconds plus a nanosecond remainder:
                         // 1,500,000,123 ns becomes 1500 ms and 123 ns.
                         long waitMillis = waitNanos / 1000000L;
                         long extraNanos = waitNanos - (1000000L * waitMillis);
                         synchronized (socketPool) {
                             try {
                                 // An interrupt only ends the wait early; the loop then re-scans
                                 // the pool.
                                 socketPool.wait(waitMillis, (int) extraNanos);
                             } catch (InterruptedException e) {
                             }
                         }
                     }
                 }
             case 9:
                 RefreshListView refreshListView = (RefreshListView) this.target;
                 refreshListView.resetState();
                 refreshListView.setRefreshing(false);
                 return;
             case 10:
                 // The listener is read and called while holding the lock, so any code setting the
                 // listener under the same lock waits until onComplete returns.
                 synchronized (((CompletionNotifier) this.target).lock) {
                     Observer observer = (Observer) ((CompletionNotifier) this.target).listener;
                     if (observer != null) {
                         observer.onComplete();
                     }
                 }
                 return;
             // Flags the account so the next bind refreshes it, then redraws the list.
             case 11:
                 OtpRefreshClickListener otpRefreshClickListener = (OtpRefreshClickListener) this.target;
                 otpRefreshClickListener.account.nextOtpEnabled = true;
                 otpRefreshClickListener.activity.adapter.notifyDataSetChanged();
                 return;
             case 12:
                 OtpTimerTask otpTimerTask = (OtpTimerTask) this.target;
                 otpTimerTask.account.nextOtpEnabled = true;
                 TimerHostFragment.adapter.notifyDataSetChanged();
                 return;
             case 13:
                 LanberelQRScannerView lanberelQRScannerView = (LanberelQRScannerView) ((ActionReceiver) this.target).target;
                 // The request URL carries site, app site, client account, expiry, stored uuid,
                 // device model and lite-user flag as query parameters.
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
                     // Lifts the StrictMode policy for this thread so the blocking network call
                     // below is not rejected; the lifted policy stays in place for the thread
                     // afterwards.
                     StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                     connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
                     // Read and connect each time out after 15000 ms. Redirects are not followed,
                     // so a 3xx counts as a non-200 reply.
                     connection.setReadTimeout(15000);
                     connection.setConnectTimeout(15000);
                     connection.setInstanceFollowRedirects(false);
                     // A reply other than 200 shows no result at all.
                     if (connection.getResponseCode() == 200) {
                         InputStream inputStream = connection.getInputStream();
                         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                         StringBuffer buffer = new StringBuffer();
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
                             JSONObject response = new JSONObject(buffer.toString());
                             // A missing result_code throws JSONException before the reset and
                             // shows the HTTP error text.
                             String resultCode = response.getString("result_code");
                             AppInfo resultAppInfo = AppInfo.getInstance();
                             Context resultContext = lanberelQRScannerView.getContext();
                             resultAppInfo.getClass();
                             // The reset runs for every parsed reply before its code is checked.
                             // Code 0 stores the token and broker fields and shows success, code 1
                             // shows the server message, and any other code shows nothing.
                             AppInfo.reset(resultContext);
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
                     e.printStackTrace();
                     e.toString();
                     lanberelQRScannerView.showResult(1, lanberelQRScannerView.getResources().getString(R.string.error_http_error));
                 } finally {
                     // The connection is released on every path, including failures.
                     if (connection != null) {
                         connection.disconnect();
                     }
                 }
                 return;
             case 14:
                 RegistrationCallback registrationCallback = (RegistrationCallback) this.target;
                 LanberelRegistrationView lanberelRegistrationView = (LanberelRegistrationView) registrationCallback.registrationView;
                 lanberelRegistrationView.startRegistration(lanberelRegistrationView.getContext(), true, false);
                 return;
             case 15:
                 FenshiView fenshiView = (FenshiView) this.target;
                 float touchX = fenshiView.touchX;
                 float touchY = fenshiView.touchY;
                 if (touchX >= fenshiView.chartLeft && touchX <= fenshiView.chartLeft + fenshiView.chartWidth && touchY >= fenshiView.chartTop && touchY <= fenshiView.chartTop + fenshiView.chartHeight) {
                 }
                 // With no cursor shown, the touch places the cursor at the index under touchX.
                 if (!fenshiView.isCursorShow()) {
                     fenshiView.cursorIndex = fenshiView.indexAt(touchX);
                 } else if (fenshiView.isCursorShow()) {
                     // a touch outside the box and away from the cursor moves the cursor
                     if (!(touchX > fenshiView.boxX) || !(touchX < fenshiView.boxX + fenshiView.boxWidth)) {
                         if (!(touchY > fenshiView.boxY) || !(touchY < fenshiView.boxY + fenshiView.boxHeight)) {
                             if (!(touchX >= fenshiView.cursorX - 50.0f) || !(touchX <= fenshiView.cursorX + 50.0f)) {
                                 fenshiView.cursorIndex = fenshiView.indexAt(touchX);
                                 return;
                             }
                         }
                     }
                     // A touch inside the box, or within 50 of the cursor's x, resets the cursor
                     // index to 0.
                     fenshiView.cursorIndex = 0;
                 }
                 return;
             case 16:
                 ViewPager viewPager = (ViewPager) this.target;
                 viewPager.x(0);
                 viewPager.q();
                 return;
             case 17:
                 ((ApiConnection) this.target).reconnect();
                 return;
             case 18:
                 RemoteClient remoteClient = ((ApiConnection) ((ResponseCallback) this.target).connection).client;
                 // The reason text starts with the client's class name.
                 remoteClient.disconnectWithReason(remoteClient.getClass().getName().concat(" disconnecting because it was signed out."));
                 return;
             case 19:
                 ((ConnectionTracker) this.target).callbacks.reportFailure(new ConnectionResult(4));
                 return;
             case 20:
                 throw null;
             case 21:
                 Carousel carousel = (Carousel) this.target;
                 carousel.t.setProgress(0.0f);
                 carousel.getClass();
                 carousel.getClass();
                 int position = carousel.s;
                 throw null;
             case 22:
                 ((View) this.target).setNestedScrollingEnabled(true);
                 return;
             case 23:
                 ((MotionLayout) this.target).B0.a();
                 return;
             case 24:
                 ((y1.e_2) this.target).t(0);
                 return;
             case 25:
                 s5.f_2 tracker = (s5.f_2) this.target;
                 tracker.b = false;
                 BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.e;
                 y1.e_2 dragHelper = bottomSheetBehavior.T;
                 if (dragHelper != null && dragHelper.i()) {
                     tracker.b(tracker.c);
                     return;
                 } else {
                     if (bottomSheetBehavior.R == 2) {
                         bottomSheetBehavior.G(tracker.c);
                         return;
                     }
                     return;
                 }
             case 26:
                 clearPendingCallback();
                 return;
                // Shows the RSI panel and its close button, bringing the button above sibling
                // views. A marker width of 0 means it has no layout yet, so both markers are
                // parked at x 10000 until measured. Otherwise both are right-aligned to the bottom
                // axis maximum. The upper marker's bottom edge sits at 70 on the left axis and the
                // lower marker's top edge at 30.
                default:
                 ClickActionListener clickActionListener = (ClickActionListener) this.target;
                ((SLChartingViewController) clickActionListener.target).rsiView.setVisibility(0);
                ActivityHolder.getInstance().getMainActivity().findViewById(R.id.close_rsi).setVisibility(0);
                ActivityHolder.getInstance().getMainActivity().findViewById(R.id.close_rsi).bringToFront();
                ((SLChartingViewController) clickActionListener.target).rsiUpperLine.setActive(true);
                ((SLChartingViewController) clickActionListener.target).rsiLowerLine.setActive(true);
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
