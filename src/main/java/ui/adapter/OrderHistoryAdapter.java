/*
 * Specialises OrderAdapter for order history. It supplies order-history drawables for the cancel,
 * close, open and edit icons and stripes the rows the base class builds.
 */
package ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import adapters.OrderAdapter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;

public final class OrderHistoryAdapter extends OrderAdapter {

  /**
   * Each call loads the drawable again from the application resources; the three overrides below
   * work the same way.
   */
  @Override
  public final Drawable cancelDrawable() {
    return ExtendedApplication.appContext.getResources().getDrawable(
        R.drawable.orderhistory_cancel);
  }

  @Override
  public final Drawable closeDrawable() {
    return ExtendedApplication.appContext.getResources().getDrawable(
        R.drawable.orderhistory_close);
  }

  @Override
  public final Drawable openDrawable() {
    return ExtendedApplication.appContext.getResources().getDrawable(
        R.drawable.orderhistory_open);
  }

  @Override
  public final Drawable editDrawable() {
    return ExtendedApplication.appContext.getResources().getDrawable(
        R.drawable.orderhistory_edit);
  }

  @Override
  public final View getView(final int position, final View convertView,
                      final ViewGroup parent) {
    // The base class builds and binds the row; it must return a non-null view, because a
    // background is set on it.
    final View cellLayout = super.getView(position, convertView, parent);
    // Even rows take colour_1 and odd rows colour_2, the reverse of the applied-IPO list.
    if (position % 2 == 0) {
      cellLayout
          .setBackgroundColor(ExtendedApplication.instance
              .getApplicationContext().getResources()
              .getColor(R.color.theme1_general_table_colour_1));

    } else {
      cellLayout
          .setBackgroundColor(ExtendedApplication.instance
              .getApplicationContext().getResources()
              .getColor(R.color.theme1_general_table_colour_2));

    }
    return cellLayout;
  }

}
