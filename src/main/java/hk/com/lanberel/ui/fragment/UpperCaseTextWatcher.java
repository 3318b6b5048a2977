/*
 * Upper-cases an EditText's text after every edit and moves the cursor to the end.
 */
package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class UpperCaseTextWatcher implements TextWatcher {

	public final int action;
	public final EditText textField;
	/**
	 * Re-entry guard: setText below fires afterTextChanged again, and this flag turns that nested
	 * call into a no-op.
	 */
	public boolean updating;

	public UpperCaseTextWatcher(EditText textField, int action) {
		super();
		this.action = action;
		this.textField = textField;
		this.updating = false;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		if (!updating) {
			updating = true;

			// do uppercase here
			if (this.textField.getText().length() > 0) {
				this.textField.setText(this.textField.getText().toString().toUpperCase());
				// setText resets the selection, so the cursor is moved to the end; an edit in the
				// middle of the text therefore jumps the cursor to the end.
				this.textField.setSelection(this.textField.getText().toString().length());
			}
			updating = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
