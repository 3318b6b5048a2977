package handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.SecWebView2FAHelpActivity;

/**
 * Buttons without an owner. Kind 5, the help button of the second-password login dialog, opens
 * the two-factor help page.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;

    public ClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            Activity activity = ExtendedApplication.topActivity;
            if (activity != null) {
                activity.startActivity(new Intent(activity, SecWebView2FAHelpActivity.class));
            }
        }
    }
}
