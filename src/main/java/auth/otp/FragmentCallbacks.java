/*
 * Forwards TOTP timer and intent events to a TimerHostFragment, updating its pins, countdown
 * phase, running flag and pending dialog intent. Each callback first checks whether the fragment's
 * activity is finishing and does nothing if so.
 */
package auth.otp;

import android.content.Intent;

import w9.TimerListener;
import y9.OptionalFeaturesProvider;

public final class FragmentCallbacks implements TotpCallbacks, TimerListener {

    public final TimerHostFragment fragment;

    public FragmentCallbacks(TimerHostFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTimerReset() {
        if(this.fragment.getActivity().isFinishing()) {
            return;
        }

        // After a reset the pins are refreshed and the indicator is set back to the full phase of
        // 1.
        this.fragment.refreshPins(false);
        this.fragment.setCountdownPhase(1);
    }

    @Override
    public void onTimerStopped() {
        if(this.fragment.getActivity().isFinishing()) {
            return;
        }

        this.fragment.countdownRunning = false;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        if(this.fragment.getActivity().isFinishing()) {
            return;
        }

        // The intent is stored on the fragment before dialog 12 is requested.
        this.fragment.dialogIntent = intent;
        this.fragment.getActivity().showDialog(12);
    }

    @Override
    public void onTimerTick(long millis) {
        if(this.fragment.getActivity().isFinishing()) {
            return;
        }

        // The phase is the remaining fraction of one step: 15000 ms left with a 30-second step
        // gives 0.5.
        this.fragment.setCountdownPhase((double) millis / (this.fragment.totpCounter.getTimeStep() * 1000L));
    }

    @Override
    public void onTotpReady() {
        if(this.fragment.getActivity().isFinishing()) {
            return;
        }

        this.fragment.refreshPins(true);
        OptionalFeaturesProvider.getOptionalFeatures();
        this.fragment.getActivity();
    }

}
