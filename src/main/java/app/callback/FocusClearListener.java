/*
 * Empties one of QuoteFragment's two inputs when it gains focus: action 0 clears primaryInput, and
 * any other action clears secondaryInput. Losing focus leaves the text unchanged.
 */
package app.callback;

import android.view.View;

public final class FocusClearListener implements View.OnFocusChangeListener {
	public final int action;
	
	public final QuoteFragment fragment;
	
	public FocusClearListener(QuoteFragment fragment, int action)
	{
	    this.action = action;
	    this.fragment = fragment;
	}
	
	public void onFocusChange(View v, boolean hasFocus)
	{
    	switch(action) {
    	case 0:
    		if (hasFocus == true)
                this.fragment.primaryInput.setText("");
    		break;
    	default:
    		if (hasFocus == true)
                this.fragment.secondaryInput.setText("");
    		break;
    	}
        
    }
	
	
}
