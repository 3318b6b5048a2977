/*
 * Shows a client's portfolio totals and reloads them on a timer. The totals are cash, available
 * cash, credit limit, used and available purchasing power, market value, total asset and margin
 * value. bindData registers the fragment as AuthManager's second callback and starts
 * RefreshHelper. Each portfolio_response then fills the views through updateSummary, stamps the
 * footer and restarts the countdown. unbindData clears the callback and cancels the timer.
 * updateSummary relies on the views looked up in onActivityCreated.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.receiver.AmountFormatter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_limit;
import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import settings.ConditionSettings;

public final class PortfolioSummaryFragment extends BaseFragment implements ResponseCallback {

    public TextView totalCashView;
    public TextView availCashView;
    public TextView creditLimitView;
    public TextView usedPpView;
    public TextView availPpView;
    public TextView marketValueView;
    public TextView totalAssetView;
    public TextView marginValueView;

    public PortfolioSummaryFragment() {
        setFragmentLiveCycle(true);
    }


    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int sid) {
        if (message != null && message instanceof portfolio_response) {
            final portfolio_response portfolioResponse = (portfolio_response) message;
            updateSummary(portfolioResponse);
            // The footer shows when the figures were read and counts down to the next reload.
            String updated = getActivity().getString(R.string.footer_lastupdated_text) + message.getLastUpdated();
            footerText.setText(updated);
            // The previous countdown is cancelled before a new one starts, so only one timer runs
            // at a time. An interval of 0 or less starts no new timer, which stops auto reload.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            int interval = AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval();
            if (interval > 0) {
                // The timer length is the interval plus 100, so an interval of 30000 gives 30100.
                refreshTimer = new ReloadCountDownTimer(this, interval + 100, updated, 3).start();
            }
        }
    }

    @Override
    public void onFragmentDestroyed() {
    }

    @Override
    public void onFragmentCreated() {
        getActivity();
    }

    @Override
    public void bindData() {
        // Paired with unbindData, which sets the same slot back to null.
        AuthManager.instance.setSecondCallback(this);
        RefreshHelper.start();
    }

    @Override
    public void unbindData() {
        AuthManager.instance.setSecondCallback(null);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        totalCashView = getView().findViewById(R.id.textView6);
        availCashView = getView().findViewById(R.id.textView10);
        creditLimitView = getView().findViewById(R.id.textView14);
        usedPpView = getView().findViewById(R.id.textView18);
        availPpView = getView().findViewById(R.id.textView8);
        marketValueView = getView().findViewById(R.id.textView12);
        totalAssetView = getView().findViewById(R.id.textView16);
        marginValueView = getView().findViewById(R.id.textView20);
        switchIconView = getView().findViewById(R.id.switchIconView);
        expandIconView = getView().findViewById(R.id.expandIconView);
        footerText = getView().findViewById(R.id.summaryFooterTextView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cell_cn_trade_dropdown_info, container, false);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        getArguments();
    }

    public void updateSummary(final portfolio_response portfolioResponse) {
        // The credit limit starts at "0". Every limit whose code equals the user's credit limit
        // code overwrites it, so the last match wins. A match with no value gives "", and a value
        // is converted with the HKD rate from AuthManager.
        final String creditLimitCode = AuthManager.instance.getUserSetting().CreditLimitCode();
        String creditLimit = "0";
        if (portfolioResponse.limits != null) {
            for (int loop = 0; loop < portfolioResponse.limits.size(); loop++) {
                final portfolio_response_limit portResLimit = portfolioResponse.limits.get(loop);
                if (creditLimitCode.equals(portResLimit.limit_code)) {
                    if (portResLimit.limit_value != null) {
                        creditLimit = AmountFormatter.convertAmount(portResLimit.limit_value, AuthManager.instance.getCurrencyRate("HKD"));
                    } else {
                        creditLimit = "";
                    }
                }
            }
        }

        // Total asset is computed here as total cash plus market value and formatted to two
        // decimals in Locale.US: "1000.5" and "250.25" give "1250.75". A null or non-numeric
        // total_cash or total_mkt_value throws out of updateSummary, since these parses are not
        // caught.
        final double total_cash =  Double.parseDouble(portfolioResponse.total_cash);
        final double mkt_value =  Double.parseDouble(portfolioResponse.total_mkt_value);
        final double total_asset = total_cash + mkt_value;

        totalCashView.setText(AmountFormatter.formatAmount(3, portfolioResponse.total_cash));
        availCashView.setText(AmountFormatter.formatAmount(3, portfolioResponse.total_avail_cash));
        // ConditionSettings receives the available cash figure as its total cash; the package
        // check further down can overwrite it.
        ConditionSettings.getInstance().setTotal_cash(portfolioResponse.total_avail_cash);
        creditLimitView.setText(AmountFormatter.formatAmount(3, creditLimit));
        usedPpView.setText(AmountFormatter.formatAmount(3, portfolioResponse.used_pp));

        // For this package, available purchasing power is the smaller of avail_pp_e and
        // avail_limit_e, so 500 and 800 show "500". If either fails to parse, avail_limit_e is
        // shown. Other packages always show avail_limit_e.
        if (getActivity().getPackageName().equals("com.example.alpha.trade")){

        	try {
                String pp = Double.parseDouble(portfolioResponse.avail_pp_e) < Double.parseDouble(portfolioResponse.avail_limit_e) ? portfolioResponse.avail_pp_e : portfolioResponse.avail_limit_e;
                availPpView.setText(AmountFormatter.formatAmount(3, pp));
            }catch (Exception E){
            	availPpView.setText(AmountFormatter.formatAmount(3, portfolioResponse.avail_limit_e));
            }
        }else{
        	availPpView.setText(AmountFormatter.formatAmount(3, portfolioResponse.avail_limit_e));
        }


        marketValueView.setText(AmountFormatter.formatAmount(3, portfolioResponse.total_mkt_value));
        totalAssetView.setText(AmountFormatter.formatAmount(3, String.format(Locale.US, "%.2f", total_asset)));
        marginValueView.setText(AmountFormatter.formatAmount(3, portfolioResponse.total_margin_value));
        
        // For this package, the available cash view and ConditionSettings are overwritten with the
        // smaller of avail_pp_e and avail_limit_e. If one is null the other is used, both null
        // gives "", and a parse failure picks the limit. This runs after the general assignment,
        // so it wins.
        if (getActivity().getPackageName().equals("com.example.beta.trade")){
            String avail_cash = "";
            String pp = portfolioResponse.avail_pp_e;
            String limit = portfolioResponse.avail_limit_e;
            if (pp != null && limit != null){
                try {
                    avail_cash = Double.parseDouble(pp) < Double.parseDouble(limit) ? pp : limit;
                } catch (NumberFormatException e) {
                    avail_cash = limit;
                }
            } else if (pp != null){
                avail_cash = pp;
            } else if (limit != null){
                avail_cash = limit;
            }

            availCashView.setText(AmountFormatter.formatAmount(3, avail_cash));
            ConditionSettings.getInstance().setTotal_cash(avail_cash);
        }

        // Zoom runs last because it rewrites text already set on each view; a zoom of 0 or less
        // leaves the text unchanged.
        final int zoom = ExtendedApplication.instance.zoomLevel;
        if(zoom>0){
            applyZoom(totalCashView,zoom);
            applyZoom(availCashView,zoom);
            applyZoom(creditLimitView,zoom);
            applyZoom(usedPpView,zoom);
            applyZoom(availPpView,zoom);
            applyZoom(marketValueView,zoom);
            applyZoom(totalAssetView,zoom);
            applyZoom(marginValueView,zoom);
        }
    }

    public void applyZoom(final TextView view,final int zoom){
        // zoomText works on the text currently shown, so it must follow setText for that view.
        view.setText(AmountFormatter.zoomText(zoom,view.getText().toString()));
    }

    /** Last update and reload countdown line (ReloadCountDownTimer type 3). */
    public TextView footerText;
    /**
     * The pending reload countdown, replaced on each response and cancelled in unbindData.
     */
    public CountDownTimer refreshTimer;
    /** The two icons above the totals; the CN trade screen hides them. */
    public ImageView switchIconView;
    public ImageView expandIconView;

    /** The summary for the market code (SHA, HKEX, US, OTHER), kept as "currentMarket". */
    public static PortfolioSummaryFragment newInstance(String market) {
        PortfolioSummaryFragment fragment = new PortfolioSummaryFragment();
        Bundle args = new Bundle();
        args.putString("currentMarket", market);
        fragment.setArguments(args);
        return fragment;
    }
}
