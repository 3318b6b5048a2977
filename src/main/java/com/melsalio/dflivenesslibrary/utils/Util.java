package com.melsalio.dflivenesslibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melsalio.dflivenesslibrary.R;

/**
 * Camera permission for the liveness check (request code 100).
 */
public final class Util {

    public static final int REQUEST_CAMERA = 100;

    private Util() {
    }

    public static void requestCameraPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * Granted: the screen starts again with its intent, now able to run the check. Refused: it
     * closes.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(activity.getIntent());
        } else {
            Toast.makeText(activity, R.string.liveness_camera_permission_required, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}
