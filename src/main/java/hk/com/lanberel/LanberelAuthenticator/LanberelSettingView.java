/*
 * Stacks four panels in one vertical layout and shows one at a time. open and showMain switch
 * their visibility and record the shown panel in AppInfo.mode: "M" for the main panel, "1" to "3"
 * for the sub-panels. The sub-panels' text views hold the values being edited. refreshPanels loads
 * them from preferences; save writes them back, updates AppInfo.tokenPeriod and returns to the
 * main panel. Back buttons do not switch panels themselves; they send a broadcast limited to this
 * package, which the receiver registered while attached picks up.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ActionReceiver;
import hk.com.lanberel.LanberelAuthenticator.timesync.SyncNowActivity;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.VersionInfo;
import hk.com.lanberel.ui.fragment.VersionTapListener;
import info.AppInfo;
import otp.OtpChoiceClickListener;
import otp.OtpOptionClickListener;

/**
 * Authenticator settings. The main panel leads to three sub-panels: one the token period, two the
 * security option, three time sync, auto-lock and the version (tap it three times for build
 * details). "goBackToSettingMain" returns to the main panel (ActionReceiver kind 13). Chosen
 * values are kept in the "authenticator" preferences and in AppInfo.
 */
public class LanberelSettingView extends LinearLayout {

    /**
     * The same preferences file the PIN screen uses for its salt and hash; the settings use
     * different keys.
     */
    public static final String PREFS = "authenticator";

    public final LinearLayout mainPanel;
    public final LinearLayout panelOne;
    public final LinearLayout panelTwo;
    public final LinearLayout panelThree;
    public final TextView periodText;
    public final Button periodButton;
    public final TextView optionText;
    public final Button optionButton;
    public final TextView autoLockText;
    public final TextView versionText;
    private ActionReceiver receiver;

    public LanberelSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // panel() adds each panel to this layout as it is made, so this order is the on-screen
        // order. All panels stay visible until showMain runs.
        mainPanel = panel();
        panelOne = panel();
        panelTwo = panel();
        panelThree = panel();

        // Each mode string matches its panel's number.
        mainPanel.addView(button(context.getString(R.string.otp_token_period), v -> open(panelOne, "1")));
        mainPanel.addView(button(context.getString(R.string.otp_security), v -> open(panelTwo, "2")));
        mainPanel.addView(button(context.getString(R.string.otp_about), v -> open(panelThree, "3")));

        periodText = new TextView(context);
        periodButton = button(context.getString(R.string.otp_choose), new OtpOptionClickListener(this, 0));
        panelOne.addView(periodText);
        panelOne.addView(periodButton);
        // OK saves every shown value, not only the period, because save writes all three fields.
        panelOne.addView(button(context.getString(R.string.alert_ok_title), v -> save()));
        panelOne.addView(backButton());

        optionText = new TextView(context);
        optionButton = button(context.getString(R.string.otp_choose), new OtpOptionClickListener(this, 1));
        panelTwo.addView(optionText);
        panelTwo.addView(optionButton);
        panelTwo.addView(button(context.getString(R.string.alert_ok_title), v -> save()));
        panelTwo.addView(backButton());

        autoLockText = new TextView(context);
        versionText = new TextView(context);
        versionText.setText(R.string.setting_version_no);
        versionText.setOnTouchListener(new VersionTapListener(this));
        AppInfo.versionString = VersionInfo.getVersionText(); // the version dialog's text, in the language now set
        panelThree.addView(autoLockText);
        panelThree.addView(button(context.getString(R.string.otp_auto_lock), new OtpChoiceClickListener(autoLockText,
                new String[]{context.getString(R.string.otp_on), context.getString(R.string.otp_off)})));
        // Time sync opens as its own screen on top of this one.
        panelThree.addView(button(context.getString(R.string.otp_sync_time), v -> getContext().startActivity(new Intent(getContext(), SyncNowActivity.class))));
        panelThree.addView(versionText);
        panelThree.addView(backButton());

        // Visibility is set first, then the fields are filled from preferences.
        showMain();
        refreshPanels();
    }

    private LinearLayout panel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private Button backButton() {
        return button(getContext().getString(R.string.lbl_back), v -> getContext().sendBroadcast(
                new Intent("goBackToSettingMain").setPackage(getContext().getPackageName())));
    }

    /**
     * The panel is matched by reference, and only the matching one is made visible.
     */
    private void open(View panel, String mode) {
        AppInfo.mode = mode;
        mainPanel.setVisibility(GONE);
        panelOne.setVisibility(panel == panelOne ? VISIBLE : GONE);
        panelTwo.setVisibility(panel == panelTwo ? VISIBLE : GONE);
        panelThree.setVisibility(panel == panelThree ? VISIBLE : GONE);
    }

    private void showMain() {
        AppInfo.mode = "M";
        mainPanel.setVisibility(VISIBLE);
        panelOne.setVisibility(GONE);
        panelTwo.setVisibility(GONE);
        panelThree.setVisibility(GONE);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the stored values; an unset period shows the current one. */
    public void refreshPanels() {
        SharedPreferences prefs = prefs();
        // With no stored period, it uses AppInfo.tokenPeriod if that is positive, else 30. For
        // example, tokenPeriod 0 and nothing stored shows "30".
        int period = prefs.getInt("tokenPeriod", AppInfo.tokenPeriod > 0 ? AppInfo.tokenPeriod : 30);
        periodText.setText(String.valueOf(period));
        optionText.setText(prefs.getString("securityOption", ""));
        // With nothing stored, auto-lock shows the "on" text in the current language.
        autoLockText.setText(prefs.getString("autoLock", getContext().getString(R.string.otp_on)));
    }

    /** Stores the shown values; the period is the number in the period text. */
    public void save() {
        SharedPreferences.Editor editor = prefs().edit();
        // Keeps only the digits, so "30 s" gives 30. Text with no digits leaves the stored period
        // and AppInfo.tokenPeriod unchanged.
        String digits = periodText.getText().toString().replaceAll("\\D", "");
        if (!digits.isEmpty()) {
            AppInfo.tokenPeriod = Integer.parseInt(digits);
            editor.putInt("tokenPeriod", AppInfo.tokenPeriod);
        }
        editor.putString("securityOption", optionText.getText().toString());
        editor.putString("autoLock", autoLockText.getText().toString());
        editor.apply();
        // The values go to disk asynchronously through apply; the view returns to the main panel
        // at once.
        showMain();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver = new ActionReceiver(this, 13);
        IntentFilter filter = new IntentFilter("goBackToSettingMain");
        // The same receiver also gets "reset_timeout".
        filter.addAction("reset_timeout");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }
}
