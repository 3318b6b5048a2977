/*
 * Shows and edits one process-wide client account choice. The static selectedClientAcc holds the
 * pick, and each instance reads its title when built. A click opens ClientAccSearchDialog with
 * this button as the callback and selectedExchange as the search limit.
 */
package hk.com.lanberel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import app.callback.ClientAccSearchDialog;
import app.callback.ClientAccSelectCallback;
import hk.com.lanberel.uiview.PressedEffectButton;

/**
 * A button showing the selected client account; tapping it opens the client account search,
 * whose pick is kept in selectedClientAcc (shared by the app's screens) and shown here.
 */
public class PressedClientAccEffectButton extends PressedEffectButton implements ClientAccSelectCallback {

    /** The client account picked last. */
    public static final class SelectedClientAcc {
        private String clientAccId;
        private String clientAccTitle;
        private String clientAccValue;

        public String getClient_acc_id() {
            return clientAccId;
        }

        public void setClient_acc_id(String id) {
            clientAccId = id;
        }

        public String getClient_acc_title() {
            return clientAccTitle;
        }

        public void setClient_acc_title(String title) {
            clientAccTitle = title;
        }

        public String getClient_acc_value() {
            return clientAccValue;
        }

        public void setClient_acc_value(String value) {
            clientAccValue = value;
        }
    }

    /**
     * Static and final: one holder shared by every instance, with only its fields changing.
     */
    public static final SelectedClientAcc selectedClientAcc = new SelectedClientAcc();

    /** Exchange the search is limited to. */
    public String selectedExchange = "";

    public PressedClientAccEffectButton(Context context) {
        super(context);
        init();
    }

    public PressedClientAccEffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With no title yet, the button keeps whatever text its layout gave it.
        if (selectedClientAcc.getClient_acc_title() != null) {
            setText(selectedClientAcc.getClient_acc_title());
        }
        setOnClickListener(v -> openSearch());
    }

    private void openSearch() {
        // The dialog is shown on an Activity's fragment manager. With any other context, including
        // a wrapper around an Activity, a click does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        ClientAccSearchDialog dialog = new ClientAccSearchDialog();
        Bundle args = new Bundle();
        // Sent under the argument key selectedExchangeString; it is an empty string when never
        // set.
        args.putString("selectedExchangeString", selectedExchange);
        dialog.setArguments(args);
        dialog.setCallback(this);
        dialog.show(((Activity) getContext()).getFragmentManager(), "clientAccSearch");
    }
}
