package hk.com.lanberel.ui.cn.activity;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;

/** The news story screen of the CN-style app: the market-info story screen as it is. */
public class CNNewsDetailActivity extends NewsDetailActivity {
    /** Request code the news lists start this screen with. */
    public static int requestCode = 0x4e44;
}
