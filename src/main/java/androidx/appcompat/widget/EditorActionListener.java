/*
 * Reacts to the keyboard's action key without checking the action id, so every action the field
 * sends runs the branch for its type; both handled types return true to consume it.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;

import app.callback.DividendListFragment;
import hk.com.lanberel.ui.fragment.OtpResendHolder;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;

/**
 * Merged editor-action listener. 3: a second-password digit field of OtpResendHolder; the
 * keyboard's next/done moves to the next empty field. 5: the dividend search box; search/done
 * shows only the loaded dividends whose stock code contains the text (empty text shows all).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int type;
    public final Object target;

    public EditorActionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (this.type) {
            case 3:
                ((OtpResendHolder) this.target).focusNextEmptyField();
                return true;
            case 5: {
                DividendListFragment fragment = (DividendListFragment) this.target;
                // Trimmed, so a search of only spaces shows every row.
                String text = view.getText().toString().trim();
                ArrayList shown = new ArrayList();
                for (Object item : fragment.items) {
                    String code = item instanceof Dividend ? ((Dividend) item).getStockCode() : null;
                    // This is a substring match, not a prefix match: text 5 keeps codes 00005 and
                    // 00050. Items that are not Dividends have no code and stay only when the text
                    // is empty.
                    if (text.isEmpty() || (code != null && code.contains(text))) {
                        shown.add(item);
                    }
                }
                // The fragment's includeAll flag is copied onto the adapter before the adapter
                // receives the filtered rows.
                fragment.adapter.includeAll = fragment.includeAll;
                fragment.adapter.setData(shown);
                // Closes the keyboard; clearFocus then leaves the search box unfocused.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                view.clearFocus();
                return true;
            }
            default:
                // Other types report the action as unhandled, leaving it to the default behaviour.
                return false;
        }
    }
}
