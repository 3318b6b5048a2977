package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.ActionClickListener;
import tab.TabListener;

/**
 * A row of text tabs (for example the chart periods of the landscape chart). Each tab carries
 * its index as its tag; a tap marks it selected and reaches the listener (ActionClickListener
 * action 18).
 */
public class MyTabView extends LinearLayout {

    public TextView selectedView;
    /** Text colours (colour resources) of normal and selected tabs. */
    public int normalColor = android.R.color.darker_gray;
    public int selectedColor = android.R.color.holo_blue_dark;
    public TabListener listener;

    public MyTabView(Context context) {
        this(context, null);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds one tab per name, the first selected, reporting to listener. */
    public void setTabs(String[] names, TabListener listener) {
        this.listener = listener;
        removeAllViews();
        selectedView = null;
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(names[i]);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(getResources().getColor(i == 0 ? selectedColor : normalColor));
            tab.setSelected(i == 0);
            tab.setOnClickListener(new ActionClickListener(this, 18));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (i == 0) {
                selectedView = tab;
            }
        }
    }
}
