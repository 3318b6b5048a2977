/*
 * Counts quick finger lifts on a view and, on the third in a row, opens a dialog that cannot be
 * cancelled, with version text in a multi-line EditText and an Ok button. A lift within the system
 * double-tap timeout of the previous lift extends the streak; a slower lift restarts it at 1.
 * Modes 0 to 2 take the text from VersionInfo.getVersionText and the title from
 * settingview_version_text. Mode 3 builds its text from AppInfo and named build values. Each mode
 * passes its own code to DialogClickHandler, and every touch event is consumed.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.manager.VersionInfo;
import info.AppInfo;

/**
 * Detects a triple tap on a version label and then shows build or version text in a dialog. The
 * constructor fixes mode and owner type: 0 drawer, 1 login, 2 setting, 3 LanberelSettingView.
 */
public final class VersionTapListener implements View.OnTouchListener {
    /**
     * Set by the constructor that ran: 0 IGBSCLeftDrawerAfterLoginFragment, 1 LeftDrawerFragment,
     * 2 SettingFragment, 3 LanberelSettingView. onTouch casts owner by this value, so the two
     * fields must stay paired.
     */
    public final int mode;
    /**
     * Stored as Object and cast in each branch; used for the dialog's Context and, in mode 0, for
     * a colour resource.
     */
    public final Object owner;

    /**
     * Cleared of every callback and message on each lift; nothing in the shown code posts to it.
     */
    public final Handler handler;
    /**
     * Length of the current run of quick lifts; the dialog opens only when it equals 3. A fourth
     * quick lift makes it 4 and shows nothing; only a slow lift resets it to 1.
     */
    public int tapCount;
    /**
     * Time of the previous lift in milliseconds; it starts at 0, so the first lift is always far
     * outside the timeout and counts as 1.
     */
    public long lastTapTime;

    public VersionTapListener(LanberelSettingView owner ) {
        mode = 3;
        this.owner = owner;
        this.handler = new Handler();

        this.tapCount = 0;
        this.lastTapTime = 0;
    }

    public VersionTapListener( SettingFragment owner) {
        mode = 2;
        this.owner = owner;
        this.handler = new Handler();

        this.tapCount = 0;
        this.lastTapTime = 0;
    }

    public VersionTapListener(LeftDrawerFragment owner ) {
        mode = 1;
        this.owner = owner;
        this.handler = new Handler();

        this.tapCount = 0;
        this.lastTapTime = 0;
    }

    public VersionTapListener(IGBSCLeftDrawerAfterLoginFragment owner ) {
        mode = 0;
        this.owner = owner;
        this.handler = new Handler();

        this.tapCount = 0;
        this.lastTapTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch returns true, including for non-UP actions, so the view's own touch
        // handling never receives these events.
        switch (mode) {
            case 0:
                // Only finger lifts count as taps.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.removeCallbacksAndMessages(null);
                    // Example with a 300 ms timeout: lifts at 0, 200 and 450 ms give counts 1, 2,
                    // 3 and open the dialog; lifts at 0, 200 and 600 ms give 1, 2, 1.
                    if ((System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    }
                    else {
                        tapCount = 1;
                    }
                    // Recorded after the comparison, so each lift is measured against the one
                    // before it.
                    lastTapTime = System.currentTimeMillis();
                    if(tapCount == 3){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(((IGBSCLeftDrawerAfterLoginFragment)owner).getActivity());
                        alertDialog.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_version_text));
                        // An EditText typed as TextView: at least four lines, wrapping allowed,
                        // and the IME flag set to suppress the enter action.
                        TextView messageEditText = new EditText( ((IGBSCLeftDrawerAfterLoginFragment)owner).getActivity() );
                        messageEditText.setSingleLine(false);
                        messageEditText.setMinLines(4);
                        messageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        messageEditText.setText(VersionInfo.getVersionText());
                        // The back key and outside taps do not close the dialog; only the Ok
                        // button does.
                        alertDialog.setCancelable(false);
                        alertDialog.setView(messageEditText);
                        alertDialog.setPositiveButton("Ok", new DialogClickHandler( 5 ));
                        AlertDialog x = alertDialog.show();
                        // The title view exists only after show(), so it is looked up by its
                        // platform resource name here and then recoloured; this is done in mode 0
                        // only.
                        TextView alertTitle = (TextView) x.findViewById(x.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                        alertTitle.setTextColor( ((IGBSCLeftDrawerAfterLoginFragment)owner).getResources().getColor(R.color.theme1_setting_version_dialog_title_color));
                    }
                }
                return true;
            case 1:
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.removeCallbacksAndMessages(null);
                    if ((System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    }
                    else {
                        tapCount = 1;
                    }
                    lastTapTime = System.currentTimeMillis();
                    if(tapCount == 3){
                        // Same flow as mode 0 for LeftDrawerFragment, without the title recolour
                        // and with handler code 6.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder( ((LeftDrawerFragment)owner).getActivity());
                        alertDialog.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_version_text));
                        TextView messageEditText = new EditText( ((LeftDrawerFragment)owner).getActivity() );
                        messageEditText.setSingleLine(false);
                        messageEditText.setMinLines(4);
                        messageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        messageEditText.setText(VersionInfo.getVersionText());
                        alertDialog.setCancelable(false);
                        alertDialog.setView(messageEditText);
                        alertDialog.setPositiveButton("Ok", new DialogClickHandler( 6 ));
                        alertDialog.show();
                    }
                }
                return true;
            case 2:
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.removeCallbacksAndMessages(null);
                    if ((System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    }
                    else {
                        tapCount = 1;
                    }
                    lastTapTime = System.currentTimeMillis();
                    if(tapCount == 3){
                        // Same flow for SettingFragment with handler code 19.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder( ((SettingFragment)owner).getActivity());
                        alertDialog.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_version_text));
                        TextView messageEditText = new EditText( ((SettingFragment)owner).getActivity() );
                        messageEditText.setSingleLine(false);
                        messageEditText.setMinLines(4);
                        messageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        messageEditText.setText( VersionInfo.getVersionText() );
                        alertDialog.setCancelable(false);
                        alertDialog.setView(messageEditText);
                        alertDialog.setPositiveButton("Ok", new DialogClickHandler( 19 ));
                        alertDialog.show();
                    }
                }
                return true;
            case 3:
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.removeCallbacksAndMessages(null);
                    if ((System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    }
                    else {
                        tapCount = 1;
                    }
                    lastTapTime = System.currentTimeMillis();
                    if(tapCount == 3){
                        // The context comes from the view itself, and the title uses
                        // setting_version_no instead.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder( ((LanberelSettingView)owner).getContext());
                        alertDialog.setTitle(R.string.setting_version_no);
                        TextView messageEditText = new EditText( ((LanberelSettingView)owner).getContext() );
                        messageEditText.setSingleLine(false);
                        messageEditText.setMinLines(4);
                        messageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        AppInfo.getInstance();
                        Context context = ((LanberelSettingView)owner).getContext();
                        String versionText;
                        // AppInfo.versionString and the build values are read while holding the
                        // AppInfo class lock. If the package lookup throws NameNotFoundException,
                        // the message is left empty.
                        synchronized (AppInfo.class) {
                            try {
                                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                // Four lines ending in CRLF: the version string, then Version
                                // Hash, Build PC and Build Time, each read by key through
                                // AppInfo.getBuildValue.
                                String versionLine = AppInfo.versionString + " \r\n";
                                String hashLine = "Version Hash :  " + AppInfo.getBuildValue(context, "AYVersionHash") + "\r\n";
                                String buildPcLine = "Build PC :  " + AppInfo.getBuildValue(context, "AYBuildPC") + "\r\n";
                                String buildTimeLine = "Build Time :  " + AppInfo.getBuildValue(context, "AYBuildDateTime") + "\r\n";
                                versionText = versionLine + hashLine + buildPcLine + buildTimeLine;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                versionText = "";
                            }
                        }
                        messageEditText.setText( versionText );
                        alertDialog.setCancelable(false);
                        alertDialog.setView(messageEditText);
                        alertDialog.setPositiveButton("Ok", new DialogClickHandler( 28 ));
                        alertDialog.show();
                    }
                }
                return true;
            // No constructor sets any other mode, but such a value would still consume the event.
            default:
                return true;
        }
    }
}
