package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Shows a captured picture of a form (bitmap) for a last check. OK tells the callback (a
 * ConfirmCallback) that the user confirmed; Cancel only closes.
 */
public class ImagePreviewDialog extends DialogFragment {

    /** Told when the previewed form is confirmed. */
    public interface ConfirmCallback {
        void onPreviewConfirmed();
    }

    public Bitmap bitmap;
    public Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setAdjustViewBounds(true);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(image)
                .setPositiveButton(R.string.alert_ok_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback instanceof ConfirmCallback) {
                            ((ConfirmCallback) callback).onPreviewConfirmed();
                        }
                    }
                })
                .setNegativeButton(R.string.alert_cancel_title, null)
                .create();
    }
}
