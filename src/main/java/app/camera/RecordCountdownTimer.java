/*
 * Shows elapsed recording time over a fixed 11-second window, updating the activity's timer text
 * once a second, and stops recording when the window ends.
 */
package app.camera;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

public final class RecordCountdownTimer extends CountDownTimer {
    public final Camera2VideoActivity activity;
    public final long totalMs;

    @Override
    public final void onFinish() {
        this.activity.timerText.setText(R.string.count_finish_text);
        this.activity.stopRecording();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long l1 = this.totalMs;
        // Displays elapsed rather than remaining time. For example, 8,000 ms left gives (11,000 −
        // 8,000) / 1000 = 3, which is shown as 00:03.
        String str = DateUtils.formatElapsedTime((int) ((l1 - millisUntilFinished) / 1000L));
        this.activity.timerText.setText(String.valueOf(str));
    }

    public RecordCountdownTimer(Camera2VideoActivity activity) {
        super(11000L, 1000L);
        this.activity = activity;
        // Must equal the duration passed to super, or the elapsed display would be offset.
        this.totalMs = 11000L;
    }
}
