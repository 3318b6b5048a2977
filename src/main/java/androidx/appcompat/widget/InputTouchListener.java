package androidx.appcompat.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.ProductSearchFragment;

/**
 * Merged touch listener. 2: the order input's stock code field; a tap selects the whole code so
 * typing replaces it. 3: any non-input view of the product search page; a touch hides the
 * keyboard. Neither consumes the event.
 */
public final class InputTouchListener implements View.OnTouchListener {

    public final int type;
    public final Object target;

    public InputTouchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {
            case 2:
                if (event.getAction() == MotionEvent.ACTION_UP && view instanceof EditText) {
                    EditText edit = (EditText) view;
                    if (!edit.hasFocus()) {
                        edit.requestFocus();
                    }
                    edit.selectAll();
                }
                return false;
            case 3: {
                ProductSearchFragment fragment = (ProductSearchFragment) this.target;
                if (fragment.getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
            default:
                return false;
        }
    }
}
