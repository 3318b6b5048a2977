/*
 * A countdown that ticks once a second in a screen footer and triggers a reload when it ends. The
 * type picks how owner is cast: 0 PortfolioFragment, 1 FixedListClickListener, 2
 * TradeDetailFragment, 3 PortfolioSummaryFragment, and any other value QueryFragment. With type 0,
 * target is an ImageButton and the footer prefix is the owner's savedFooterTime. Every other type
 * uses target as the prefix String. A mismatched owner or target fails with ClassCastException on
 * the first tick.
 */
package hk.com.lanberel.ui.fragment;

import android.os.CountDownTimer;
import android.widget.ImageButton;

import api.RefreshHelper;
import base.BaseFragment;
import config.AppConfig;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;

public final class ReloadCountDownTimer extends CountDownTimer {
	public final BaseFragment owner;
	public final Object target;
    public final int type;
	/**
	 * milliseconds is the total duration, and the tick interval is fixed at 1000 ms by the super
	 * call.
	 */
	public ReloadCountDownTimer(BaseFragment fragment, long milliseconds, Object targe, int type)
	{
        super(milliseconds,1000);
        this.type = type;
        this.owner = fragment;
        this.target = targe;
    }

	@Override
	public void onTick(long millisUntilFinished) {
        switch (type){
            case 0:
                AppConfig.getInstance();
                if ((ExtendedApplication.settings).showReloadCountdown){
                    if ((((PortfolioFragment) owner).getActivity() != null)){
                        ((PortfolioFragment)owner).footerTimeText.setText(((PortfolioFragment)owner).savedFooterTime + ((PortfolioFragment)owner).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + millisUntilFinished / 1000);
                    }
                }else {
                    ((PortfolioFragment)owner).footerTimeText.setText(((PortfolioFragment)owner).savedFooterTime);
                }
                break;
            case 1:
                AppConfig.getInstance();
                if ((ExtendedApplication.settings).showReloadCountdown){
                    if ((((FixedListClickListener) owner).getActivity() != null)){
                        ((FixedListClickListener)owner).footerText.setText(((String)target) + ((FixedListClickListener)owner).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + millisUntilFinished / 1000);
                    }
                }else {
                    ((FixedListClickListener)owner).footerText.setText(((String)target));
                }
                break;
            case 2:
                AppConfig.getInstance();
                if ((ExtendedApplication.settings).showReloadCountdown){
                    if ((((TradeDetailFragment) owner).getActivity() != null)){
                        ((TradeDetailFragment)owner).footerView.setText(((String)target) + ((TradeDetailFragment)owner).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + millisUntilFinished / 1000);
                    }
                }else {
                    ((TradeDetailFragment)owner).footerView.setText(((String)target));
                }
                break;
            case 3:
                AppConfig.getInstance();
                if ((ExtendedApplication.settings).showReloadCountdown){
                    if ((((PortfolioSummaryFragment) owner).getActivity() != null)){
                        ((PortfolioSummaryFragment)owner).footerText.setText(((String)target) + ((PortfolioSummaryFragment)owner).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + millisUntilFinished / 1000);
                    }
                }else {
                    ((PortfolioSummaryFragment)owner).footerText.setText(((String)target));
                }
                break;
            default:
                AppConfig.getInstance();
                if ((ExtendedApplication.settings).showReloadCountdown){
                    if ((((QueryFragment) owner).getActivity() != null)){
                        ((QueryFragment)owner).footerText.setText(((String)target) + ((QueryFragment)owner).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + millisUntilFinished / 1000);
                    }
                }else {
                    ((QueryFragment)owner).footerText.setText(((String)target));
                }

                break;
        }

        }

	@Override
	public void onFinish() {
        switch (type){
            case 0:
                if ((ExtendedApplication.settings).showReloadCountdown && (((PortfolioFragment) owner).getActivity() != null)){
                    ((PortfolioFragment)owner).footerTimeText.setText(((PortfolioFragment)owner).savedFooterTime + ((PortfolioFragment)owner).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                // Type 0 reloads by clicking the target button, and a null button skips the
                // reload. The other types call RefreshHelper.refresh() instead, whether or not the
                // owner still has an activity.
                ImageButton b = (ImageButton) target;
                if (b != null)
                    b.callOnClick();
                break;
            case 1:
                if ((ExtendedApplication.settings).showReloadCountdown && (((FixedListClickListener) owner).getActivity() != null)){
                    ((FixedListClickListener) owner).footerText.setText(((String)target) + ((FixedListClickListener)owner).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                RefreshHelper.refresh();
                break;
            case 2:
                if ((ExtendedApplication.settings).showReloadCountdown && (((TradeDetailFragment) owner).getActivity() != null)){
                    ((TradeDetailFragment) owner).footerView.setText(((String)target) + ((TradeDetailFragment)owner).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                RefreshHelper.refresh();
                break;
            case 3:
                if ((ExtendedApplication.settings).showReloadCountdown && (((PortfolioSummaryFragment) owner).getActivity() != null)){
                    ((PortfolioSummaryFragment) owner).footerText.setText(((String)target) + ((PortfolioSummaryFragment)owner).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                RefreshHelper.refresh();
                break;
            default:
                if ((ExtendedApplication.settings).showReloadCountdown && (((QueryFragment) owner).getActivity() != null)){
                    ((QueryFragment) owner).footerText.setText(((String)target) + ((QueryFragment)owner).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                RefreshHelper.refresh();
                break;
        }

    }


}
