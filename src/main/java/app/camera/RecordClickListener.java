/*
 * Handles clicks on a Camera2VideoActivity. Type 0 toggles recording according to isRecording, and
 * when the app's package name contains a particular identifier it also starts or cancels the
 * activity's countdown timer together with recording. Any other type passes the video path and
 * several application-wide values to PdfSigner.sign.
 */
package app.camera;

import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

import signing.PdfSigner;

public final class RecordClickListener implements View.OnClickListener {
    public final int activeType;
    public final Camera2VideoActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.activeType) {
            case 0:
                // This build also drives the countdown timer while recording
                if (ExtendedApplication.instance.getPackageName().contains("hk.com.lanberel.huafu.trade")) {
                    // In this branch the timer and the recording always change state together, so
                    // the timer is cancelled on stop and started on start.
                    if (this.activity.isRecording) {
                        this.activity.countDownTimer.cancel();
                        this.activity.stopRecording();
                    } else {
                        this.activity.countDownTimer.start();
                        this.activity.startRecording();
                    }
                } else if (this.activity.isRecording) {
                    this.activity.stopRecording();
                } else {
                    this.activity.startRecording();
                }
                return;
            default:
                break;
        }
        // With a null or empty video path the click does nothing.
        if (this.activity.videoPath != null && !this.activity.videoPath.isEmpty()) {
            Camera2VideoActivity camera2VideoActivity = this.activity;
            String str2 = ExtendedApplication.isFlagT0;
            String str3 = ExtendedApplication.pendingStringR;
            String str4 = ExtendedApplication.pendingStringQ;
            PdfSigner.sign(camera2VideoActivity, str2, str3, str4, camera2VideoActivity.videoPath, ExtendedApplication.isFlagU0);
        }
    }

    public RecordClickListener(Camera2VideoActivity activity, int activeType) {
        this.activeType = activeType;
        this.activity = activity;
    }
}
