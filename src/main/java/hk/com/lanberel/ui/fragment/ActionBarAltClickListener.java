package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import api.AuthManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.ClickActionHandler;

/**
 * The CN action bar's client account button: offers the managed client accounts by code and
 * switches to the picked one through the bar's callback (ClickActionHandler 3). Nothing is shown
 * while switching is disabled or without a login reply.
 */
public final class ActionBarAltClickListener implements View.OnClickListener {

    public final ActionBarFragment fragment;

    public ActionBarAltClickListener(ActionBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ExtendedApplication.isClientSwitchDisabled || AuthManager.instance.getClientAuthResponse() == null) {
            return;
        }
        String[] codes = AuthManager.instance.getClientAuthResponse().managed_client_codes();
        if (codes == null || codes.length == 0) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog)
                .setItems(codes, new ClickActionHandler(this, codes, 3))
                .show();
    }
}
