/*
 * Shrinks the stock code field's text size as the user types, until the text fits the field. Each
 * edit restarts at the owner's textSizeScale, which beforeTextChanged restores, and onTextChanged
 * lowers it one unit per pass.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

final public class AutoSizeTextWatcher implements TextWatcher {

    final public OrderInputFragment owner;
	final public float minSize;
	public float currentSize;
    final public Rect bounds;

    public AutoSizeTextWatcher(OrderInputFragment owner) {
        super();
		this.owner = owner;
        this.minSize = owner.textSizeScale;
		this.currentSize = this.minSize;
        this.bounds = new Rect();
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.currentSize = minSize;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// shrink the text until it fits the field width or the size drops below 12
		do {
			// Post-decrement applies the size before lowering it, and the bounds are measured at
			// the applied size. Starting at 14, sizes 14, 13 and 12 may be tried, never lower.
			this.owner.stockCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.currentSize--);
			this.owner.stockCodeEdit.getPaint().getTextBounds(s.toString(), 0, s.length(), this.bounds);
		} while (this.currentSize >= 12 &&
				this.bounds.width() > this.owner.stockCodeEdit.getWidth());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
