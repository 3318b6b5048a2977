/*
 * Handles clicks on the CN trade menu items of a TradeHubFragment, choosing the behaviour from an
 * action code fixed at construction. Codes 0 to 2 start the deposit, statement and IPO screens
 * with a back button and no menu, and the statement opens only when logged in. Code 3 offers an
 * account switch list when more than one client is managed. Any other code calls showProgress and
 * sends a client logout request. Account data and requests all go through the shared
 * AuthManager.instance.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.manager.ClickActionHandler;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeDepositActivity;
import hk.com.lanberel.ui.activity.CNTradeIPOActivity;
import hk.com.lanberel.ui.activity.CNTradeStatementActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import api.ApiRequest;
import api.AuthManager;

import java.util.ArrayList;

public final class CNTradeMenuClickListener implements View.OnClickListener {
    public final TradeHubFragment fragment;
    /**
     * Picks the branch in onClick; values outside 0 to 3 fall through to the logout request.
     */
    public final int cnTradeMenuAction;

    public CNTradeMenuClickListener(final TradeHubFragment fragment, final int cnTradeMenuAction) {
        this.cnTradeMenuAction = cnTradeMenuAction;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch(cnTradeMenuAction) {
         case 0: {
             final Intent depositIntent = new Intent(fragment.getActivity(), CNTradeDepositActivity.class);
             depositIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
             depositIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
             fragment.startActivity(depositIntent);
             break;
         }
         case 1: {
             // Unlike deposit and IPO, the statement screen opens only for a logged-in session;
             // otherwise the click is ignored.
             if(AuthManager.instance.isLoggedIn()){
                 final Intent statementIntent = new Intent(fragment.getActivity(), CNTradeStatementActivity.class);
                 statementIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                 statementIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                 fragment.startActivity(statementIntent);
             }
             break;
         }
         case 2: {
             final Intent ipoIntent = new Intent(fragment.getActivity(), CNTradeIPOActivity.class);
             ipoIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
             ipoIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
             fragment.startActivity(ipoIntent);
             break;
         }
         case 3: {
             
             final AuthManager authManager = AuthManager.instance;

             // The list appears only with at least two names, so a single managed client gets no
             // dialog. The check reads the names array while the loop runs over the codes array,
             // so both must have the same length.
             if (authManager.getClientAuthResponse().managed_client_names().length > 1){
                 try {
                     final ArrayList<String> list = new ArrayList<String>();
                     
                     final String[] clientAccNames = authManager.getClientAuthResponse().managed_client_names();
                     final String[] clientAccCodes = authManager.getClientAuthResponse().managed_client_codes();
                     
                     // Labels are "code - name" pairs in array order, so the row index the dialog
                     // reports equals the index into clientAccCodes given to ClickActionHandler.
                     for (int i = 0; i < clientAccCodes.length; i++) {
                         final String clientAccCodeName = clientAccCodes[i] + " - " + clientAccNames[i];
                         list.add(clientAccCodeName);
                     }
                     
                     final String[] labels = list.toArray(new String[list.size()]);
                  
                     final AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                     builder.setItems(labels, new ClickActionHandler(CNTradeMenuClickListener.this, clientAccCodes, 4));
                     builder.show();
 
                 } catch (Exception ex) {
                     // Any exception while building or showing the list is only printed, and the
                     // click ends with no dialog.
                     ex.printStackTrace();
                 }
                  
             }
             break;
         }
         default: {
             ((ExtendedActivity)this.fragment.getActivity()).showProgress(false);
             // The request carries the "client_logout" type, the current client code and a fixed
             // station value. It is sent only if isValid() passes, and showProgress has already
             // been called whether or not it is sent.
             final ApiRequest request = new ApiRequest();
             XMLRequestMessage message = request.getRequestMessage();
             message.a_type = "client_logout";
             message.client_acc_code = AuthManager.instance.getClientAccCode();
             message.station = "TESTF";
             if (request.isValid()) {
                 AuthManager.instance.sendRequest(request);
             }
             break;
         }
        }
    }
}
