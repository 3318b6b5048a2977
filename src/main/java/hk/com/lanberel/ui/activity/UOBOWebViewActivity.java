package hk.com.lanberel.ui.activity;

import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * Terms-of-use page. A PDF address is shown through the platform's document viewer URL, since
 * WebView does not render PDF itself.
 */
public class UOBOWebViewActivity extends WebPageActivity {

    public static final String EXTRA_URL = SecWebViewActivity.EXTRA_URL;

    @Override
    public String pageUrl() {
        String page = super.pageUrl();
        if (page != null && page.toLowerCase().endsWith(".pdf")) {
            page = "https://docs.google.com/viewer?embedded=true&url=" + android.net.Uri.encode(page);
        }
        return page;
    }
}
