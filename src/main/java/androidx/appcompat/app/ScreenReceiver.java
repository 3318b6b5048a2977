package androidx.appcompat.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.joanzapata.pdfview.HttpConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiRequest;
import api.AuthManager;
import app.callback.CoInfoFragment;
import app.callback.CoInfoGroupSelectListener;
import app.receiver.AmountFormatter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.CNTradeActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.fragment.CashWithdrawalFragment;
import hk.com.lanberel.ui.fragment.LeftDrawerFragment;
import hk.com.lanberel.ui.fragment.QueryDetailFragment;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;
import hk.com.lanberel.ui.fragment.TradeTableFragment;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;

/**
 * Second merged broadcast receiver (the first is app.callback.ActionReceiver). The selector
 * given to the constructor decides which screen target is and which actions are handled:
 * 2 TradeDetailFragment, 3 TradeTableFragment, 5 LeftDrawerFragment, 8 CashWithdrawalFragment,
 * 14 CNTradeActivity, 15 CNTradeDetailActivity, 16 CNeditWatchlistActivity,
 * 17 ChangePasswordActivity, 19 IGBSCAfterLoginMainTabbarActivity, 28 CoInfoFragment.
 * Each screen registers it with the actions it listens for.
 */
public final class ScreenReceiver extends BroadcastReceiver {

    /** Extra carrying a new action-bar title ("changeActionBarTitleText"). */
    public static final String EXTRA_TITLE = "title";
    /** Extra carrying the maximum withdrawal amount ("setMaximumWithdrawal"). */
    public static final String EXTRA_MAX_WITHDRAWAL = "setMaximumWithdrawal";

    public final int type;
    /** The screen this receiver acts on; CoInfoGroupSelectListener reads it. */
    public final Object target;

    public ScreenReceiver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        try {
            switch (this.type) {
                case 2:
                    onTradeDetail((TradeDetailFragment) this.target, action, intent);
                    return;
                case 3: {
                    // The order input was cleared: empty this side of the order book.
                    TradeTableFragment table = (TradeTableFragment) this.target;
                    if ("clearBidAskData".equals(action) && table.adapter != null) {
                        table.tableRows = new ArrayList();
                        table.adapter.setDataObject(table.tableRows);
                        table.adapter.notifyDataSetChanged();
                        if (table.nominalView != null) {
                            table.nominalView.setText("");
                        }
                    }
                    return;
                }
                case 5:
                    onLeftDrawer((LeftDrawerFragment) this.target, action, intent);
                    return;
                case 8:
                    onCashWithdrawal((CashWithdrawalFragment) this.target, action, intent);
                    return;
                case 14:
                    if ("changeActionBarTitleText".equals(action)) {
                        String title = intent.getStringExtra(EXTRA_TITLE);
                        if (title != null) {
                            ((CNTradeActivity) this.target).getCNActionBarFragment().setheaderLogoTextViewStr(title);
                        }
                    }
                    return;
                case 15:
                    onTradeDetailActivity((CNTradeDetailActivity) this.target, action, intent);
                    return;
                case 16: {
                    // The watchlist changed elsewhere (row moved to top, or a product added from
                    // search): rebuild the screen so onCreate/onResume load the rows again.
                    CNeditWatchlistActivity activity = (CNeditWatchlistActivity) this.target;
                    if (!activity.isFinishing()) {
                        activity.recreate();
                    }
                    return;
                }
                case 17:
                    // The success alert was acknowledged: the password is changed, leave the screen.
                    if ("receiveCorrectMessage".equals(action)) {
                        ((ChangePasswordActivity) this.target).finish();
                    }
                    return;
                case 19: {
                    IGBSCAfterLoginMainTabbarActivity activity = (IGBSCAfterLoginMainTabbarActivity) this.target;
                    if ("changeActionBarTitleText".equals(action)) {
                        String title = intent.getStringExtra(EXTRA_TITLE);
                        if (title != null) {
                            activity.getCNActionBarFragment().setheaderLogoTextViewStr(title);
                        }
                    } else if ("updateQuotemeter".equals(action)) {
                        // Usage counts changed: rebuild the drawer rows that show them.
                        activity.buildDrawerItems();
                    }
                    return;
                }
                case 28:
                    onCoInfo((CoInfoFragment) this.target);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // A broadcast that arrives while the screen is half torn down is dropped.
            e.printStackTrace();
        }
    }

    private static void onTradeDetail(TradeDetailFragment fragment, String action, Intent intent) {
        if (fragment.getView() == null) {
            return;
        }
        String market = intent.getStringExtra("currentMarket");
        if (market == null) {
            market = intent.getStringExtra("market");
        }
        boolean mine = market == null || market.equals(fragment.market);
        if ("CNReloadStock".equals(action) || "reloadDatainTrade".equals(action)) {
            // A product was picked for this market: make this page the fetching one and reload.
            if (market != null) {
                TradeDetailFragment.selectedMarket = market;
            }
            if (mine) {
                fragment.stopFetchingData();
                fragment.startFetchingData();
            }
        } else if ("CNReloadQuote".equals(action)) {
            if (mine) {
                fragment.startFetchingData();
            }
        } else if ("CNshowConditionalOrder".equals(action)) {
            if (mine) {
                fragment.conditionContainer.setVisibility(View.VISIBLE);
                fragment.table1Container.setVisibility(View.GONE);
                fragment.table2Container.setVisibility(View.GONE);
            }
        } else if ("CNhideConditionalOrder".equals(action)) {
            if (mine) {
                fragment.conditionContainer.setVisibility(View.GONE);
                fragment.table1Container.setVisibility(View.VISIBLE);
                fragment.table2Container.setVisibility(View.VISIBLE);
            }
        }
    }

    private static void onLeftDrawer(LeftDrawerFragment fragment, String action, Intent intent) {
        if ("gotoDisclaimer".equals(action)) {
            // The passcode login succeeded: carry on as after a password login.
            fragment.proceedAfterLogin();
        } else if ("sendToLoginPage".equals(action)) {
            ExtendedApplication.instance.redirectToLogin(null);
        } else if ("swap_tradingToken".equals(action)) {
            // A trading token handed over by the authenticator: put it into the first empty,
            // enabled field of the open verification dialog.
            String token = intent.getStringExtra("para");
            if (token == null || fragment.authDialog == null || fragment.authDialog.dialogView == null) {
                return;
            }
            EditText field = firstEmptyField(fragment.authDialog.dialogView);
            if (field != null) {
                field.setText(token);
            }
        }
    }

    private static EditText firstEmptyField(View view) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            return edit.isEnabled() && edit.getText().length() == 0 ? edit : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEmptyField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void onCashWithdrawal(CashWithdrawalFragment fragment, String action, Intent intent) {
        if ("setMaximumWithdrawal".equals(action)) {
            String amount = intent.getStringExtra(EXTRA_MAX_WITHDRAWAL);
            if (fragment.withdrawalBalanceText != null) {
                fragment.withdrawalBalanceText.setText(amount == null ? "---" : AmountFormatter.formatAmount(amount));
            }
        } else if ("callMaximumWithdrawalAPI".equals(action)) {
            // Ask the server again for the balances of the selected currency.
            String ccy = fragment.selectedCcy;
            if (ccy == null) {
                Integer tag = (Integer) fragment.getClientCCYSelectButton().getTag();
                ccy = AuthManager.instance.getClientCCY().getCCYForDisplay()[tag];
            }
            ApiRequest request = new ApiRequest();
            XMLRequestMessage message = request.getRequestMessage();
            message.a_type = "show_ccy_enq";
            message.client_acc_code = AuthManager.instance.getClientAccCode();
            message.ccy = ccy;
            if (request.isValid()) {
                AuthManager.instance.sendRequest(request);
            }
        }
    }

    private static void onTradeDetailActivity(CNTradeDetailActivity activity, String action, Intent intent) {
        if ("gotoQueryDetail".equals(action)) {
            // Show the query detail over the trade pages.
            if (activity.fixedHeader == null) {
                return;
            }
            activity.detailFragment = new QueryDetailFragment();
            activity.detailFragment.setArguments(intent.getExtras() == null ? new Bundle() : intent.getExtras());
            activity.getFragmentManager().beginTransaction()
                    .replace(activity.fixedHeader.getId(), activity.detailFragment).commitAllowingStateLoss();
            activity.fixedHeader.setVisibility(View.VISIBLE);
        } else if ("changeMarket".equals(action) || "reloadDatainTrade".equals(action)) {
            // Switch to the market tab named by the broadcast.
            String market = intent.getStringExtra("currentMarket");
            if (market == null || activity.viewPager == null) {
                return;
            }
            List<String> markets = Arrays.asList(ExtendedApplication.tradeMarkets);
            int index = markets.indexOf(market);
            if (index < 0 && !markets.contains(market)) {
                for (int i = 0; i < markets.size(); i++) {
                    if (markets.get(i).contains("OTHER")) {
                        index = i;
                    }
                }
            }
            if (index >= 0) {
                activity.viewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * The company info reply: HttpConnectionManager.resultObj holds a CoInfoPhillip whose
     * partition_desc names the groups and partition gives each group's row count (both split
     * by "|"), and whose titlevalue holds all rows in order, split by "|". The rows are cut
     * into one list per group and the group spinner is filled; picking a group fills the list.
     */
    private void onCoInfo(CoInfoFragment fragment) {
        Object result = HttpConnectionManager.getInstance().resultObj;
        if (!(result instanceof CoInfoPhillip) || fragment.getActivity() == null || fragment.groupSpinner == null) {
            return;
        }
        CoInfoPhillip coInfo = (CoInfoPhillip) result;
        String[] names = split(coInfo.getPartition_desc());
        String[] counts = split(coInfo.getPartition());
        String[] rows = split(coInfo.getTitlevalue());
        ArrayList groups = new ArrayList();
        int next = 0;
        for (int g = 0; g < names.length; g++) {
            int count;
            try {
                count = g < counts.length ? Integer.parseInt(counts[g].trim()) : rows.length - next;
            } catch (NumberFormatException e) {
                count = 0;
            }
            ArrayList group = new ArrayList();
            for (int r = 0; r < count && next < rows.length; r++) {
                group.add(rows[next++]);
            }
            groups.add(group);
        }
        if (groups.isEmpty()) {
            groups.add(new ArrayList(Arrays.asList(rows)));
            names = new String[]{coInfo.getName() == null ? "" : coInfo.getName()};
        }
        fragment.options = names;
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(fragment.getActivity(),
                android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.groupSpinner.setAdapter(spinnerAdapter);
        fragment.groupSpinner.setOnItemSelectedListener(new CoInfoGroupSelectListener(this, groups, coInfo));
    }

    private static String[] split(String value) {
        if (value == null || value.isEmpty()) {
            return new String[0];
        }
        return value.split("\\|", -1);
    }
}
