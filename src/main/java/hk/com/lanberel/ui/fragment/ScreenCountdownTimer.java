/*
 * Drives the per-second countdowns of several screens with one CountDownTimer subclass: onTick and
 * onFinish switch on type, cast target and write straight into that target's public fields and
 * views. The general constructor takes any length in milliseconds; three others fix both type and
 * length for the SMS, OTP activity and OTP holder countdowns. Ticks come every 1000 ms and show
 * whole seconds as p1 / 1000, truncated. Starting and cancelling are left to the owners;
 * AccountSummaryFragment, for one, cancels its timer before replacing it.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.AuthManager;
import api.RefreshHelper;
import info.AppInfo;
import authview.OtpCountdownHolder;
import config.AppConfig;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.OTPActivity;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;
import sms.SmsResendHolder;

/**
 * One countdown shared by several screens. type fixes the target class: 0 AccountSummaryFragment,
 * 1 TradeHubFragment, 2 OtpResendHolder, 3 OTPActivity, 4 ShowPasscodeActivity, 5
 * SmsResendHolder, 6 OtpCountdownHolder, and any other LanberelFragmentMainActivity. A mismatched
 * pair throws ClassCastException.
 */
public final class ScreenCountdownTimer extends CountDownTimer {

    /**
     * Picks the branch in onTick and onFinish and never changes after construction.
     */
    public final int type;
    /**
     * Held as Object and cast in each branch, so a wrong type and target pairing only shows up at
     * run time.
     */
    public final Object target;

    public ScreenCountdownTimer(Object target, long p1, int type) {
        // p1 is the total length in milliseconds; the tick interval is one second in every
        // constructor.
        super(p1, 1000);
        this.type = type;
        this.target = target;
    }

    public ScreenCountdownTimer(SmsResendHolder holder) {
        // 60.5 s, so the first tick, arriving just under 60500 ms, still shows 60 (60499 / 1000 =
        // 60).
        super(60500L, 1000L);
        this.type = 5;
        this.target = holder;
    }

    public ScreenCountdownTimer(OTPActivity activity) {
        // 100 s; each tick shows the count in brackets after the OTP message.
        super(100000L, 1000L);
        this.type = 3;
        this.target = activity;
    }

    public ScreenCountdownTimer(OtpCountdownHolder holder) {
        // 90 s; each tick also caches the remaining seconds under the holder's key.
        super(90000L, 1000L);
        this.type = 6;
        this.target = holder;
    }

    @Override
    public void onFinish() {
        switch (this.type) {
            case 0: {
                // The reloading suffix is added only when reloading is enabled, but the click
                // happens either way and runs the listener the fragment set on refreshButton.
                if (ExtendedApplication.instance.reloadEnabled) {
                    ((AccountSummaryFragment) this.target).lastUpdatedView.setText(((AccountSummaryFragment) this.target).lastUpdatedText + ((AccountSummaryFragment) this.target).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                ((AccountSummaryFragment) this.target).refreshButton.callOnClick();
                break;
            }
            case 1: {
                // The text needs an attached activity for its resources; RefreshHelper.refresh()
                // below runs regardless.
                if ((ExtendedApplication.instance.liveQuotes) && ((TradeHubFragment) this.target).getActivity() != null) {
                    ((TradeHubFragment) this.target).lastUpdatedTextView.setText(((TradeHubFragment) this.target).lastUpdatedText + ((TradeHubFragment) this.target).getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                RefreshHelper.refresh();
                break;
            }
            case 2: {
                OtpResendHolder holder = (OtpResendHolder) this.target;

                // The SMS check runs second, so when both modes apply the SMS button is the one
                // enabled.
                if (AuthManager.instance.getClientAuthResponse().shouldUseEmailAuthCode()) {
                    holder.resendButton = (Button) holder.dialogView.findViewById(R.id.EMAILresendBtn);
                }
                if (AuthManager.instance.getClientAuthResponse().shouldUseSMSAuthCode()) {
                    holder.resendButton = (Button) holder.dialogView.findViewById(R.id.SMSresendBtn);
                }

                holder.resendButton.setEnabled(true);
                // The button is re-enabled in rgb(0, 191, 255), then holder.resendTimer is
                // cancelled.
                holder.resendButton.setTextColor(Color.rgb(0, 191, 255));
                holder.resendTimer.cancel();
                break;
            }
            case 3: {
                ((OTPActivity) this.target).timer.cancel();
                // The message loses its count but keeps the underline, and resendEnabled is
                // cleared on the activity.
                SpannableString contentSpan = new SpannableString(((OTPActivity) this.target).getResources().getString(R.string.otp_message_4));
                contentSpan.setSpan(new UnderlineSpan(), 0, contentSpan.length(), 0);
                ((OTPActivity) this.target).messageView.setText(contentSpan);
                ((OTPActivity) this.target).resendEnabled = false;
                break;
            }
            case 4:
                // The passcode button returns to enabled at full opacity and the timer caption is
                // replaced by the expired caption.
                View dye = ((ShowPasscodeActivity) this.target).passcodeButton;
                dye.setEnabled(true);
                dye.setAlpha(1.0F);
                ((ShowPasscodeActivity) this.target).timerView.setText(((ShowPasscodeActivity) this.target).getResources().getText(R.string.login_fringerprint_show_passcode_timer_expired_caption).toString());
                break;
            case 5: {
                SmsResendHolder holder = (SmsResendHolder) this.target;
                holder.resendButton.setEnabled(true);
                holder.resendButton.setTextColor(Color.rgb(0, 191, 255));
                holder.resendTimer.cancel();
                break;
            }
            case 6: {
                OtpCountdownHolder holder = (OtpCountdownHolder) this.target;
                holder.sendView.setVisibility(View.INVISIBLE);
                holder.resendView.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                // Removes the entry onTick stored in cacheMapH under keys[3], together with any
                // entries under the same key in cacheMapF and cacheMapG.
                AppInfo.cacheMapF.remove(holder.keys[3]);
                AppInfo.cacheMapG.remove(holder.keys[3]);
                AppInfo.cacheMapH.remove(holder.keys[3]);
                holder.host.fragment.setActive(false);
                break;
            }
            default:
                // Every type not listed above is handled as the session timeout: the static
                // session timer is cancelled, the target activity logs out and sessionExpired is
                // raised.
                LanberelFragmentMainActivity.sessionTimer.cancel();
                ((LanberelFragmentMainActivity) this.target).logout();
                AppInfo.sessionExpired = true;
        }
    }

    @Override
    public void onTick(long p1) {
        // p1 is the milliseconds left; p1 / 1000 truncates, so 59999 shows 59.
        switch (this.type) {
            case 0: {
                // Appends the reloading-in text and the seconds to the saved base text, e.g. the
                // base, the suffix and " 12" at 12400 ms left.
                if (ExtendedApplication.instance.reloadEnabled) {
                    ((AccountSummaryFragment) this.target).lastUpdatedView.setText(((AccountSummaryFragment) this.target).lastUpdatedText + ((AccountSummaryFragment) this.target).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + (p1 / 1000));
                }
                break;
            }
            case 1: {

                AppConfig appConfig = AppConfig.getInstance();
                // With live quotes the text is the last-updated label, the saved time and the
                // countdown; without them only the saved time is shown.
                if (ExtendedApplication.instance.liveQuotes) {
                    if (((TradeHubFragment) this.target).getActivity() != null) {
                        ((TradeHubFragment) this.target).lastUpdatedTextView.setText(((TradeHubFragment) this.target).getActivity().getResources().getString(R.string.footer_lastupdated_text) + ((TradeHubFragment) this.target).lastUpdatedText + ((TradeHubFragment) this.target).getActivity().getResources().getString(R.string.footer_reloadin_text) + " " + (p1 / 1000));
                    }
                } else {
                    ((TradeHubFragment) this.target).lastUpdatedTextView.setText(((TradeHubFragment) this.target).lastUpdatedText);
                }

                break;
            }
            case 2: {
                String.format("00:%02d", p1 / 1000);
                OtpResendHolder holder = (OtpResendHolder) this.target;
                // The timer view is looked up by auth mode on every tick, SMS winning when both
                // apply; a failure is swallowed so the countdown keeps running. Example: 45300 ms
                // left shows "00:45".
                try {
                    if (AuthManager.instance.getClientAuthResponse().shouldUseEmailAuthCode()) {
                        holder.resendTimerView = (TextView) holder.dialogView.findViewById(R.id.EMAILresendTimer);
                    }

                    if (AuthManager.instance.getClientAuthResponse().shouldUseSMSAuthCode()) {
                        holder.resendTimerView = (TextView) holder.dialogView.findViewById(R.id.SMSresendTimer);
                    }

                    holder.resendTimerView.setText(String.format("00:%02d", p1 / 1000));
                } catch (Throwable th) {
                    th.getMessage();
                }

            }
            break;
            case 3: {

                // Shows the message followed by the count, e.g. " (37)" at 37800 ms left,
                // underlined as a whole.
                SpannableString contentSpan = new SpannableString(((OTPActivity) this.target).getResources().getString(R.string.otp_message_4) + " (" + (p1 / 1000) + ")");
                contentSpan.setSpan(new UnderlineSpan(), 0, contentSpan.length(), 0);
                ((OTPActivity) this.target).messageView.setText(contentSpan);
                break;
            }
            case 4:
                View dye = ((ShowPasscodeActivity) this.target).passcodeButton;
                // The button is disabled again on each tick, and remainingMillis keeps the exact
                // time left on the activity.
                dye.setEnabled(false);
                dye.setAlpha(0.5F);
                // Every "%s" in the caption becomes the whole seconds left.
                String countdownTxt = ((ShowPasscodeActivity) this.target).getResources().getText(R.string.login_fringerprint_show_passcode_timer_caption).toString().replace("%s", "" + (p1 / 1000));
                ((ShowPasscodeActivity) this.target).timerView.setText(countdownTxt);
                ((ShowPasscodeActivity) this.target).remainingMillis = p1;
                break;
            case 5: {
                SmsResendHolder holder = (SmsResendHolder) this.target;
                String.format("00:%02d", p1 / 1000);
                try {
                    // The view is looked up in holder.container on each tick; failures are
                    // swallowed.
                    holder.resendTimerView = (TextView) holder.container.findViewById(R.id.SMSresendTimer);
                    holder.resendTimerView.setText(String.format("00:%02d", p1 / 1000));
                } catch (Throwable th) {
                    th.getMessage();
                }
                break;
            }
            case 6: {
                OtpCountdownHolder holder = (OtpCountdownHolder) this.target;
                // Text and progress both get whole seconds, counting down from 89 with the 90 s
                // holder constructor.
                holder.countText.setText("" + (p1 / 1000));
                holder.progressBar.setProgress((int) (p1 / 1000));
                // remember the seconds left for this entry
                AppInfo.cacheMapH.put(holder.keys[3], "" + (p1 / 1000));
                break;
            }
        }
    }
}
