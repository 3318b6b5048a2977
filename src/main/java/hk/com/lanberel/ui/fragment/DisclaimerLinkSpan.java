/*
 * A clickable text span that opens the default mobile disclaimer URL from the user settings in a
 * web view, using the context of the view that was tapped.
 */
package hk.com.lanberel.ui.fragment;

import android.text.style.ClickableSpan;
import android.view.View;

import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.user_setting_response;

public final class DisclaimerLinkSpan extends ClickableSpan {
    /**
     * Selector read in onClick; every value, 0 or any other, opens the same disclaimer page.
     */
    public final int mode;

    public DisclaimerLinkSpan(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:

                String disclaimerServiceUrl = user_setting_response.getDefaultMobileDisclaimerURL();

                AppUtil.openWebView(view.getContext(), disclaimerServiceUrl);
                break;

            default:
                disclaimerServiceUrl = user_setting_response.getDefaultMobileDisclaimerURL();

                AppUtil.openWebView(view.getContext(), disclaimerServiceUrl);

        }
    }
}
