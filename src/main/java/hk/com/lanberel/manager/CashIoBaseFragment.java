package hk.com.lanberel.manager;

import android.text.TextUtils;

import api.AuthManager;

/**
 * Who the market data services see as the user: the user code of the session, or its login id
 * before the user code is known.
 */
public class CashIoBaseFragment {

    public static final CashIoBaseFragment instance = new CashIoBaseFragment();

    public String getUserId() {
        String id = AuthManager.instance.getUserCode();
        if (TextUtils.isEmpty(id)) {
            id = AuthManager.instance.getLoginID();
        }
        return id == null ? "" : id;
    }
}
