/*
 * Makes the positive and negative buttons of an AlertDialog each half the width of their button
 * bar, once the dialog is shown and the bar has a measured width. It runs as the dialog's
 * OnShowListener. The dialog it adjusts is the one given to the constructor, not the one passed to
 * onShow.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public final class DialogButtonLayoutListener implements
DialogInterface.OnShowListener
{
    public DialogButtonLayoutListener(AlertDialog dialog, int style) {
		this.style = style;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
        // Both branches run the same steps, so every style value gives the same layout.
        switch(style){
        case 0:
        	AlertDialog localAlertDialog = this.dialog;
	      	Button localButton1 = localAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	      	Button localButton2 = localAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);        
	      	// The positive button's parent is taken as the bar, and its padding is zeroed so the
	      	// two halves span it. The casts need both buttons to sit in a LinearLayout, or they
	      	// throw ClassCastException.
	      	View localView = (View)localButton1.getParent();
	      	localView.setPadding(0, 0, 0, 0);
	      	
	      	LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)localButton1.getLayoutParams();
	      	// Integer division: for example, a 721 px bar gives each button 360 px, leaving 1 px
	      	// over.
	      	param1.width = (localView.getWidth() / 2);
	      	param1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	      
	      	LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)localButton2.getLayoutParams();
	      	param2.width = (localView.getWidth() / 2);
	      	param2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	      	break;
        default:
        	AlertDialog alertDialog = this.dialog;
          	Button leftButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
          	Button rightButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
          	View buttonBar = (View)leftButton.getParent();
          	buttonBar.setPadding(0, 0, 0, 0);
          	
          	LinearLayout.LayoutParams leftButtonParam = (LinearLayout.LayoutParams)leftButton.getLayoutParams();
          	leftButtonParam.width = (buttonBar.getWidth() / 2);
          	leftButtonParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
          
          	LinearLayout.LayoutParams rightButtonParam = (LinearLayout.LayoutParams)rightButton.getLayoutParams();
          	rightButtonParam.width = (buttonBar.getWidth() / 2);
          	rightButtonParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
          	break;
        }
	}

	public final int style;
    public final AlertDialog dialog;
}
