/*
 * Button listener whose type picks an action: send a CancelAllCacc order request for the current
 * client account, switch RefreshHelper on or off, or save one of two setting values chosen by list
 * item and then reload language resources. Types 0 to 10, type 22 and any unlisted value do
 * nothing, so their buttons only close the dialog.
 */
package hk.com.lanberel.manager;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.XMLRequestMessage;

import app.receiver.LanguageUtils;

public final class DialogClickHandler implements android.content.DialogInterface.OnClickListener {
   public final int type;

   public DialogClickHandler(int type) {
      this.type = type;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int type = this.type;
      // Types 0 to 10 skip this whole block and take no action.
      if(type != 0 && type != 1 && type != 2 && type != 3 && type != 4 && type != 5 && type != 6 && type != 7 && type != 8 && type != 9 && type != 10) {
         XMLRequestMessage requestMessage;
         // Types 11 and 12 send the same request. reference carries the user code only when a
         // client auth response exists and reports user authentication, and the request is sent
         // only if isValid() passes.
         if(type == 11) {
            ApiRequest request = new ApiRequest();
            requestMessage = request.getRequestMessage();
            requestMessage.a_type = "mobile_order_action:CancelAllCacc";
            AuthManager authManager = AuthManager.instance;
            if(authManager.getClientAuthResponse() != null && authManager.getClientAuthResponse().isUserAuth()) {
               requestMessage.reference = authManager.getUserCode();
            }

            requestMessage.client_acc_code = authManager.getClientAccCode();
            requestMessage.ip_address = VersionInfo.getIpAddress();
            requestMessage.client_acc_code = authManager.getClientAccCode();
            if(request.isValid()) {
               authManager.sendRequest(request);
            }
         } else if(type != 12) {
            if(type != 20) {
               // Type 21 enables RefreshHelper; type 20, handled below, disables it.
               if(type == 21) {
                  RefreshHelper.instance.setEnabled(true);
               } else if(type == 23) {
                  if(which == 0) {
                     dialog.dismiss();
                     SettingManager.saveSetting(100);
                     SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                     editor.putInt(SettingManager.KEY_DISPLAY_MODE, 100);
                     editor.commit();
                  } else if(which == 1) {
                     dialog.dismiss();
                     SettingManager.saveSetting(101);
                     SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                     editor.putInt(SettingManager.KEY_DISPLAY_MODE, 101);
                     editor.commit();
                  }

                  LanguageUtils.reloadLanguage();
                  ExtendedApplication.instance.onForegroundHook();
               } else if(type != 22) {
                  // Type 24 saves 10 or 11 the same way but writes no preference, then runs the
                  // same reload.
                  if(type == 24) {
                     if(which == 0) {
                        dialog.dismiss();
                        SettingManager.saveSetting(10);
                     } else if(which == 1) {
                        dialog.dismiss();
                        SettingManager.saveSetting(11);
                     }

                     LanguageUtils.reloadLanguage();
                     ExtendedApplication.instance.onForegroundHook();
                  }
               }
            } else {
               RefreshHelper.instance.setEnabled(false);
            }

         } else {
            ApiRequest request = new ApiRequest();
            requestMessage = request.getRequestMessage();
            requestMessage.a_type = "mobile_order_action:CancelAllCacc";
            AuthManager authManager = AuthManager.instance;
            if(authManager.getClientAuthResponse() != null && authManager.getClientAuthResponse().isUserAuth()) {
               requestMessage.reference = authManager.getUserCode();
            }

            requestMessage.client_acc_code = authManager.getClientAccCode();
            requestMessage.ip_address = VersionInfo.getIpAddress();
            requestMessage.client_acc_code = authManager.getClientAccCode();
            if(request.isValid()) {
               authManager.sendRequest(request);
            }

         }
      }
   }
}
