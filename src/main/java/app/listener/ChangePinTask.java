package app.listener;

import api.ApiRequest;
import api.AuthManager;
import encryption.PasswordEncryptionManager;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Steps of the password change on ChangePasswordActivity. 0 (run once the pins are encrypted
 * with the pre-auth keys): send chg_pwd carrying the encrypted values. 1 (after a status 0
 * reply): tell the user; the alert's OK broadcasts "receiveCorrectMessage", on which the screen
 * closes.
 */
public final class ChangePinTask implements Runnable {

    public final ChangePasswordActivity activity;
    public final int step;

    public ChangePinTask(ChangePasswordActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0: {
                PasswordEncryptionManager encryption = PasswordEncryptionManager.getInstance();
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "chg_pwd";
                message.type = "INTERNET";
                message.client_acc_code = AuthManager.instance.getClientAccCode();
                message.old_pwd = encryption.getEncryptChangePinForAM_oldAndNew();
                message.new_pwd = encryption.getEncryptChangePinForAM_confirm();
                message.message_prompt = "Y";
                if (request.isValid()) {
                    AuthManager.instance.sendRequest(request);
                } else {
                    this.activity.showProgress(false);
                }
                return;
            }
            default:
                this.activity.showProgress(false);
                AppUtil.showAlertWithAction(this.activity,
                        this.activity.getString(R.string.alert_change_password_done), 0);
        }
    }
}
