/*
 * A trading hub screen that shows one button per enabled market and menu entries for
 * deposit/withdrawal, password, IPO, login info and back. It embeds a portfolio info table and a
 * summary fragment. bindData resets shared trade-tab state, registers this fragment with
 * AuthManager and starts a refresh. onResponse sends a logout reply to the login screen, and for a
 * portfolio reply it fills the account and last-updated labels, restarts the auto-refresh
 * countdown and pushes the data into both child fragments. unbindData drops the callback and stops
 * the countdown.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import hk.com.lanberel.xml.model.portfolio_response;

import java.util.Arrays;
import java.util.List;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import settings.ConditionSettings;

public final class TradeHubFragment extends BaseFragment implements ResponseCallback {

    /**
     * Child fragments created in onActivityCreated and updated by onResponse.
     */
    public PortfolioInfoTableFragment infoTableFragment;
    public PortfolioSummaryFragment assetFragment;
    public TextView accountTextView;
    public TextView titleTextView;
    public TextView lastUpdatedTextView;
    public Button backButton;

    public RelativeLayout cnTradeButton;
    public RelativeLayout hkTradeButton;
    public RelativeLayout usTradeButton;
    public RelativeLayout otherTradeButton;
    public RelativeLayout depositWithdrawalButton;
    public RelativeLayout passwordButton;
    public RelativeLayout ipoButton;

    /**
     * Most recent portfolio reply, stored before it is shown.
     */
    public portfolio_response portfolio;

    /**
     * At most one countdown is live; it is cancelled before a new one starts and in unbindData.
     */
    public CountDownTimer refreshTimer;

    /**
     * Snapshot of the last-updated label taken when a timed reply arrives, reused as the label
     * suffix when auto-refresh is off.
     */
    public String lastUpdatedText;

    /**
     * Stores the tab index globally and also as the "initTab" extra. Condition settings are reset
     * first, so the detail screen starts without conditions left over from an earlier order. The
     * extras show the back button and hide the menu.
     */
    public void openTradeDetail(int startTabIsSell) {
        ExtendedApplication.tradeTabIndex = startTabIsSell;
        ConditionSettings.getInstance().reset();

        Intent cnTradeDetailIntent = new Intent(getActivity(), CNTradeDetailActivity.class);
        cnTradeDetailIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        cnTradeDetailIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
        cnTradeDetailIntent.putExtra("initTab", startTabIsSell);
        startActivity(cnTradeDetailIntent);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Always the CN trade layout, whatever the layout flavour flag.
            return inflater.inflate(R.layout.view_cn_trade, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fresh child fragments each time the activity is created; the info table gets an empty
        // string argument.
        infoTableFragment = PortfolioInfoTableFragment.newInstance("");
        assetFragment = new PortfolioSummaryFragment();
        backButton = (Button)this.getView().findViewById(R.id.backButton);

        this.cnTradeButton = (RelativeLayout)this.getView().findViewById(R.id.cnTradeButton);
        this.hkTradeButton = (RelativeLayout)this.getView().findViewById(R.id.hkTradeButton);
        this.usTradeButton = (RelativeLayout)this.getView().findViewById(R.id.usTradeButton);
        LinearLayout loginInfoLayout = (LinearLayout)this.getView().findViewById(R.id.loginInfoLayout);

        // All three market buttons are hidden first and then shown by membership in
        // enabledMarkets; e.g. enabledMarkets {"HKEX","US"} shows the HK and US buttons only.
        this.cnTradeButton.setVisibility(View.GONE);
        this.usTradeButton.setVisibility(View.GONE);
        this.hkTradeButton.setVisibility(View.GONE);
        if(Arrays.asList(ExtendedApplication.enabledMarkets).contains("HKEX")){
            this.hkTradeButton.setVisibility(View.VISIBLE);
        }
        if(Arrays.asList(ExtendedApplication.enabledMarkets).contains("SHA")){
            this.cnTradeButton.setVisibility(View.VISIBLE);
        }
        if(Arrays.asList(ExtendedApplication.enabledMarkets).contains("US")){
            this.usTradeButton.setVisibility(View.VISIBLE);
        }
        loginInfoLayout.setOnClickListener(new CNTradeMenuClickListener(this, 3));
        backButton.setOnClickListener(new CNTradeMenuClickListener(this, 4));
        List<String> patternList = Arrays.asList(ExtendedApplication.enabledMarkets);
        // Each market button gets the enabled-market list and a fixed index: 0 CN, 1 HK, 2 US, 3
        // other.
        this.cnTradeButton.setOnClickListener(new ExchangeTabClickListener(this,patternList,0));
        this.hkTradeButton.setOnClickListener(new ExchangeTabClickListener(this,patternList,1));
        this.usTradeButton.setOnClickListener(new ExchangeTabClickListener(this,patternList,2));
        // otherTradeButton is looked up and wired only when "OTHER" is enabled, so it stays null
        // otherwise.
        if(Arrays.asList(ExtendedApplication.enabledMarkets).contains("OTHER")) {
            this.otherTradeButton = (RelativeLayout)this.getView().findViewById(R.id.otherTradeButton);
            this.otherTradeButton.setVisibility(View.VISIBLE);
            this.otherTradeButton.setOnClickListener(new ExchangeTabClickListener(this,patternList,3));
        }

        this.accountTextView = (TextView)this.getView().findViewById(R.id.textView3);
        this.titleTextView = (TextView)this.getView().findViewById(R.id.textView2);
        this.lastUpdatedTextView = (TextView)this.getView().findViewById(R.id.footerTextView);

        this.depositWithdrawalButton = (RelativeLayout)this.getView().findViewById(R.id.depositWithdrawalButton);
        this.passwordButton = (RelativeLayout)this.getView().findViewById(R.id.passwordButton);
        this.ipoButton = (RelativeLayout)this.getView().findViewById(R.id.IPOButton);

        // Places the new child fragments into their containers.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentInfoTable, infoTableFragment);
        fragmentTransaction.replace(R.id.assetLayout, assetFragment);
        fragmentTransaction.commit();

        // The deposit/withdrawal entry is hidden for one specific application package only; its
        // click listener is still attached below.
        if (this.getActivity().getPackageName().toString().equals("hk.com.lanberel.cysisl.trade.prod")) {
            this.depositWithdrawalButton.setVisibility(View.GONE);
        }
        // Menu codes given to CNTradeMenuClickListener: 0 deposit/withdrawal, 1 password, 2 IPO, 3
        // login info, 4 back.
        this.depositWithdrawalButton.setOnClickListener(new CNTradeMenuClickListener(this, 0));
        this.passwordButton.setOnClickListener(new CNTradeMenuClickListener(this, 1));
        this.ipoButton.setOnClickListener(new CNTradeMenuClickListener(this, 2));
    }

    @Override
    public void bindData() {
        // Shared trade-tab index and per-market tab states are set to fixed values each time the
        // hub is bound.
        ExtendedApplication.tradeTabIndex = 10;
        ExtendedApplication.cnTradeTabState = 1;
        ExtendedApplication.hkTradeTabState = 1;
        ExtendedApplication.usTradeTabState = 1;

        this.titleTextView.setText(R.string.CN_Tabbar_item_1_sp_title_text);

        AuthManager.instance.setCallback(this);
        // The callback is registered before the refresh so the reply reaches onResponse.
        RefreshHelper.refresh();
    }

    @Override
    public void unbindData() {
        // This clears the response callback set in bindData, so a hidden hub takes no replies. It
        // also stops any pending auto-refresh countdown.
        AuthManager.instance.setCallback(null);

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
    }

    @Override
    public void onResponse(ApiRequest apiRequest, XMLApiResponseMessage message, int code) {
        // Null replies are ignored; the request and code arguments are not used.
        if (message != null  ) {
            if (message != null && message instanceof logout_log_enq_response) {
                ExtendedApplication.instance.redirectToLogin(null);
            }

            if (message != null && message instanceof portfolio_response) {
                this.portfolio = (portfolio_response)message;

                // The account label adds the nominal or the delayed marker, depending on whether
                // the HKEX market is real-time for this user.
                if(AuthManager.instance.isRealTimeMarket("HKEX")) {
                    this.accountTextView.setText(portfolio.client_acc_code + " (" + this.getString(R.string.hkex_nominal) + ")");
                } else {
                    this.accountTextView.setText(portfolio.client_acc_code + " (" + this.getString(R.string.hkex_delay) + ")");
                }
                // Shows the raw timestamp text from the reply first; it may be replaced with a
                // prefixed version below.
                this.lastUpdatedTextView.setText(this.portfolio.__lastUpdated);
                if (message.getLastUpdated() != null) {
                    ((ExtendedActivity)this.getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
                    // The countdown restarts only for replies that carry a timestamp, and the old
                    // one is cancelled so two never run at once.
                    if (this.refreshTimer != null) {
                        this.refreshTimer.cancel();
                    }

                    this.lastUpdatedText = this.lastUpdatedTextView.getText().toString();
                    // An interval above zero starts a countdown of interval + 100 with step 1,
                    // e.g. 30000 becomes 30100. At zero or below, no timer runs and the label
                    // becomes the footer prefix string, a space and the saved text.
                    if (AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
                        this.refreshTimer = (new ScreenCountdownTimer(this, AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, 1)).start();
                    } else if (this.getActivity() != null) {
                        this.lastUpdatedTextView.setText(this.getActivity().getResources().getString(R.string.footer_lastupdated_text) + " " + this.lastUpdatedText);
                    }
                }

                // Pushes the reply into both children and hides the info table's own header, since
                // the hub shows the account itself.
                this.infoTableFragment.updatePortfolio(this.portfolio);
                this.infoTableFragment.headerView.setVisibility(View.GONE);
                this.assetFragment.updateSummary(this.portfolio);

                // Replaces the children again after the update.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragmentInfoTable, this.infoTableFragment);
                fragmentTransaction.replace(R.id.assetLayout, this.assetFragment);
                fragmentTransaction.commit();

                // For this package flavour only. The ids and strings are looked up by name at
                // runtime, so they are needed only in that flavour's resources. The remark is
                // star_remark2, with star_remark1 and a newline in front when HKEX is not
                // real-time.
                if(ExtendedApplication.instance.isTradeAppPackage("igbsc") ) {
                    int bottomRemarksId = this.getContext().getResources().getIdentifier("bottomRemarks", "id", this.getContext().getPackageName());
                    TextView bottomRemarks = ((TextView) this.getView().findViewById(bottomRemarksId));
                    int star_remark2Id = this.getContext().getResources().getIdentifier("star_remark2", "string", this.getContext().getPackageName());
                    String str  = this.getString(star_remark2Id);
                    if(!AuthManager.instance.isRealTimeMarket("HKEX")) {
                        int star_remark1Id = this.getContext().getResources().getIdentifier("star_remark1", "string", this.getContext().getPackageName());
                        str = this.getString(star_remark1Id) + "\n"+str;
                    }
                    bottomRemarks.setText(str);
                }
            }
        }
    }
}
