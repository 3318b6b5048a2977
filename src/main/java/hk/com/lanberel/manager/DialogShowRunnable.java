/*
 * Creates and shows a dialog from a prepared AlertDialog.Builder when run, as AppUtil posts it
 * through runOnUiThread. The dialog is skipped if the activity is finishing by then. Types 1, 2
 * and any other value behave the same way; type 0 also sets the message text to 14 sp for one
 * package name.
 */
package hk.com.lanberel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

public final class DialogShowRunnable implements Runnable {
   public final int type;
   public final Activity activity;
   public final AlertDialog.Builder builder;

   public DialogShowRunnable(Activity activity, AlertDialog.Builder builder, int type) {
      this.type = type;
      this.activity = activity;
      this.builder = builder;
   }

   @Override
   public final void run() {
      int type = this.type;
      if(type != 0) {
         if(type != 1) {
            if(type != 2) {
               if(!this.activity.isFinishing()) {
                  this.builder.create().show();
               }

            } else {
               if(!this.activity.isFinishing()) {
                  this.builder.create().show();
               }

            }
         } else {
            if(!this.activity.isFinishing()) {
               this.builder.create().show();
            }

         }
      } else {
         if(!activity.isFinishing()) {
            if(!this.activity.isFinishing()) {
               Dialog dialog = this.builder.create();
               dialog.show();
               // The message view is looked up after show(), because the dialog's content views
               // exist only once the dialog has been shown.
               if(this.activity.getPackageName().toString().equals("hk.com.lanberel.run.trade")) {
                  ((TextView)dialog.findViewById(android.R.id.message)).setTextSize(14.0F);
               }
            }

         }
      }
   }
}
