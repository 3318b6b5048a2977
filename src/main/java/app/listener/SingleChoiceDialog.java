package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;

/**
 * Posted (delayed) to show a single-choice dialog over an activity. The kind picks what the
 * choice sets: 0 the app language (DialogChoiceListener 15, which reads items), 1 the display
 * theme (DialogClickHandler 23), 2 the up/down colours (DialogClickHandler 24).
 */
public final class SingleChoiceDialog implements Runnable {

    public final Activity activity;
    public final String[] items;
    public final int selectedIndex;
    public final int kind;

    public SingleChoiceDialog(Activity activity, String[] items, int selectedIndex, int kind) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener listener;
        switch (this.kind) {
            case 0:
                listener = new DialogChoiceListener(this, 15);
                break;
            case 1:
                listener = new DialogClickHandler(23);
                break;
            default:
                listener = new DialogClickHandler(24);
                break;
        }
        new AlertDialog.Builder(this.activity)
                .setSingleChoiceItems(this.items, this.selectedIndex, listener)
                .create()
                .show();
    }
}
