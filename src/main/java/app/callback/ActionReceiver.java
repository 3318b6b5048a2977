/*
 * Routes broadcast intents to one UI object chosen at construction. onReceive switches on
 * receiverType, casts target to the type that branch expects, and then acts only on that branch's
 * action strings. The branches read extras such as TabItemKey to switch tabs, open a quote, toggle
 * edit mode, refresh password, timeout or setting views, restart the main activity or reload a
 * result list. Type 14, and every number outside 0 to 14, drive a sliding tab bar's pager from
 * menu and page broadcasts. Several branches defer work through AppContext.postDelayed or
 * AppInfo.postDelayed, using runnables that are handed this receiver.
 */
package app.callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelKeyboardView;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.fragment.TabIndexRunnable;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2;

import java.util.ArrayList;
import java.util.Objects;

import app.util.AppContext;
import app.list.ResultListAdapter;
import app.config.CenterTabItem;
import app.market.model.IndexesTabItem;
import app.config.MarketTabItem;
import app.config.NewsListType;
import app.market.quotes.MarketTabFragmentBase;
import app.market.quotes.MarketTableHostFragment;
import app.market.quotes.NewsTabFragment;
import app.receiver.LanguageUtils;
import app.receiver.StockCodeUtils;
import tabbar.TabPagerAdapter;
import app.tabs.TabStrip;
import app.tabs.TabStripLayout;
import app.task.DelayedOtpRunnable;
import info.AppInfo;
import auth.otp.TimerHostFragment;

/**
 * One instance serves one target. If receiverType does not match the target's type, the cast
 * throws ClassCastException, and that exception is caught only in branches that have a try block.
 */
public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0 to 14 each have a case, and every other value falls to
     * the sliding tab bar default.
     */
    public final int receiverType;
    /**
     * Cast in each branch to the fragment, activity, view or layout that the branch drives; it is
     * held as a plain reference, so it stays reachable while the receiver is registered.
     */
    public final Object target;

    public ActionReceiver(Object target, int type) {
        this.receiverType = type;
        this.target = target;
    }

    /**
     * Drives a SlidingTabLayout's pager for receiver type 14. The action is compared against each
     * name in turn with separate ifs. A missing extra or a null action throws inside the try and
     * is only printed, and the blocks after it do not run.
     */
    private void handleSlidingTabAction(Context context, Intent intent) {
        // The cast runs before the null check and outside the try, so a target of another type
        // throws out of onReceive even when the intent is null.
        SlidingTabLayout layout = (SlidingTabLayout) this.target;
        if (intent == null) {
            return;
        }
        try {
            TabPagerAdapter adapter = (TabPagerAdapter) layout.viewPager.getAdapter();
            TabStrip tabStrip = layout.tabStrip;
            // Looks for the page whose view page id, as a string, equals barID. The loop is
            // bounded by the tab strip's child count, not the adapter's page count. With duplicate
            // ids the last match wins. Example: ids 4, 7 and 9 with barID "7" store 7 in
            // selectedPageId and show index 1 without smooth scrolling.
            if (intent.getAction().equals("menuBtnClick")) {
                String menuID = intent.getExtras().get("barID")
                        .toString();
                if (menuID != null) {
                    for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                        if (("" + adapter.getPageAt(i).getViewPageID())
                                .equals(menuID)) {
                            layout.selectedPageId = adapter.getPageAt(i).getViewPageID();
                            layout.viewPager.setCurrentItem(i, false);
                        }
                    }
                }
            }
            // Returns to the page remembered by the last menuBtnClick. With selectedPageId 7 from
            // the example above, index 1 is shown again; if no page has that id, the pager stays
            // where it is.
            if (intent.getAction().equals("menuCloseBtnClick")) {
                for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                    if (("" + adapter.getPageAt(i).getViewPageID())
                            .equals("" + layout.selectedPageId)) {
                        layout.viewPager.setCurrentItem(i, false);
                    }
                }
            }
            // The page change is deferred 10 ms through TabIndexRunnable, which gets the raw
            // tabIndex string and code 3; the SlidingTabLayout2 branch passes code 4 instead.
            if (intent.getAction().equals("goToPageIndex")) {
                String pageIndex = intent.getExtras().get("tabIndex")
                        .toString();
                AppContext.postDelayed(new TabIndexRunnable(this, pageIndex, adapter, 3), 10L);
            }
            if (intent.getAction().equals("goToPageIndexQueryDetail")) {
                // A missing fromFragment extra throws here, before any flag is set.
                intent.getExtras().get("fromFragment").toString();
                // Marks the query-detail page recorded in ExtendedApplication by setting its flag
                // to 1. A value other than 0, 1 or 2 sets no flag, but DelayedOtpRunnable code 6
                // is still posted 10 ms later.
                int page = ExtendedApplication.queryDetailPage;
                if (page == 0) {
                    ExtendedApplication.queryDetailPage0Flag = 1;
                } else if (page == 1) {
                    ExtendedApplication.queryDetailPage1Flag = 1;
                } else if (page == 2) {
                    ExtendedApplication.queryDetailPage2Flag = 1;
                }

                AppContext.postDelayed(new DelayedOtpRunnable(6, this, adapter), 10L);
            }
            if (intent.getAction().equals("webViewOpened")) {
                intent.getExtras().get("webViewOpened").toString();
            }

            // The hideTabbar extra is read only when the action matches, because && stops at the
            // first false test; any value but "show" leaves the strip as it is.
            if (intent.getAction()
                    .equals("goBackToQuickOrderInput")
                    && intent.getExtras().get("hideTabbar").toString()
                    .equals("show")) {
                tabStrip.setVisibility(View.VISIBLE);
            }

            if (intent.getAction().equals("goBackToWatchList")
                    && intent.getExtras().get("hideTabbar").toString()
                    .equals("show")) {
                tabStrip.setVisibility(View.VISIBLE);
            }

            // The hide runs once per strip child, so a strip with no children is not hidden.
            if (intent.getAction()
                    .equals("hideFragmentHeaderTextView")
                    && intent.getExtras().get("hideTabbar").toString()
                    .equals("hide")) {
                for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                    // the page ids are checked, but the tab strip is hidden for every page
                    if (!("" + adapter.getPageAt(i).getViewPageID()).equals("11")
                            && !("" + adapter.getPageAt(i).getViewPageID()).equals("12")
                            && !("" + adapter.getPageAt(i).getViewPageID()).equals("21")) {
                        ("" + adapter.getPageAt(i).getViewPageID()).equals("22");
                    }
                    tabStrip.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            // Any failure is printed and swallowed, so the broadcast ends without effect past that
            // point.
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each case returns at its end, so only one branch runs per broadcast.
        switch (receiverType) {
            case 0:
                // Switches a MarketTabFragment to the MarketTabItem in TabItemKey; that method
                // ignores items missing from its list and the one already selected. This branch
                // has no try, so a null action or a wrong target type throws out of onReceive.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("MarketTabAction")) {
                        MarketTabItem item = (MarketTabItem) intent.getSerializableExtra("TabItemKey");
                        MarketTabFragment hostFragment = (MarketTabFragment) target;
                        hostFragment.setCurrentTabItem(item);
                    }
                }
                return;
            case 1:
                // Same pattern for a TabContainerFragment, taking a CenterTabItem under
                // CenterTabAction.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("CenterTabAction")) {
                        Objects.toString(intent.getSerializableExtra("TabItemKey"));
                        CenterTabItem item = (CenterTabItem) intent.getSerializableExtra("TabItemKey");
                        TabContainerFragment hostFragment = (TabContainerFragment) target;
                        hostFragment.setCurrentTabItem(item);
                        Objects.toString(intent.getSerializableExtra("TabItemKey"));
                    }
                }
                return;
            case 2:
                // Same pattern for a MarketIndexesFragment, taking an IndexesTabItem under
                // MarketIndexesTabAction.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("MarketIndexesTabAction")) {
                        IndexesTabItem item = (IndexesTabItem) intent.getSerializableExtra("TabItemKey");
                        MarketIndexesFragment hostFragment = (MarketIndexesFragment) target;
                        hostFragment.setCurrentTabItem(item);
                    }
                }
                return;
            case 3:
                {
                    // This case never checks the action. Any non-null broadcast that reaches this
                    // receiver reloads the list from the connection manager's result for the page's request.
                    AdapterHost host = (AdapterHost) target;
                    if (intent != null) {
                        try {
                            // The list parsed for this page's own request (resultObj may hold another
                            // page's reply, sent under the same action); none yet keeps the previous
                            // list and adapter, as anything but a list does (it throws and is caught).
                            Object result = HttpConnectionManager.getInstance().results.get(host.getRequestUrl());
                            if (result == null) {
                                return;
                            }
                            host.resultList = (ArrayList) result;
                            // A fresh adapter is built each time around the new list, with its
                            // loading indicator off. Here it is only stored on host and not
                            // attached to any view; TaskRunner code 0 is posted with this receiver
                            // one second later.
                            ResultListAdapter listAdapter = new ResultListAdapter(host.resultList);
                            listAdapter.showLoading = false;
                            host.adapter = listAdapter;
                            AppContext.postDelayed(new TaskRunner(this, 0), 1000L);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            case 4:
                if (intent != null) {
                    String action = intent.getAction();
                    // Switches the news tab first. Then, when StockCodeKey passes
                    // StockCodeUtils.isValid, it puts the fragment that getSelectedFragment
                    // returns after that switch into company search mode 1 for that code.
                    if (action.equals("NewsTabAction")) {
                        NewsListType newsType = (NewsListType) intent.getSerializableExtra("TabItemKey");
                        NewsTabFragment hostFragment = (NewsTabFragment) target;
                        hostFragment.setCurrentTabItem(newsType);
                        String stockCode = intent.getStringExtra("StockCodeKey");
                        if (StockCodeUtils.isValid(stockCode)) {
                            BaseNewsListFragment f = (BaseNewsListFragment) hostFragment.getSelectedFragment();
                            f.newsType = NewsListType.Company;
                            f.stockCode = stockCode;
                            f.searchMode = 1;
                            // Without a content view, only the fields are set. With one, the
                            // search box shows the code with focus cleared and the market info is
                            // refreshed.
                            if (f.contentView != null) {
                                f.searchInput.setText(stockCode);
                                f.searchInput.clearFocus();
                                f.refreshMarketInfo();
                            }
                        }
                    }
                }
                return;
            case 5:
                try {
                    // Opens a quote for CNGotoQuote. Casting the extras to String throws for other
                    // types, and the catch prints that.
                    if (intent != null && intent.getAction().equals("CNGotoQuote")) {
                        String aYStockCode = (String) intent
                                .getSerializableExtra("AYStockCode");
                        if (aYStockCode != null) {
                            String aYMktCode = (String) intent
                                    .getSerializableExtra("AYExchangeCode");
                            // With no AYExchangeCode, the market is inferred from the code. Codes
                            // of five characters or fewer are left-padded with zeros to five:
                            // "700" gives diff 2, whose two NUL chars become "00", so the code is
                            // "00700" and takes the first market code, and an empty code becomes
                            // "00000". Longer codes take the second market code when they start
                            // with '6', as "600000" does, and the third one otherwise, as "000001"
                            // does.
                            if (aYMktCode == null) {
                                if (aYStockCode.length() <= 5) {
                                    int diff = 5 - aYStockCode.length();
                                    String str = new String(new char[diff]);
                                    aYStockCode = str.replace("\0", "0") + aYStockCode;
                                }
                                if (aYStockCode.length() <= 5)
                                    aYMktCode = "HKEX";
                                else
                                    aYMktCode = (aYStockCode.charAt(0) == '6') ? "SHA" : "SZA";
                            } else {
                                // When an exchange code is given, the stock code is reformatted
                                // for that market by LanguageUtils.formatCode instead.
                                aYStockCode = LanguageUtils.formatCode(aYStockCode, aYMktCode);
                            }

                            String productName = (String) intent
                                    .getSerializableExtra("AYProductName");

                            // Opens the detail through the static helper, passing the target
                            // fragment, the market code and the stock code in that order.
                            MarketTableHostFragment fragment = (MarketTableHostFragment) target;
                            MarketTableHostFragment.openMarketDetail(fragment, aYMktCode, aYStockCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 6:
                // Handles NewsTabAction exactly as case 4 does.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("NewsTabAction")) {
                        NewsListType newsType = (NewsListType) intent.getSerializableExtra("TabItemKey");
                        NewsTabFragment hostFragment = (NewsTabFragment) target;
                        hostFragment.setCurrentTabItem(newsType);
                        String stockCode = intent.getStringExtra("StockCodeKey");
                        if (StockCodeUtils.isValid(stockCode)) {
                            BaseNewsListFragment f = (BaseNewsListFragment) hostFragment.getSelectedFragment();
                            f.newsType = NewsListType.Company;
                            f.stockCode = stockCode;
                            f.searchMode = 1;
                            if (f.contentView != null) {
                                f.searchInput.setText(stockCode);
                                f.searchInput.clearFocus();
                                f.refreshMarketInfo();
                            }
                        }
                    }
                }
                return;
            case 7:
                if (intent != null) {
                    String action = intent.getAction();
                    // As in case 0, but the target only needs to be a MarketTabFragmentBase.
                    if (action.equals("MarketTabAction")) {
                        MarketTabItem item = (MarketTabItem) intent.getSerializableExtra("TabItemKey");
                        MarketTabFragmentBase hostFragment = (MarketTabFragmentBase) target;
                        hostFragment.setCurrentTabItem(item);
                    }
                }
                return;
            case 8:
                try {
                    // editToggled is static, so it flips on each click and is shared by all
                    // TimerHostFragment instances. The instance itself is always given editMode
                    // true and setEditMode(true).
                    if (intent != null && intent.getAction().equals("mainEditBtnClick")) {
                        TimerHostFragment f = (TimerHostFragment) target;
                        f.editMode = true;
                        if(!TimerHostFragment.editToggled)
                            TimerHostFragment.editToggled = true;
                        else
                            TimerHostFragment.editToggled = false;
                        f.setEditMode(true);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            case 9:
                try {
                    // Asks the password activity to refresh its password.
                    if (intent != null && intent.getAction().equals("receive_password")) {
                        LanberelInputPasswordActivity activity = (LanberelInputPasswordActivity) target;
                        activity.refreshPassword();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            case 10:
                if (intent != null) {
                    try {
                        // finish() only schedules the activity's close, so its context can still
                        // start the main activity on the next line; AppInfo is then reset and the
                        // input is cleared. The keyboard view's context must be an Activity, or
                        // the cast throws and is printed.
                        if (intent.getAction().equals("receive_fingerprint")) {
                            final LanberelKeyboardView fragment = (LanberelKeyboardView) target;

                            ((Activity) fragment.getContext()).finish();
                            Intent intent1 = new Intent(fragment.getContext(), LanberelFragmentMainActivity.class);
                            fragment.getContext().startActivity(intent1);
                            AppInfo.reset(fragment.getContext());
                            fragment.inputText.setText(null);
                        } else if (intent.getAction().equals("receive_fingerprint_delete")) {
                            final LanberelKeyboardView fragment = (LanberelKeyboardView) target;

                            Intent intent1 = new Intent(fragment.getContext(), LanberelFragmentMainActivity.class);
                            intent1.setAction("delete_user");
                            fragment.getContext().startActivity(intent1);
                            AppInfo.reset(fragment.getContext());
                            fragment.inputText.setText(null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 11:
                if (intent != null) {
                    try {
                        // AppInfo is reset first, then the scanner's result handler is set to this
                        // view before startScanning is called.
                        if (intent.getAction().equals("scanQRcode")) {
                            final LanberelQRScannerView fragment = (LanberelQRScannerView) target;

                            AppInfo.reset(fragment.getContext());
                            AppInfo.qrScanner.setResultHandler(fragment);
                            AppInfo.qrScanner.startScanning();

                        }
                        // Checked with a separate if, not else-if; the session refresh runs at
                        // once with the receiving context.
                        if (intent.getAction().equals("scanQRcode_OTPCorrect")) {
                            AppInfo.getInstance().refreshSession(context);
                            // The next step runs 300 ms after the session refresh, through
                            // TaskRunner code 13.
                            AppInfo.postDelayed(new TaskRunner(this, 13), 300L);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                return;
            case 12:
                try {
                    // Registration view handling of reset_timeout; case 13 handles the same action
                    // for the setting view.
                    if (intent != null && intent.getAction().equals("reset_timeout")) {
                        LanberelRegistrationView activity = (LanberelRegistrationView) target;
                        activity.refreshTimeout();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            case 13:
                if (intent != null) {
                    try {
                        // Returns to the main settings panel: AppInfo.mode becomes "M", the main
                        // panel is shown and the three sub-panels are hidden.
                        if (intent.getAction().equals("goBackToSettingMain")) {
                            LanberelSettingView fragment = (LanberelSettingView) target;
                            AppInfo.mode = "M";
                            fragment.mainPanel.setVisibility(View.VISIBLE);
                            fragment.panelOne.setVisibility(View.GONE);
                            fragment.panelTwo.setVisibility(View.GONE);
                            fragment.panelThree.setVisibility(View.GONE);
                        } else if (intent.getAction().equals("reset_timeout")) {
                            LanberelSettingView fragment = (LanberelSettingView) target;
                            fragment.refreshPanels();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 14:
                // Type 14 is handled by the SlidingTabLayout method above.
                handleSlidingTabAction(context, intent);
                return;
            default:
                // Every other receiverType, including negatives and values above 14, lands here
                // and treats target as a SlidingTabLayout2. As in the helper, this cast runs
                // before the null check and outside the try.
                SlidingTabLayout2 layout = (SlidingTabLayout2) this.target;
                if (intent != null) {
                    try {

                        // Handles menuBtnClick, menuCloseBtnClick, goToPageIndex and
                        // goBackToQuickOrderInput as handleSlidingTabAction does, but with a
                        // TabStripLayout and TabIndexRunnable code 4. goToPageIndexQueryDetail and
                        // goBackToWatchList are not handled here.
                        TabPagerAdapter adapter = (TabPagerAdapter) layout.viewPager.getAdapter();
                        TabStripLayout tabStrip = layout.tabStrip;
                        if (intent.getAction().equals("menuBtnClick")) {
                            String menuID = intent.getExtras().get("barID")
                                    .toString();
                            if (menuID != null) {
                                for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                                    if (("" + adapter.getPageAt(i).getViewPageID())
                                            .equals(menuID)) {
                                        layout.selectedPageId = adapter.getPageAt(i).getViewPageID();
                                        layout.viewPager.setCurrentItem(i,
                                                false);
                                    }
                                }
                            }
                        }
                        if (intent.getAction().equals("menuCloseBtnClick")) {
                            for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                                if (("" + adapter.getPageAt(i).getViewPageID())
                                        .equals("" + layout.selectedPageId)) {
                                    layout.viewPager.setCurrentItem(i,
                                            false);
                                }
                            }
                        }
                        if (intent.getAction().equals("goToPageIndex")) {
                            String pageIndex = intent.getExtras().get("tabIndex")
                                    .toString();
                            AppContext.postDelayed(new TabIndexRunnable(this, pageIndex, adapter, 4), 10L);
                        }

                        if (intent.getAction().equals("webViewOpened")) {
                            intent.getExtras().get("webViewOpened").toString();
                        }

                        if (intent.getAction()
                                .equals("goBackToQuickOrderInput")
                                && intent.getExtras().get("hideTabbar").toString()
                                .equals("show")) {
                            tabStrip.setVisibility(View.VISIBLE);
                        }

                        if (intent.getAction()
                                .equals("hideFragmentHeaderTextView")
                                && intent.getExtras().get("hideTabbar").toString()
                                .equals("hide")) {
                            // Unlike the type 14 handler, this one hides the strip only when some
                            // page id is 11 or 12. Ids 3 and 11 hide it on the second child, while
                            // ids 3 and 5 leave it shown.
                            for (int i = 0; i < tabStrip.getChildCount(); i = i + 1) {
                                if (("" + adapter.getPageAt(i).getViewPageID())
                                        .equals("11")
                                        || ("" + adapter.getPageAt(i).getViewPageID())
                                        .equals("12")) {
                                    tabStrip.setVisibility(View.GONE);
                                }
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }
}
