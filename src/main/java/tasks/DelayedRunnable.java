/*
 * Runs one deferred step, chosen by kind, against a target object whose type depends on that kind.
 * The caller must pair each kind with the matching target. Any exception inside run() is printed
 * and dropped, and kinds without a case do nothing.
 */
package tasks;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import api.AuthManager;
import dialog.ImagePreviewDialog;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.TradeActivityClickListener;

/**
 * Short delayed steps posted after a screen change. 17: the trade hub's trade button opens the
 * trade detail screen (logged in only). 18: the order input shows its first order type once the
 * types are loaded. 21: debug builds keep a copy of the IPO confirmation image in the cache dir.
 */
public final class DelayedRunnable implements Runnable {

    /**
     * Cast in run() according to kind: a TradeActivityClickListener for 17, an OrderInputFragment
     * for 18, an ImagePreviewDialog for 21.
     */
    public final Object target;
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Catches every exception, including a ClassCastException from a target that does not fit
        // the kind and an IOException from writing the file, so a failed step never reaches the
        // caller.
        try {
            switch (this.kind) {
                case 17: {
                    TradeActivityClickListener listener = (TradeActivityClickListener) this.target;
                    // The screen may be detached or the user logged out by the time this runs;
                    // either case ends the step silently.
                    if (listener.host.getActivity() == null || !AuthManager.instance.isLoggedIn()) {
                        return;
                    }
                    Intent intent = new Intent(listener.host.getActivity(), CNTradeDetailActivity.class);
                    // Opens the detail screen on its first tab, with the action bar shown and the
                    // menu hidden.
                    intent.putExtra("initTab", 0);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                    listener.host.startActivity(intent);
                    return;
                }
                case 18: {
                    OrderInputFragment input = (OrderInputFragment) this.target;
                    // Without the button or any titles there is nothing to show.
                    if (input.orderTypeButton != null && input.orderTypeTitles != null
                            && input.orderTypeTitles.length > 0) {
                        int index = 0;
                        // Selects the last type equal to lastFieldText, or 0 if none match. For
                        // example, types {"L","M"} with text "M" give index 1, and the button
                        // shows orderTypeTitles[1].
                        for (int i = 0; input.orderTypes != null && i < input.orderTypes.length; i++) {
                            if (input.orderTypes[i].equals(input.lastFieldText)) {
                                index = i;
                            }
                        }
                        input.orderTypeButton.setText(input.orderTypeTitles[index]);
                    }
                    return;
                }
                case 21: {
                    ImagePreviewDialog popup = (ImagePreviewDialog) this.target;
                    Bitmap bitmap = popup.bitmap;
                    if (bitmap == null || popup.getActivity() == null) {
                        return;
                    }
                    // The fixed name means each run overwrites the previous copy.
                    File file = new File(popup.getActivity().getCacheDir(), "ipo_application_preview.png");
                    // Try-with-resources closes the stream even if compressing fails.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
