package otp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.ui.fragment.DialogChoiceListener;

/**
 * Offers two choices for a setting; the picked one is shown in valueView (DialogChoiceListener
 * kind 24).
 */
public final class OtpChoiceClickListener implements View.OnClickListener {

    public final TextView valueView;
    public final String[] choices;

    public OtpChoiceClickListener(TextView valueView, String[] choices) {
        this.valueView = valueView;
        this.choices = choices;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(view.getContext())
                .setItems(choices, new DialogChoiceListener(this, 24))
                .show();
    }
}
