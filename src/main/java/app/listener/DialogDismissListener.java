/*
 * Click listener that dismisses its dialog. Codes 0, 1, 2 and any other value all reach the same
 * dismiss call, so the code only tells instances apart.
 */
package app.listener;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener
  implements View.OnClickListener
{
  public final int action;
  public final Dialog dialog;

  public DialogDismissListener(Dialog paramDialog, int paramInt)
  {
    this.action = paramInt;
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    switch (this.action)
    {
    default:
      this.dialog.dismiss();
      return;
    case 1:
      this.dialog.dismiss();
      return;
    case 2:
      this.dialog.dismiss();
      return;
    case 0:
    }
    this.dialog.dismiss();
  }
}
