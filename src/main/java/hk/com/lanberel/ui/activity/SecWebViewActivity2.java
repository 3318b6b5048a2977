package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.listener.ActionClickListener;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Second web page screen (opened on top of another web page); its close button finishes it
 * (ActionClickListener 1).
 */
public class SecWebViewActivity2 extends WebPageActivity {

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View back = findViewById(R.id.backButton);
        if (back != null) {
            back.setOnClickListener(new ActionClickListener(this, 1));
        }
    }
}
