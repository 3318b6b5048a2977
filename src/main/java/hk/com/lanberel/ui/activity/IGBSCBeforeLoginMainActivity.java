/*
 * Builds the pre-login main screen: a three-entry drawer (home, login, settings), one page for
 * each position 0 to 2, and a footer shown only on the home page. The login page decides where
 * sign-in leads. It shows a login form when ExtendedApplication.cacheMapG has entries. Otherwise
 * it launches the tab-bar or the drawer after-login activity, depending on the HK/CN mode setting.
 * New intents that carry extras are relayed inside the app as a "swap_tradingToken" broadcast.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.BaseBundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.ActionBarFragment2;
import hk.com.lanberel.ui.fragment.ActivityLauncherFragment;
import hk.com.lanberel.ui.fragment.HomeBeforeLoginFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;

import ui.adapter.DrawerListAdapter;

public class IGBSCBeforeLoginMainActivity extends BeforeLoginMainActivity {

    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {

        DrawerListAdapter adapter = new DrawerListAdapter(R.layout.cell_kimeng_left_drawer);
        adapter.addItem(R.drawable.leftdrawer_home, this.getString(R.string.leftdrawer_home_title_text));
        adapter.addItem(R.drawable.leftdrawer_login, this.getString(R.string.leftdrawer_login_title_text));
        adapter.addItem(R.drawable.leftdrawer_setting, this.getString(R.string.leftdrawer_setting_title_text));

        return adapter;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents with extras are relayed. The para value is null when that extra is missing,
        // and it is still sent. setPackage limits delivery to receivers in this app's package.
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String para = bundle.getString("para");
            Intent activityIntent = new Intent();
            activityIntent.setAction("swap_tradingToken");
            activityIntent.setPackage(getPackageName());
            activityIntent.putExtra("para", para);
            sendBroadcast(activityIntent);
        }
    }

    @Override
    public final void updateFooterForPage(int page){
        super.updateFooterForPage(page);

        // Pages other than 0, 1 and 2 keep whatever the base set.
        if(page==0) {
            setFooterVisible(true);
            getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
            getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());
        } else if (page == 1) {
            setFooterVisible(false);
        } else if (page == 2) {
            setFooterVisible(false);
        }
    }

    @Override
    public final Fragment createPageFragment(int position) {

        // Stays null for any position outside 0–2.
        Fragment fragment = null;

        if(position == 0){
            fragment = new HomeBeforeLoginFragment(0);
        } else if (position == 1){
            // Only the exact string "Y" turns on tab-bar mode, and null or any other value gives
            // false. The result is also stored in ExtendedApplication.useTabbar.
            boolean isEnabledAdaptLayoutHKCN = "Y".equals(SettingManager.instance.getHKCNModeSetting());
            ExtendedApplication.useTabbar = isEnabledAdaptLayoutHKCN;

            if (!ExtendedApplication.cacheMapG.isEmpty()) {
                // a software token is set up on this device: the login form with the passcode bar
                fragment = new ActionBarFragment2();
            } else if(isEnabledAdaptLayoutHKCN) {
                // The launcher is given the after-login activity by its fully qualified class
                // name, so renaming either class means changing this string too.
                fragment = new ActivityLauncherFragment("hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity");
            }else{
                fragment = new ActivityLauncherFragment("hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity");
            }
        } else if (position == 2){
            fragment = new SettingsFragment(0);
        }

        return fragment;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_before_login_main;
    }
}
