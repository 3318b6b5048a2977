package hk.com.lanberel.ui.fragment;

/** Chrome client of the CN home page web view (the embedded pages' client). */
public final class HomeWebChromeClient extends CustomWebChromeClient {

    public HomeWebChromeClient(int mode) {
        super(mode);
    }
}
