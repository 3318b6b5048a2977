/*
 * Binds a list of IPO application records to list rows. getView inflates a row once, caches its
 * child views in an IpoAppliedViewHolder kept as the row's tag, and then refills that holder on
 * every bind. Each bind builds captioned text lines from the record, shows the cancel button only
 * for records flagged "Y", and sets the row background by position parity. Colours and inflation
 * go through ExtendedApplication.topActivity, so that activity must be set before rows are drawn.
 * Data, layout and callback come in through the setters, none of which refresh the list
 * themselves.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.listener.ActionClickListener;
import app.receiver.AmountFormatter;
import callback.ListActionCallback;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

import java.util.ArrayList;
import java.util.Locale;

public final class AppliedIpoAdapter extends BaseAdapter {

  /**
   * Records shown one per row; null is treated as an empty list by getCount and getView.
   */
  public ArrayList<client_ipo_enq_response_application> dataObject;

  /**
   * Written by both setCallback and setListActionInterface; whichever runs last wins.
   */
  public ListActionCallback callback;

  /**
   * A positive value is the row layout to inflate; zero or negative selects
   * cell_sec_applied_ipo_1. It is read only when a fresh row is inflated, so rows already inflated
   * keep their layout.
   */
  public int cellLayoutResourceId;

  @Override
  public int getCount() {
    return this.dataObject == null ? 0 : this.dataObject.size();
  }

  @Override
  public final Object getItem(final int position) {
    return dataObject.get(position);
  }

  @Override
  public final long getItemId(final int position) {
    // Ids are plain positions, so they change when the data changes.
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView,
                            final ViewGroup parent) {
    // This check and the next return null instead of a view when there is no list or the position
    // is past its end.
    if (this.dataObject == null)
      return null;
    if (position >= this.dataObject.size())
      return null;
    View cellLayout;
    IpoAppliedViewHolder viewHolder;
    // Child views are looked up only for a fresh row; a recycled convertView already carries its
    // filled holder as its tag.
    if (convertView == null) {
      if (cellLayoutResourceId > 0)
        cellLayout = ExtendedApplication.topActivity.getLayoutInflater().inflate(
            cellLayoutResourceId, parent, false);
      else
        cellLayout = ExtendedApplication.topActivity.getLayoutInflater().inflate(
            R.layout.cell_sec_applied_ipo_1, parent, false);
      viewHolder = new IpoAppliedViewHolder();
      viewHolder.cellLayoutIndex = 0;
      // The holder travels with the view as its tag, which the recycle branch reads back later.
      cellLayout.setTag(viewHolder);

      // Cell Layout View
      viewHolder.productCodeTextView = (TextView) cellLayout
          .findViewById(R.id.productCodeTextView);
      viewHolder.productNameTextView = (TextView) cellLayout
          .findViewById(R.id.productNameTextView);
      viewHolder.amountTextView = (TextView) cellLayout
          .findViewById(R.id.amountTextView);
      viewHolder.lamountTextView = (TextView) cellLayout
          .findViewById(R.id.lamountTextView);
      viewHolder.ipoInterestDetailsTextView = (TextView) cellLayout
          .findViewById(R.id.ipoInterestDetailsTextView);
      viewHolder.totalFeeTextView = (TextView) cellLayout
          .findViewById(R.id.totalFeeTextView);
      viewHolder.qtyTextView = (TextView) cellLayout
          .findViewById(R.id.qtyTextView);
      viewHolder.applyDateTextView = (TextView) cellLayout
          .findViewById(R.id.applyDateTextView);
      viewHolder.cellCancelIPOButton = (ImageButton) cellLayout
          .findViewById(R.id.cellCancelIPOButton);
      // Index handed to the cancel listener below; it is taken from the position at which the row
      // was first inflated.
      viewHolder.cellLayoutIndex = position;

    } else {
      viewHolder = (IpoAppliedViewHolder) convertView.getTag();
      cellLayout = convertView;
    }
    // The holder's record is replaced on every bind, recycled or not.
    viewHolder.item = dataObject.get(position);
    viewHolder.updateLayout();
    final int p = viewHolder.cellLayoutIndex;

    // The button carries the record itself as its tag, next to a listener built with this adapter,
    // the index p and 1.
    viewHolder.cellCancelIPOButton.setTag(viewHolder.item);
    viewHolder.cellCancelIPOButton.setOnClickListener(new com.astuetz.IpoCancelClickListener(this, p, 1));

    // A new listener is built on every bind, with this adapter and the code 8.
    cellLayout.setOnClickListener(new ActionClickListener(this, 8));

    // Under the cn theme every text view gets the themed detail colour; otherwise the layout's own
    // colours stay.
    if (ExtendedApplication.isCnTheme) {
      final int textColor = AppUtil.getThemeColor(
          ExtendedApplication.topActivity,
          R.attr.cn_ipo_cell_detail_text_color);

      viewHolder.productCodeTextView.setTextColor(textColor);
      viewHolder.productNameTextView.setTextColor(textColor);
      viewHolder.amountTextView.setTextColor(textColor);
      viewHolder.lamountTextView.setTextColor(textColor);
      viewHolder.ipoInterestDetailsTextView.setTextColor(textColor);
      viewHolder.totalFeeTextView.setTextColor(textColor);
      viewHolder.qtyTextView.setTextColor(textColor);
      viewHolder.applyDateTextView.setTextColor(textColor);
    }

    try {
      viewHolder.updateLayout();
      viewHolder.productCodeTextView.setText(viewHolder.item.product_code);
      viewHolder.productNameTextView.setText(viewHolder.item.name);

      // Captions come from the application context, so they follow the app's resource
      // configuration.
      final Context context = ExtendedApplication.appContext;
      // Each line shows "<caption> <value>" only when the value is present
      final String amountText = viewHolder.item.amount != null
          ? context.getString(R.string.ipoapplist_apply_amt) + " "
              + AmountFormatter.formatAmount(viewHolder.item.amount)
          : "";
      final String loanAmountText = viewHolder.item.loan_amt != null
          ? context.getString(R.string.ipoapplist_apply_loan_amt) + " "
              + AmountFormatter.formatAmount(viewHolder.item.loan_amt)
          : "";
      final String interestText = viewHolder.item.interest != null
          ? context.getString(R.string.ipoapplist_apply_interest) + " "
              + AmountFormatter.formatAmount(viewHolder.item.interest)
          : "";
      final String totalFeeText;
      if (viewHolder.item.charge != null) {
        // Total fee is interest plus charge, printed with two decimals in Locale.US so the decimal
        // mark is always a dot. For example, interest "12.5" and charge "100" give "112.50", which
        // is then formatted. Only charge is checked for null here.
        final String totalFee = String.format(Locale.US, "%.2f",
            AmountFormatter.toDouble(viewHolder.item.interest)
                + AmountFormatter.toDouble(viewHolder.item.charge));
        totalFeeText = context.getString(R.string.ipoapplist_total_fee) + " "
            + AmountFormatter.formatAmount(totalFee);
      } else {
        totalFeeText = "";
      }
      final String qtyText = viewHolder.item.qty != null
          ? context.getString(R.string.ipoapp_applyqty_caption_text) + " "
              + AmountFormatter.formatAmount(viewHolder.item.qty)
          : "";
      // The date line is always filled, as "<caption> <create_time>", with two spaces and the
      // status appended only when a status exists.
      final String applyDateText = context.getString(R.string.ipoapplist_apply_date)
          + " " + viewHolder.item.create_time
          + (viewHolder.item.status != null ? "  " + viewHolder.item.status : "");

      viewHolder.amountTextView.setText(amountText);
      viewHolder.lamountTextView.setText(loanAmountText);
      viewHolder.ipoInterestDetailsTextView.setText(interestText);
      viewHolder.totalFeeTextView.setText(totalFeeText);
      viewHolder.qtyTextView.setText(qtyText);
      viewHolder.applyDateTextView.setText(applyDateText);

      // Cancellation Button
      if ("Y".equals(viewHolder.item.web_cancel)) {
        viewHolder.cellCancelIPOButton.setVisibility(View.VISIBLE);
      } else {
        viewHolder.cellCancelIPOButton.setVisibility(View.GONE);
      }

    } catch (final Exception e) {
      // A failure is printed and the row is still returned, keeping whatever texts were already
      // set.
      e.printStackTrace();
    }

    // Even rows use colour_2 and odd rows colour_1. Under the cn theme that colour is immediately
    // replaced, so row 0 gets the header background and row 1 the fragment background.
    if (position % 2 == 0) {
      cellLayout
          .setBackgroundColor(ExtendedApplication.instance
              .getApplicationContext().getResources()
              .getColor(R.color.theme1_general_table_colour_2));
      if (ExtendedApplication.isCnTheme) {
        cellLayout.setBackgroundColor(AppUtil.getThemeColor(
            ExtendedApplication.topActivity,
            R.attr.cn_ipo_cell_header_background_color));
      }
    } else {
      cellLayout
          .setBackgroundColor(ExtendedApplication.instance
              .getApplicationContext().getResources()
              .getColor(R.color.theme1_general_table_colour_1));
      if (ExtendedApplication.isCnTheme) {
        cellLayout.setBackgroundColor(AppUtil.getThemeColor(
            ExtendedApplication.topActivity,
            R.attr.cn_ipo_fragment_background_color));
      }
    }
    return cellLayout;

  }

  public void setDataObject(
      final ArrayList<client_ipo_enq_response_application> dataObject) {
    // Only stores the list; the list view is not told that the data changed.
    this.dataObject = dataObject;
  }

  public void setCellLayoutResourceId(final int resourceId) {
    this.cellLayoutResourceId = resourceId;
  }

  public void setCallback(final ListActionCallback callback) {
    this.callback = callback;
  }

  /**
   * Same effect as setCallback.
   */
  public void setListActionInterface(final ListActionCallback callback) {
    this.callback = callback;
  }
}
