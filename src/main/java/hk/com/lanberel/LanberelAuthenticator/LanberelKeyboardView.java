/*
 * Builds a numeric pad as a three-column grid under a masked field that cannot take focus, so
 * digits arrive only through the buttons. press edits the field's text and calls the listener at
 * the moment the length reaches PIN_LENGTH. A receiver for the two fingerprint actions is
 * registered only while the view is attached to a window.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.content.IntentFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import app.callback.ActionReceiver;

/**
 * A PIN pad: digits 0-9, clear and delete over a masked field. When PIN_LENGTH digits are in,
 * the listener receives them. A fingerprint broadcast (ActionReceiver kind 10) can stand in for
 * the PIN.
 */
public class LanberelKeyboardView extends LinearLayout {

    public static final int PIN_LENGTH = 6;

    public interface PinListener {
        void onPinEntered(String pin);
    }

    /**
     * The only state of the entry: press rereads its text on every key, and the PIN screen clears
     * it after each completed PIN.
     */
    public final EditText inputText;
    public PinListener listener;
    private ActionReceiver receiver;

    public LanberelKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inputText = new EditText(context);
        // The password variation masks the digits, and turning off focus keeps the system keyboard
        // from opening.
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputText.setFocusable(false);
        inputText.setGravity(Gravity.CENTER);
        addView(inputText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        // The grid fills left to right: 1 to 9 in three rows, then C, 0 and < on the last row.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // key is final, so each button's listener keeps its own label.
                    press(key);
                }
            });
            pad.addView(button);
        }
        addView(pad, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** One key: a digit is appended, "C" clears, "<" deletes the last digit. */
    public void press(String key) {
        String text = inputText.getText().toString();
        if ("C".equals(key)) {
            inputText.setText(null);
        } else if ("<".equals(key)) {
            if (!text.isEmpty()) {
                inputText.setText(text.substring(0, text.length() - 1));
            }
        } else if (text.length() < PIN_LENGTH) {
            text = text + key;
            inputText.setText(text);
            if (text.length() == PIN_LENGTH && listener != null) {
                listener.onPinEntered(text);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach and dropped on detach; the null check on detach keeps the receiver
        // from being unregistered twice.
        receiver = new ActionReceiver(this, 10);
        IntentFilter filter = new IntentFilter("receive_fingerprint");
        filter.addAction("receive_fingerprint_delete");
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
