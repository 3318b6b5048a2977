/*
 * Starts a SignCertTask for a SignPDFActivity when clicked. Both types show a long toast and a
 * loading indicator, URL-encode the application's pendingStringQ as UTF-8, and execute the task.
 * Type 0 runs the task in mode 0, and any other type runs it in mode 1 with different toast text.
 */
package app.camera;

import android.view.View;
import android.widget.Toast;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SignActionListener implements View.OnClickListener {
    public final int activeType;
    public final SignPDFActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.activeType) {
            case 0:
                Toast.makeText(this.activity, "开始获得证书信息", Toast.LENGTH_LONG).show();
                this.activity.showLoading(false, "玩命加载中...");
                String str1 = null;
                try {
                    // UTF-8 is always supported by the Java platform, so this catch is not
                    // expected to run; if it did, the task would receive null.
                    str1 = URLEncoder.encode(ExtendedApplication.pendingStringQ, "UTF-8");
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
                (new SignCertTask(this.activity, str1, 0)).execute((Object[]) new String[0]);
                return;
        }
        // Reached for every type other than 0, since case 0 returns.
        Toast.makeText(this.activity, "开始签署PDF文件", Toast.LENGTH_LONG).show();
        this.activity.showLoading(false, "玩命加载中...");
        String str = null;
        try {
            str = URLEncoder.encode(ExtendedApplication.pendingStringQ, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        (new SignCertTask(this.activity, str, 1)).execute((Object[]) new String[0]);
    }


    public SignActionListener(SignPDFActivity activity, int activeType) {
        this.activeType = activeType;
        this.activity = activity;
    }
}
