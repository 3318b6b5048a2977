/*
 * Reads the last liveness result from the Application, shows its first image and puts up a
 * non-cancellable progress dialog at once. The static instance lets the caller reach the open
 * screen to end the progress or show a message, each moved onto the UI thread.
 */
package com.melsalio.dflivenesslibrary.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.dfsdk.liveness.DFLivenessSDK;
import com.melsalio.dflivenesslibrary.DFProductResult;
import com.melsalio.dflivenesslibrary.DFTransferResultInterface;
import com.melsalio.dflivenesslibrary.R;

/**
 * Shows the captured face while the caller uploads it, with a progress dialog. The caller ends
 * the progress and shows its messages here through instance; the methods may be called from any
 * thread.
 */
public class ResultActivity extends Activity {

    public static ResultActivity instance;

    public ProgressDialog progressDialog;
    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A later ResultActivity replaces an earlier one here.
        instance = this;
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        DFProductResult result = ((DFTransferResultInterface) getApplication()).getResult();
        if (result != null) {
            DFLivenessSDK.DFLivenessImageResult[] images = result.getLivenessImageResults();
            // Only the first image is shown, and only when it has bytes; otherwise the view stays
            // empty.
            if (images != null && images.length > 0 && images[0].image != null) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(images[0].image, 0, images[0].image.length));
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.uploading_picture_and_video));
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A newer ResultActivity may already own instance; clearing it only when it is this one
        // keeps the newer reference.
        if (instance == this) {
            instance = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void progressDialogDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /** OK closes this screen. */
    public void showMessageDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps a dialog from being shown on a screen that is already closing.
                if (isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(ResultActivity.this)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_ok_title, (dialog, which) -> finish())
                        .show();
            }
        });
    }
}
