package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Password reset with the system features of the site: the ID-code field shows when
 * "PwdResetInputIDCode" is Y (validateCode carries that flag to reset_pwd), the mobile field unless
 * "DisableResetPasswordLinkSMS" is Y. "IDCodeInputPattern" is the ID-code hint. Submit is
 * ClickDispatcher 28 (then DialogChoiceListener 16).
 */
public class NewResetPasswordActivity extends ResetPasswordActivity {

    public String validateCode = "N";
    public String captchaCode = "";
    public String idCodePattern;

    @Override
    public int submitKind() {
        return 28;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateCode = "Y".equals(getIntent().getStringExtra("PwdResetInputIDCode")) ? "Y" : "N";
        idCodePattern = getIntent().getStringExtra("IDCodeInputPattern");
        EditText hkid = (EditText) findViewById(R.id.hkidEditText);
        hkid.setVisibility("Y".equals(validateCode) ? View.VISIBLE : View.GONE);
        if (idCodePattern != null) {
            hkid.setHint(idCodePattern);
        }
        boolean smsDisabled = "Y".equals(getIntent().getStringExtra("DisableResetPasswordLinkSMS"));
        findViewById(R.id.phoneEditText).setVisibility(smsDisabled ? View.GONE : View.VISIBLE);
    }
}
