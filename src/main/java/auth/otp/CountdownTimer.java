package auth.otp;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.AppInfo;

/**
 * Counts down a revealed token (key parts[3]) second by second, showing the seconds left and
 * remembering them in AppInfo.tokenCountdowns so a redrawn row resumes where it was. At zero the
 * token is hidden again and the list redrawn.
 */
public final class CountdownTimer extends CountDownTimer {

    public static final int REVEAL_SECONDS = 90;

    public final String[] parts;
    public final TextView countdownView;
    public final ProgressBar progressBar;

    public CountdownTimer(long millis, String[] parts, TextView countdownView, ProgressBar progressBar) {
        super(millis, 1000L);
        this.parts = parts;
        this.countdownView = countdownView;
        this.progressBar = progressBar;
        progressBar.setMax(REVEAL_SECONDS);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000L;
        countdownView.setText(String.valueOf(seconds));
        progressBar.setProgress((int) seconds);
        AppInfo.tokenCountdowns.put(parts[3], String.valueOf(seconds));
    }

    @Override
    public void onFinish() {
        countdownView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        AppInfo.shownTokens.remove(parts[3]);
        AppInfo.tokenCountdowns.remove(parts[3]);
        if (TimerHostFragment.adapter != null) {
            TimerHostFragment.adapter.notifyDataSetChanged();
        }
    }
}
