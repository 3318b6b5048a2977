/*
 * Binds the list of IPOs currently on offer to rows showing code, name, start time and close time.
 * getView picks a row layout from a custom id, the cn theme or a default, then caches its views in
 * a CurrentIpoViewHolder tag. On each bind it resets the texts, applies themed strip and text
 * colours under the cn theme, and fills the name in the app's current language. Inflation and
 * colours go through ExtendedApplication.topActivity.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listener.ActionClickListener;
import callback.ListActionCallback;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;

import java.util.ArrayList;

public final class CurrentIpoAdapter extends BaseAdapter {

  /**
   * Records shown one per row; null counts as no rows.
   */
  public ArrayList<ipo_master_enq_response_ipo> dataObject;

  /**
   * Written by both setCallback and setListActionInterface.
   */
  public ListActionCallback callback;

  /**
   * A positive value overrides the layout; zero or negative falls back to a layout chosen by
   * theme.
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
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView,
                            final ViewGroup parent) {
    // This check and the next return null instead of a view for a missing list or a stale
    // position.
    if (this.dataObject == null)
      return null;
    if (position >= this.dataObject.size())
      return null;
    View cellLayout;
    CurrentIpoViewHolder viewHolder;
    if (convertView == null) {
      // Layout choice order: an explicit id wins, then the cn layout under the cn theme, then
      // cell_sec_current_ipo.
      if (cellLayoutResourceId > 0)
        cellLayout = ExtendedApplication.topActivity.getLayoutInflater().inflate(
            cellLayoutResourceId, parent, false);
      else if (ExtendedApplication.isCnTheme)
        cellLayout = ExtendedApplication.topActivity.getLayoutInflater().inflate(
            R.layout.cell_cn_sec_current_ipo, parent, false);
      else
        cellLayout = ExtendedApplication.topActivity.getLayoutInflater().inflate(
            R.layout.cell_sec_current_ipo, parent, false);
      viewHolder = new CurrentIpoViewHolder();
      viewHolder.cellLayoutIndex = 0;
      cellLayout.setTag(viewHolder);

      viewHolder.productCodeTextView = (TextView) cellLayout
          .findViewById(R.id.productCodeTextView);
      viewHolder.productNameTextView = (TextView) cellLayout
          .findViewById(R.id.productNameTextView);
      viewHolder.startTimeTextView = (TextView) cellLayout
          .findViewById(R.id.startDateTextView);
      viewHolder.stopTimeTextView = (TextView) cellLayout
          .findViewById(R.id.closeDateTextView);
      TextView ipoImageView = (TextView) cellLayout.findViewById(R.id.IPOImageVIew);
      viewHolder.cellLayoutIndex = position;
      // Captions and the three strip layouts are looked up only under the cn theme, and the cn
      // block below uses them on every bind. The theme flag must therefore be the same at inflate
      // and bind time, and a custom layout used with the cn theme must contain these ids.
      if (ExtendedApplication.isCnTheme) {
        viewHolder.captionStartTextView = (TextView) cellLayout
            .findViewById(R.id.startCaptionText);
        viewHolder.captionCloseTextView = (TextView) cellLayout
            .findViewById(R.id.closeCaptionText);

        viewHolder.cellTopLayout1 = cellLayout
            .findViewById(R.id.cellTopLayout1);
        viewHolder.cellTopLayout2 = (LinearLayout) cellLayout
            .findViewById(R.id.cellTopLayout2);
        viewHolder.cellTopLayout3 = (LinearLayout) cellLayout
            .findViewById(R.id.cellTopLayout3);

      }

    } else {
      cellLayout = convertView;
      viewHolder = (CurrentIpoViewHolder) convertView.getTag();
    }
    // The record is replaced on each bind, so a recycled holder always points at the row's current
    // item.
    viewHolder.item = dataObject.get(position);
    viewHolder.productCodeTextView.setText("");
    viewHolder.productNameTextView.setText("");
    viewHolder.startTimeTextView.setText("");
    viewHolder.stopTimeTextView.setText("");

    // A new listener is built on every bind, with this adapter and the code 9.
    cellLayout.setOnClickListener(new ActionClickListener(this, 9));

    if (ExtendedApplication.isCnTheme) {
      final int textColor = AppUtil.getThemeColor(
          ExtendedApplication.topActivity,
          R.attr.cn_ipo_cell_detail_text_color);
      // The top strip takes the header colour and the two lower strips take the detail colour.
      final int cellTopColor = AppUtil.getThemeColor(
          ExtendedApplication.topActivity,
          R.attr.cn_ipo_cell_header_background_color);
      final int cellBottomColor = AppUtil.getThemeColor(
          ExtendedApplication.topActivity,
          R.attr.cn_ipo_cell_detail_background_color);

      viewHolder.cellTopLayout1.setBackgroundColor(cellTopColor);
      viewHolder.cellTopLayout2.setBackgroundColor(cellBottomColor);
      viewHolder.cellTopLayout3.setBackgroundColor(cellBottomColor);

      viewHolder.captionStartTextView.setTextColor(textColor);
      viewHolder.captionCloseTextView.setTextColor(textColor);

      viewHolder.productCodeTextView.setTextColor(textColor);
      viewHolder.productNameTextView.setTextColor(textColor);
      viewHolder.startTimeTextView.setTextColor(textColor);
      viewHolder.stopTimeTextView.setTextColor(textColor);
    }

    try {

      // The texts are cleared again inside the try, so if a setter below throws, the row shows
      // blanks instead of the previous record's values.
      viewHolder.productCodeTextView.setText("");
      viewHolder.productNameTextView.setText("");
      viewHolder.startTimeTextView.setText("");
      viewHolder.stopTimeTextView.setText("");

      viewHolder.productCodeTextView.setText(viewHolder.item.product_code);
      // Language 2: traditional Chinese name, language 3: simplified Chinese name
      if (LanguageManager.instance
          .getCurrentAppLangauge() == 2
          && viewHolder.item.name_big5 != null)
        viewHolder.productNameTextView.setText(viewHolder.item.name_big5);
      else if (LanguageManager.instance
          .getCurrentAppLangauge() == 3)
        if (viewHolder.item.name_gb != null)
          viewHolder.productNameTextView.setText(viewHolder.item.name_gb);
        else
          viewHolder.productNameTextView.setText(viewHolder.item.name);
      else
        viewHolder.productNameTextView.setText(viewHolder.item.name);

      // Start and close times are shown as the raw strings from the record.
      viewHolder.startTimeTextView.setText(viewHolder.item.start_time);
      viewHolder.stopTimeTextView.setText(viewHolder.item.close_time);
    } catch (final Exception e) {
      e.printStackTrace();
    }

    return cellLayout;

  }

  public void setDataObject(
      final ArrayList<ipo_master_enq_response_ipo> dataObject) {
    // Only stores the list; no change notification is sent.
    this.dataObject = dataObject;
  }

  public void setCellLayoutResourceId(final int resourceId) {
    this.cellLayoutResourceId = resourceId;
  }

  public void setCallback(final ListActionCallback callback) {
    this.callback = callback;
  }

  public void setListActionInterface(final ListActionCallback callback) {
    this.callback = callback;
  }
}
