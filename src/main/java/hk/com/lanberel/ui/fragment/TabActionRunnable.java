/*
 * Runnable that acts on the activity of its owner's fragment: a tabIndex of 0 presses back, and
 * any other value broadcasts "goToPageIndex" with a "tabIndex" extra of "1".
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;

import hk.com.lanberel.xml.model.CurrencyTextBinder;

public final class TabActionRunnable
  implements Runnable
{
  public TabActionRunnable(FragmentActionHandler args, int action)
  {
    tabIndex = action;
    owner = args;
  }

  @Override
  public final void run()
  {
    switch (tabIndex)
    {
      case 0:
        owner.fragment.getActivity().onBackPressed();
        return;
      default:
        // The extra is always "1", whatever non-zero value tabIndex holds.
        Intent intent = CurrencyTextBinder.createBroadcastIntent("goToPageIndex", "tabIndex", "1");
        owner.fragment.getActivity().sendBroadcast(intent);
        return;
    }
  }

  public final int tabIndex;
  public final FragmentActionHandler owner;
}
