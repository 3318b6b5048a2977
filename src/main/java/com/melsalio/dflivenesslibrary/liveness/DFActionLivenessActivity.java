/*
 * Drives the liveness check on the main thread. onCreate reads the hints and the anti-spoofing
 * flag from the intent, starts the SDK with a motion sequence and schedules step. step feeds one
 * rendered frame to the SDK per tick and reposts itself until the SDK reports every motion done.
 * finishWithResult and onDestroy both release the SDK, and onBackPressed and onDestroy both cancel
 * the pending step, so the loop stops however the screen ends.
 */
package com.melsalio.dflivenesslibrary.liveness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.dfsdk.liveness.DFLivenessSDK;
import com.melsalio.dflivenesslibrary.DFProductResult;
import com.melsalio.dflivenesslibrary.DFTransferResultInterface;
import com.melsalio.dflivenesslibrary.R;
import com.melsalio.dflivenesslibrary.feature.FeatureProcessBase;

/**
 * The action liveness check: the user is prompted through the motion sequence while frames go to
 * the liveness SDK, one every STEP_MS. When every motion is done the captured images go to the
 * Application (DFTransferResultInterface) and the screen returns RESULT_OK with
 * key_result_error_code 0; leaving early returns RESULT_CANCELED with -1.
 */
public class DFActionLivenessActivity extends Activity {

    public static final String KEY_RESULT_ERROR_CODE = "key_result_error_code";
    public static final String KEY_MOTION_SEQUENCE = "com.dfsdk.liveness.motionSequence";
    public static final long STEP_MS = 1000L;
    static final int FRAME_WIDTH = 240;
    static final int FRAME_HEIGHT = 320;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DFLivenessSDK sdk;
    private TextView promptView;
    private boolean antiHack;
    private String hasFaceHint;
    private String noFaceHint;
    private String faceNotValidHint;

    /**
     * One tick: NO_FACE shows the no-face hint, ALL_DONE ends the check without reposting, and any
     * other status refreshes the motion prompt. Both other branches repost after STEP_MS, so
     * frames go at about one per second.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            DFLivenessSDK.DFStatus status = sdk.detect(captureFrame());
            if (status == DFLivenessSDK.DFStatus.NO_FACE) {
                promptView.setText(noFaceHint);
                handler.postDelayed(this, STEP_MS);
            } else if (status == DFLivenessSDK.DFStatus.ALL_DONE) {
                finishWithResult();
            } else {
                showPrompt();
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        antiHack = intent.getBooleanExtra("key_anti_hack", false);
        hasFaceHint = intent.getStringExtra("com.dfsdk.liveness.message.hasface");
        noFaceHint = intent.getStringExtra("com.dfsdk.liveness.message.noface");
        faceNotValidHint = intent.getStringExtra("com.dfsdk.liveness.message.facenotvalid");
        Bundle extras = intent.getBundleExtra(FeatureProcessBase.KEY_EXTRAS);
        // Without the extras bundle, or without the key in it, the check runs the single STILL
        // motion.
        String sequence = extras != null ? extras.getString(KEY_MOTION_SEQUENCE, "STILL") : "STILL";

        promptView = new TextView(this);
        promptView.setGravity(Gravity.CENTER);
        promptView.setTextSize(22f);
        promptView.setBackgroundColor(Color.DKGRAY);
        promptView.setTextColor(Color.WHITE);
        setContentView(promptView);

        sdk = new DFLivenessSDK();
        // start must come before showPrompt, which reads the SDK's current motion; the first frame
        // waits one STEP_MS.
        sdk.start(sequence);
        showPrompt();
        handler.postDelayed(step, STEP_MS);
    }

    private void showPrompt() {
        // A null motion leaves the text as it was. STILL prefers the hint from the intent, and an
        // unknown motion name is shown as it stands.
        String motion = sdk.getCurrentMotion();
        if (motion == null) {
            return;
        }
        switch (motion) {
            case "STILL":
                promptView.setText(hasFaceHint != null ? hasFaceHint : getString(R.string.liveness_hold_still));
                break;
            case "BLINK":
                promptView.setText(R.string.liveness_blink);
                break;
            case "MOUTH":
                promptView.setText(R.string.liveness_mouth);
                break;
            case "NOD":
                promptView.setText(R.string.liveness_nod);
                break;
            case "YAW":
                promptView.setText(R.string.liveness_yaw);
                break;
            default:
                promptView.setText(motion);
                break;
        }
    }

    /** The current frame: the preview as shown. */
    private Bitmap captureFrame() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        // Before layout the view has no size, so the frame stays plain grey. Otherwise the view is
        // scaled to fill the frame: a 1080×1920 view scales by 240/1080 and 320/1920, about 0.22
        // and 0.17.
        if (promptView.getWidth() > 0 && promptView.getHeight() > 0) {
            canvas.scale((float) FRAME_WIDTH / promptView.getWidth(), (float) FRAME_HEIGHT / promptView.getHeight());
            promptView.draw(canvas);
        }
        return frame;
    }

    private void finishWithResult() {
        DFLivenessSDK.DFLivenessImageResult[] images = sdk.getImageResult();
        // Without key_anti_hack (default false) the check counts as passed whatever the SDK says;
        // a failed check carries the face-not-valid hint as its error message.
        boolean pass = !antiHack || sdk.isAntiHackPass();
        DFProductResult result = new DFProductResult(images, pass, pass ? null : faceNotValidHint);
        ((DFTransferResultInterface) getApplication()).setResult(result);
        setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_ERROR_CODE, 0));
        sdk.release();
        // Nulled so that onDestroy, which runs after finish, does not release the SDK a second
        // time.
        sdk = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancelling the step first keeps it from calling the SDK or finishWithResult while the
        // screen closes.
        handler.removeCallbacks(step);
        setResult(RESULT_CANCELED, new Intent().putExtra(KEY_RESULT_ERROR_CODE, -1));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(step);
        if (sdk != null) {
            sdk.release();
            sdk = null;
        }
        super.onDestroy();
    }
}
