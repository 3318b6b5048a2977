/*
 * Shows the client's account summary as a list built from a portfolio_response. bindData registers
 * the fragment as the AuthManager callback and calls updateAdapter, which dims the refresh button,
 * re-attaches any earlier adapter and calls RefreshHelper.refresh(). When a portfolio_response
 * reaches onResponse, the button is restored, buildAccountSummary rebuilds the list in baseCcy and
 * the shared footer's last-updated text is set. If an auto-refresh interval is configured, a type
 * 0 ScreenCountdownTimer then counts down in that footer view and clicks refreshButton when it
 * ends. unbindData clears the registrations, cancels the timer and restores the footer text;
 * onActivityCreated must run before bindData because updateAdapter uses refreshButton.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import api.AccountSummaryStore;
import api.ApiRequest;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import ui.adapter.AccountSummaryAdapter;
import app.event.ClickDispatcher;
import model.AccountSummaryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AccountSummaryFragment extends BaseFragment implements ResponseCallback, EventCallback {

    /**
     * Public so ScreenCountdownTimer can click it when the auto-refresh countdown ends;
     * updateAdapter dims it to alpha 0.5 and onResponse or enableRefresh restores full opacity.
     */
    public ImageButton refreshButton;
    /**
     * At most one is kept: onResponse cancels the previous timer before replacing it, and
     * unbindData cancels it when the screen is detached.
     */
    public CountDownTimer refreshTimer;
    /**
     * Time view owned by the footer bar, not by this layout; lastUpdatedText holds its text
     * without a countdown, so each tick can append a fresh suffix and unbindData can put the plain
     * text back.
     */
    public TextView lastUpdatedView;
    public String lastUpdatedText;

    /**
     * Currency the summary entries are built in; onActivityCreated replaces this default with
     * AuthManager.getBaseCCY() unless that call throws.
     */
    public String baseCcy = "HKD";

    /**
     * Latest portfolio_response; reset to null in onActivityCreated, so buildAccountSummary does
     * nothing until a new response arrives.
     */
    public portfolio_response portfolio = null;
    /**
     * Adapter from the last successful buildAccountSummary, re-attached by updateAdapter so the
     * old rows stay visible while a reload is pending.
     */
    public AccountSummaryAdapter adapter = null;

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int timeoutFlag) {
        // Only a portfolio_response is handled; a null or any other response leaves the button
        // dimmed and the list unchanged.
        if (response != null) {
            if (response instanceof portfolio_response) {
                refreshButton.setEnabled(true);
                refreshButton.setAlpha(1.0f);

                Activity activity = getActivity();

                portfolio = (portfolio_response) response;

                buildAccountSummary();

                // The footer text and countdown are only reset when the response carries a
                // last-updated value; otherwise a running timer keeps counting.
                if (response.getLastUpdated() != null) {
                    ExtendedActivity ea = (ExtendedActivity) getActivity();
                    ea.getFooterBarFragment().setLastUpdated(response.getLastUpdated());
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    // Read after setLastUpdated, so the saved base text is the new timestamp that
                    // the countdown appends to.
                    lastUpdatedText = lastUpdatedView.getText().toString();
                    try {
                        int timeInterval = AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval();
                        if (timeInterval > 0) {
                            // Worked example: a setting of 30000 gives 30100 ms, so the first
                            // onTick, a few milliseconds after start, still shows 30100 / 1000
                            // truncated to 30 rather than 29. A zero or negative setting starts no
                            // timer, which turns auto-refresh off.
                            refreshTimer = new ScreenCountdownTimer(this, timeInterval + 100, 0);
                            refreshTimer.start();
                        }
                    }
                    catch (Throwable error) {
                        error.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void enableRefresh() {
        // Undoes the dimming from updateAdapter without waiting for a portfolio_response.
        refreshButton.setEnabled(true);
        refreshButton.setAlpha(1.0f);
    }

    // Account Summary
    @Override
    public void onQuoteUpdate(HashMap summaryValues) {
        ListView summaryListView = getActivity().findViewById(R.id.accountSummaryListView);

        AccountSummaryAdapter accountSummaryAdapter = new AccountSummaryAdapter();

        Map objs = AccountSummaryStore.infoMap;

        // These lookups use boxed Integer keys, so entries stored under other key types are not
        // found; a missing key gives null.
        String outstand_equity = (String) summaryValues.get(10000);
        String excess_equity = (String) summaryValues.get(10001);
        String local_total_market_value = (String) summaryValues.get(2);
        String unclear_effect = (String) summaryValues.get(10003);
        String social_running_cash = (String) summaryValues.get(1);
        String unrealized_frgn_adr_frgnamount = (String) summaryValues.get(3);
        String total_market_value_net = (String) summaryValues.get(4);
        String margin_used = (String) summaryValues.get(7);
        String margin_limit = (String) summaryValues.get(5);
        String additional_value = (String) summaryValues.get(6);

    }


    @Override
    public void applyTheme() {
        View view = getView();
        TextView headerTextView = view.findViewById(R.id.headerTextView);
        ThemeManager.applyTheme(headerTextView, false, false, -1);
    }

    @Override
    public void bindData() {
        // The footer is shown and the menu bar hidden only when the application shows a footer;
        // the menu bar may be absent, hence the null check.
        if (ExtendedApplication.instance.showFooter) {
            ((ExtendedActivity) getActivity()).getFooterBarFragment().setVisible(true);
            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
            }
        }

        if (ExtendedApplication.debugMode) {
        }

        // Routes responses to onResponse while the screen is bound; unbindData removes the
        // registration.
        AuthManager.instance.setCallback(this);
        AuthManager.instance.setUIContext((ExtendedActivity) getActivity());

        // AccountSummaryStore and ClientStore are left with no callback while this screen is
        // bound.
        AccountSummaryStore.getInstance().setCallback(null);
        ClientStore.instance.setCallback(null);

        // Needs refreshButton, so onActivityCreated must already have run.
        updateAdapter();
    }

    @Override
    public void unbindData() {
        // Cleared first so that responses arriving after the screen leaves no longer reach
        // onResponse.
        AuthManager.instance.setCallback(null);
        AuthManager.instance.setUIContext(null);

        AccountSummaryStore.getInstance().setCallback(null);
        ClientStore.instance.setCallback(null);

        // Cancelling stops onFinish from tapping refresh after the screen is detached; the shared
        // footer loses the countdown that no longer runs.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            lastUpdatedView.setText(lastUpdatedText);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // If this throws, the empty catch swallows it: baseCcy keeps its earlier value ("HKD"
            // on first use) and the menu bar is not hidden.
            baseCcy = AuthManager.instance.getBaseCCY();
            portfolio = null;

            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
            }

        }catch (Throwable th) {

        }

        refreshButton = (ImageButton) getView().findViewById(R.id.refreshImageButton);


        // The countdown timer writes into this footer view, so the text the footer shows is
        // changed by this screen.
        lastUpdatedView = ((ExtendedActivity) getActivity()).getFooterBarFragment().getRightFooterBarTimeTextView();

        // The same listener runs when ScreenCountdownTimer calls refreshButton.callOnClick() at
        // the end of a countdown.
        refreshButton.setOnClickListener(new ClickDispatcher(this, 9));
        try {
            // A failure to find the list or attach the item listener is ignored, leaving the rows
            // without a click handler.
            ListView summaryListView = getActivity().findViewById(R.id.accountSummaryListView);
            summaryListView.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 5));
        }
        catch (Throwable th) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_account_summary, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle args = this.getArguments();
    }


    public void updateAdapter() {


        // Stays dimmed and disabled until onResponse receives a portfolio_response or
        // enableRefresh is called.
        refreshButton.setEnabled(false);
        refreshButton.setAlpha(0.5f);

        ListView listView = null;



        Activity activity = getActivity();
        // A missing activity or view is ignored, leaving listView null so the re-attach below is
        // skipped.
        try {
            listView = (ListView) activity.findViewById(R.id.accountSummaryListView);
        }
        catch (Throwable error) {
        }

        // Nothing is attached on the first call, before buildAccountSummary has produced an
        // adapter.
        if (adapter != null && listView != null)
        {
            listView.setAdapter(this.adapter);
            adapter.notifyDataSetChanged();
        }
        // Runs even when the list view was not found.
        RefreshHelper.refresh();
    }


    public void buildAccountSummary() {

        // Any exception, such as one from a detached activity, is swallowed and the previously
        // attached adapter stays in place.
        try
        {
            // A null portfolio leaves the current list untouched.
            if (portfolio == null)
                return;
            ListView listView = getActivity().findViewById(R.id.accountSummaryListView);


            // A fresh adapter is filled on every call instead of clearing the old one; it becomes
            // this.adapter for later updateAdapter calls.
            AccountSummaryAdapter adapter = new AccountSummaryAdapter();
            ArrayList<AccountSummaryEntry> entries = portfolio.toAccountSummaryListEntryArray(baseCcy);
            adapter.entries.addAll(entries);
            adapter.entries.size();

            this.adapter = adapter;
            listView.setAdapter(this.adapter);
            adapter.notifyDataSetChanged();
        }
        catch (Throwable th)
        {

        }

    }


}
