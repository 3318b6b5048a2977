package auth.otp;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import info.AppInfo;

/**
 * Counts down a revealed token (key parts[3]) second by second, showing the seconds left and
 * remembering them in AppInfo.tokenCountdowns so a redrawn row resumes where it was. At zero the
 * token is hidden again and the list redrawn.
 */
public final class CountdownTimer extends CountDownTimer {

    public static final int REVEAL_SECONDS = 90;

    /** The timer counting each revealed token down, by parts[3]. */
    private static final Map<String, CountdownTimer> running = new HashMap<String, CountdownTimer>();

    public final String[] parts;
    public final TextView countdownView;
    public final ProgressBar progressBar;

    public CountdownTimer(long millis, String[] parts, TextView countdownView, ProgressBar progressBar) {
        super(millis, 1000L);
        this.parts = parts;
        this.countdownView = countdownView;
        this.progressBar = progressBar;
        progressBar.setMax(REVEAL_SECONDS);
        // One timer counts a token down: the token's earlier one stops. A view shows only the
        // timer that it was last given; an earlier token's timer counts on without it.
        CountdownTimer earlier = running.put(parts[3], this);
        if (earlier != null) {
            earlier.cancel();
        }
        countdownView.setTag(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000L;
        if (countdownView.getTag() == this) {
            countdownView.setText(String.valueOf(seconds));
            progressBar.setProgress((int) seconds);
        }
        AppInfo.tokenCountdowns.put(parts[3], String.valueOf(seconds));
    }

    @Override
    public void onFinish() {
        if (countdownView.getTag() == this) {
            countdownView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        running.remove(parts[3]);
        AppInfo.shownTokens.remove(parts[3]);
        AppInfo.tokenCountdowns.remove(parts[3]);
        if (TimerHostFragment.adapter != null) {
            TimerHostFragment.adapter.notifyDataSetChanged();
        }
    }
}
