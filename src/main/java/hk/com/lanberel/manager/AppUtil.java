/*
 * Static helpers the UI calls for theme colours, storage directories, a weekday countdown,
 * notifications, WebView setup, a bounded date picker, alert dialogs and chart or web screens.
 * Storage paths use external directories only when CacheManager reports external storage writable,
 * and internal ones otherwise. Each alert builds an AlertDialog.Builder on the caller's thread and
 * posts a DialogShowRunnable through runOnUiThread. The runnable's type decides how the dialog is
 * shown, while DialogClickHandler or ClickActionHandler supplies the button behaviour. Chart
 * launchers write the exchange URL format, delay type and product code into the shared ChartConfig
 * default, then start the chart activity from ExtendedApplication.topActivity.
 */
package hk.com.lanberel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.NotificationChannels;

import app.listener.BlobDownloadBridge;
import chart.ChartConfig;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import api.AuthManager;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.CurrencyTextBinder;

import hk.com.lanberel.manager.DialogShowRunnable;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public final class AppUtil {

    /**
     * Resolves attribute i against the context's current theme and returns 0 when the attribute is
     * not set. The TypedArray is recycled in finally, so it is released even though the value is
     * returned from inside try.
     */
    public static int getThemeColor(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, new int[]{i});
        try {
            return obtainStyledAttributes.getColor(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Returns true only when CacheManager reports external storage writable. Readable-only storage
     * gives false, and so does any Throwable thrown by the check.
     */
    public static boolean isExternalStorageAvailable() {
        boolean available = false;
        boolean writable = false;
        try {
            CacheManager instance = CacheManager.getInstance();
            if (instance.isExternalStorageWritable()) {
                available = true;
                writable = true;
            } else if (instance.isExternalStorageReadable()) {
                available = true;
            }
        } catch (Throwable th) {
        }
        if (available && writable) {
            return true;
        }
        return false;
    }

    /**
     * i is a Calendar.DAY_OF_WEEK value (1 Sunday to 7 Saturday). The method steps forward 24
     * hours at a time for up to six days and returns how many days from now until that weekday,
     * with today counting as 0. For example, on a Wednesday (4) with i = 6 (Friday) it returns 2.
     * An i outside 1 to 7 matches nothing and gives -1.
     */
    public static int daysUntilWeekday(int i) {
        for (int i2 = 0; i2 < 7; i2++) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(System.currentTimeMillis() + (((long) i2) * 86400000)));
            if (instance.get(7) == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Posts a notification titled str, with str2 as both the short and the expanded text; tapping
     * it opens the app's launch activity and removes it. i is the notification id, so posting
     * again with the same id replaces the earlier one. Nothing is posted when the package info
     * cannot be read.
     */
    public static void showNotification(String str, String str2, Activity activity, int i) {
        Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // The version code serves as the PendingIntent request code. FLAG_IMMUTABLE stops whoever
        // fires the intent from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, packageInfo.versionCode, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder autoCancel = new Notification.Builder(activity).setSmallIcon(R.drawable.ic_launcher).setContentTitle(str).setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(str2)).setContentIntent(pendingIntent).setContentText(str2);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService("notification");
        // From Android O a notification needs a channel. One is created from the title, and
        // NotificationChannels.useChannel is applied to the builder before build(); older versions
        // skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannels.channel(str));
            NotificationChannels.useChannel(autoCancel);
        }
        notificationManager.notify(i, autoCancel.build());
    }

    /**
     * Sets up a WebView for zoomable pages with JavaScript on, which the blob script below needs.
     * A plain WebViewClient keeps link navigation inside the view. Any exception ends setup at
     * that step without reaching the caller.
     */
    public static void configureWebView(WebView webView, Activity activity) {
        try {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // A page hands a file over as a blob: its script reads the blob and passes it, Base64,
            // to the download bridge, which saves it under Downloads.
            BlobDownloadBridge blobDownloadBridge = new BlobDownloadBridge();
            blobDownloadBridge.context = activity;
            webView.addJavascriptInterface(blobDownloadBridge, "BlobDownloadBridge");
            // Blob URLs resolve only inside the page that created them, so such a download is
            // fetched by script in that page. Any other URL is handed to whatever app handles
            // ACTION_VIEW.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) -> {
                if (url.startsWith("blob:")) {
                    // readAsDataURL yields "data:<type>;base64,<payload>", and split(',')[1] keeps
                    // only the payload for the bridge. The URL is spliced between single quotes in
                    // the script text.
                    webView.evaluateJavascript("var x=new XMLHttpRequest();x.open('GET','" + url + "',true);"
                            + "x.responseType='blob';x.onload=function(){var r=new FileReader();r.onloadend=function(){"
                            + "BlobDownloadBridge.downloadBlob(r.result.split(',')[1]);};r.readAsDataURL(x.response);};x.send();", null);
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            VersionInfo.getDeviceModel();
            if (VersionInfo.getDeviceModel().contains("Redmi") && !VersionInfo.getDeviceModel().contains("7")) {
                if (VersionInfo.getDeviceModel().contains("8")) {
                }
            }
            boolean debugEnabled = ExtendedApplication.isDebugFlagI;
        } catch (Exception e) {
        }

    }

    /**
     * Turns zoom, overview mode and wide viewport off, leaves JavaScript on and installs a plain
     * WebViewClient. Exceptions are dropped.
     */
    public static void resetWebView(WebView webView) {
        try {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebViewClient(new WebViewClient());
        } catch (Exception e) {
        }
    }

	/**
	 * Offers dates from i to i2 days after now, starting on today's date. For example, i = 1 and
	 * i2 = 30 allow tomorrow through 30 days ahead. Nothing is shown while the activity is
	 * finishing, because a dialog cannot attach to it.
	 */
	public static void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener onDateSetListener, int i, int i2) {
		if (!activity.isFinishing()) {
			Calendar instance = Calendar.getInstance();
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog, onDateSetListener, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
			// The day offsets are cast to long before multiplying, so counts above 24 days do not
			// overflow int. With i = 0 the minimum falls half a second before now.
			datePickerDialog.getDatePicker().setMinDate(new Date().getTime() + (((long) i) * 86400000) - 500);
			datePickerDialog.getDatePicker().setMaxDate(new Date().getTime() + (((long) i2) * 86400000));
			datePickerDialog.show();
		}
	}

	/**
	 * Returns the external cache directory when external storage is writable, and the internal
	 * cache directory otherwise.
	 */
	public static File getCacheDir() {
        if (isExternalStorageAvailable()) {
            return ExtendedApplication.appContext.getExternalCacheDir();
        }
        return ExtendedApplication.appContext.getCacheDir();
    }

    /**
     * Returns null instead of throwing when the directory cannot be resolved. This covers
     * getExternalCacheDir returning null because the storage became unavailable after the check.
     */
    public static String getCacheDirPathName() {
        try {
            return getCacheDir().getAbsolutePath();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Makes the same external-or-internal choice as getCacheDir, for app-specific files.
     */
    public static File getFileDir() {
        if (isExternalStorageAvailable()) {
            return ExtendedApplication.appContext.getExternalFilesDir(null);
        }
        return ExtendedApplication.appContext.getFilesDir();
    }

    /**
     * Returns null on any failure, as getCacheDirPathName does.
     */
    public static String getFileDirPathName() {
        try {
            return getFileDir().getAbsolutePath();
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Shows the message from string resource i with one OK button. Its type 1 handler does
     * nothing, so OK only closes the dialog. The finishing check is left to DialogShowRunnable.
     */
    public static void showResourceAlert(Activity activity, int i) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(i);
            builder.setPositiveButton(R.string.alert_ok_title, new DialogClickHandler(1));
            activity.runOnUiThread(new DialogShowRunnable(activity, builder, 1));
        }
    }

    /**
     * The activity is checked here and again when the runnable runs, because it may start
     * finishing in between. The type 0 runnable also shrinks the message text for one package.
     */
    public static void showAlert(Activity activity, String str) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(str);
            builder.setPositiveButton(R.string.alert_ok_title, new DialogClickHandler(0));
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new DialogShowRunnable(activity, builder, 0));
            }
        }
    }

    /**
     * Show confirm Dialog
     *
     * @param activity
     * @param str      alert message
     * @param anonymousClass  set btn onClick class
     */
    public static void showConfirmDialog(Activity activity, String str, DialogInterface.OnClickListener anonymousClass) {
        // Cancel gets a type 2 handler that does nothing, so only OK runs the caller's listener;
        // either button closes the dialog.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(str);
            builder.setNegativeButton(R.string.alert_cancel_title, new DialogClickHandler(2));
            builder.setPositiveButton(R.string.alert_ok_title, anonymousClass);
            activity.runOnUiThread(new DialogShowRunnable(activity, builder, 2));
        }
    }

    /**
     * OK broadcasts the message. The String argument selects ClickActionHandler's (owner, value)
     * constructor, which puts the activity in extra and str in target. Action 0 then sends str as
     * "content" of a "receiveCorrectMessage" broadcast.
     */
    public static void showAlertWithAction(Activity activity, String str, int i) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(str);
            builder.setPositiveButton(R.string.alert_ok_title, new ClickActionHandler(activity, str, 0));
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new DialogShowRunnable(activity, builder, 4));
            }
        }
    }

    /**
     * Delay type is "0" when AuthManager reports real-time data for the exchange and "1"
     * otherwise. The URL format comes from the user setting's mapping for that exchange. The
     * product code is built by passing the code, ".", and the market suffix to
     * CurrencyTextBinder.concat.
     */
    public static void openChart(String str) {
        Intent intent = new Intent(ExtendedApplication.topActivity, SLChartingViewController.class);
        // Codes of 5 characters or fewer are HKEX. Longer ones are SHA if they start with '6',
        // else SZA. For example "00700" gives HKEX/HK, "600000" SHA/SH and "000001" SZA/SZ.
        String str2 = str.length() <= 5 ? "HKEX" : str.charAt(0) == '6' ? "SHA" : "SZA";
        String str3 = str.length() <= 5 ? "HK" : str.charAt(0) == '6' ? "SH" : "SZ";
        ChartConfig.getDefault().setURLFormat(AuthManager.instance.getUserSetting().NVChartURLMapping(str2));
        String str4 = AuthManager.instance.isRealTimeMarket(str2) ? "0" : "1";
        String formatProductCode = CurrencyTextBinder.concat(str, ".", str3);
        ChartConfig.getDefault().setDelayType(str4);
        ChartConfig.getDefault().setProductCode(formatProductCode);
        ChartConfig.getDefault().setURLFormat(AuthManager.instance.getUserSetting().NVChartURLMapping(str2));
        ExtendedApplication.topActivity.startActivity(intent);
    }

    /**
     * Works like openChart, but the caller supplies the exchange in str and the code in str2. Only
     * "HKEX" is renamed, to "HK"; any other exchange name becomes the suffix unchanged, so ("SHA",
     * "600000") gives suffix "SHA", not "SH".
     */
    public static void openChartForExchange(String str, String str2) {
        Intent intent = new Intent(ExtendedApplication.topActivity, SLChartingViewController.class);
        ChartConfig.getDefault().setURLFormat(AuthManager.instance.getUserSetting().NVChartURLMapping(str));
        String str3 = str.equals("HKEX") ? "HK" : str;
        String str4 = AuthManager.instance.isRealTimeMarket(str) ? "0" : "1";
        String formatProductCode = CurrencyTextBinder.concat(str2, ".", str3);
        ChartConfig.getDefault().setDelayType(str4);
        ChartConfig.getDefault().setProductCode(formatProductCode);
        ChartConfig.getDefault().setURLFormat(AuthManager.instance.getUserSetting().NVChartURLMapping(str));
        ExtendedApplication.topActivity.startActivity(intent);
    }

    /**
     * Opens str in SecWebViewActivity with a title and back button but no menu; a null URL does
     * nothing. Outside the fund module and one package name, "&" is appended, so "...?id=1"
     * becomes "...?id=1&".
     */
    public static void openWebView(Context context, String str) {
        if (str != null) {
            Intent intent = new Intent(context, SecWebViewActivity.class);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
            if (ExtendedApplication.isFundModule() || context.getPackageName().equals("hk.com.lanberel.tcfh.trade")) {
                intent.putExtra(SecWebViewActivity.EXTRA_URL, str);
            } else {
                intent.putExtra(SecWebViewActivity.EXTRA_URL, str.concat("&"));
            }
            context.startActivity(intent);
        }
    }
}
