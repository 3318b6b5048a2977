/*
 * Handles the buttons of the CNeditWatchlistActivity edit screen. Action 0 deletes every selected
 * entry from the adapter and from the saved model of the default watchlist group, then clears the
 * selection. Action 1 closes the screen. Any other action opens ClientSelectDialog for a market
 * derived from marketCode, together with the current client account code.
 */
package app.listener;

import android.util.SparseBooleanArray;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

import app.callback.ClientSelectDialog;

import api.AuthManager;
import ui.adapter.WatchlistEditAdapter;

public final class WatchlistClickListener
  implements View.OnClickListener
{
  public final int action;
  public final CNeditWatchlistActivity activity;

  public WatchlistClickListener(CNeditWatchlistActivity paramCNeditWatchlistActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramCNeditWatchlistActivity;
  }

  public final void onClick(View paramView)
  {
    switch (this.action)
    {
    case 0:
      if (activity.adapter.getCount() > 0)
      {
        SparseBooleanArray localSparseBooleanArray = activity.adapter.getSelectedIds();
        // Walk backwards so removals do not shift the remaining positions
        for (int i = -1 + localSparseBooleanArray.size(); i >= 0; i--)
          if (localSparseBooleanArray.valueAt(i))
          {
            WatchlistEditAdapter localWatchlistEditAdapter = activity.adapter;
            // Keys are adapter positions; entries whose value is false were deselected and are
            // skipped.
            int j = localSparseBooleanArray.keyAt(i);
            CNEditWatchlistEntryModel localCNEditWatchlistEntryModel = (CNEditWatchlistEntryModel)localWatchlistEditAdapter.entries.get(j);
            WatchlistEditAdapter localWatchlistEditAdapter2 = activity.adapter;
            // Removes by object, so positions of rows not yet visited stay valid in this backward
            // walk.
            localWatchlistEditAdapter2.entries.remove(localCNEditWatchlistEntryModel);
            localWatchlistEditAdapter2.notifyDataSetChanged();
            WatchlistManager localWatchlistManager = WatchlistManager.instance;
            String str6 = localCNEditWatchlistEntryModel.exchange_code;
            String str7 = localCNEditWatchlistEntryModel.product_code;
            String str8 = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);
            Boolean localBoolean = Boolean.TRUE;
            // For each deleted entry the default group's watchlist is loaded, the product removed
            // by exchange and product code, and the model saved only when deleteProduct reports a
            // removal.
            WatchlistModel localWatchlistModel = localWatchlistManager.loadWatchlist(str8, localBoolean);
            if (localWatchlistModel.deleteProduct(str6, str7))
              localWatchlistManager.saveWatchlist(localWatchlistModel, str8, localBoolean);
          }
        WatchlistEditAdapter localWatchlistEditAdapter1 = activity.adapter;
        // Replaces the selection with an empty one, so old positions cannot point at shifted rows.
        localWatchlistEditAdapter1.selectedIds = new SparseBooleanArray();
        localWatchlistEditAdapter1.notifyDataSetChanged();
      }
      return;
    case 1:
      activity.finish();
      return;
    default:
    {
      String str = activity.marketCode;
      // Market mapping: SHA becomes SZ, OTHER becomes US, and any other code passes unchanged;
      // e.g. "HK" stays "HK".
      if (!str.equals("SHA"))
      {
        boolean bool = ExtendedApplication.isDebugFlagI;
        if (activity.marketCode.equals("OTHER"))
          str = "US";
      }
      else
      {
        str = "SZ";
      }
      // The dialog is shown under the fragment tag "target".
      ClientSelectDialog.newInstance(str, AuthManager.instance.getClientAccCode()).show(activity.getFragmentManager(), "target");
      return;
    }
    }
  }
}
