package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.ActionClickListener;

/**
 * Header of a full-screen quote: the stock's name and code, and a close button that ends the
 * screen (ActionClickListener's default action).
 */
public class QuoteObjectStockView extends LinearLayout {

    public final TextView nameTextView;
    public final TextView codeTextView;
    public final ImageButton closeButton;

    public QuoteObjectStockView(Context context) {
        this(context, null);
    }

    public QuoteObjectStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(16);
        codeTextView = new TextView(context);
        codeTextView.setPadding(pad, 0, pad, 0);
        closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new ActionClickListener(this, -1));
        addView(nameTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(codeTextView);
        addView(closeButton);
    }

    /** Shows the stock; code as "code.exchange" when an exchange is given. */
    public void setStock(String name, String code, String exchange) {
        this.code = code;
        nameTextView.setText(name);
        codeTextView.setText(exchange == null || exchange.isEmpty() ? code : code + "." + exchange);
    }

    private String code;

    /** The stock code shown, without the exchange. */
    public String getCode() {
        return code;
    }
}
