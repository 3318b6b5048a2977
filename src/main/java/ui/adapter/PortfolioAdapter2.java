/*
 * Shows portfolio holdings as rows with name, currency, quantity, prices, market value and,
 * optionally, profit and loss. getView inflates cell_cn_trade_info once per row and caches its
 * text views in a PortfolioViewHolder tag. It then chooses the best available price and formats
 * codes, prices and market value differently when the running package is "igbsc". Number parsing
 * sits in try blocks, so a bad value leaves that field as it was instead of dropping the row.
 */
package ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.listener.ActionClickListener;
import app.receiver.AmountFormatter;
import compat.ColorResolver;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public final class PortfolioAdapter2 extends BaseAdapter {

  /**
   * Holdings shown one per row; null counts as no rows.
   */
  public ArrayList<portfolio_response_product> dataObject;

@Override
  public int getCount() {
    return this.dataObject == null ? 0 : this.dataObject.size();
  }

  public ArrayList<portfolio_response_product> getDataObject() {
    return dataObject;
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
    PortfolioViewHolder viewHolder;
    // Only a fresh row inflates and looks up views; a recycled row reuses the holder in its tag.
    if (convertView == null) {
      cellLayout = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.cell_cn_trade_info, parent, false);

      viewHolder = new PortfolioViewHolder();
      cellLayout.setTag(viewHolder);

      viewHolder.productNameTextView = (TextView) cellLayout
          .findViewById(R.id.productName);
      viewHolder.currencyTextView = (TextView) cellLayout
          .findViewById(R.id.ccyTitle);
      viewHolder.marketValueTextView = (TextView) cellLayout
          .findViewById(R.id.marketValueTitle);
      viewHolder.profitAmountTextView = (TextView) cellLayout
          .findViewById(R.id.profitAmount);
      viewHolder.profitRatioTextView = (TextView) cellLayout
          .findViewById(R.id.profitRatio);
      viewHolder.positionTextView = (TextView) cellLayout
          .findViewById(R.id.position);
      viewHolder.costPriceTextView = (TextView) cellLayout
          .findViewById(R.id.costPrice);
      viewHolder.currentPriceTextView = (TextView) cellLayout
          .findViewById(R.id.currentPrice);
      viewHolder.productCodeTextView = (TextView) cellLayout
          .findViewById(R.id.productCode);

    } else {
      cellLayout = convertView;
      viewHolder = (PortfolioViewHolder) convertView.getTag();
    }
    final portfolio_response_product item = dataObject
        .get(position);
    // Fall back to delayed price, then previous close
    String price = item.price;

    // With no price at all the empty string is used. Where no server market value is shown, that
    // makes the market-value parse below fail, so that field is left untouched.
    if (price == null) {
      // Only null triggers a fallback: delay_price is used when price is null, and prev_close only
      // when both are null. An empty price string is kept as it is.
      price = item.delay_price;
      if (price == null)
        price = item.prev_close;
      if (price == null)
        price = "";
    }

    viewHolder.productNameTextView.setText(item.product_name);
    viewHolder.currencyTextView.setText(item.ccy);
    viewHolder.positionTextView.setText(AmountFormatter.formatAmount(3, item.qty));

	  // In the igbsc package the code shows as "<product_code>.<exchange_code>", and the
	  // current-price field shows "price/avg_cost" with both values formatted. The cost field is
	  // not set in this branch.
	  if (ExtendedApplication.instance
              .isTradeAppPackage("igbsc")) {
          viewHolder.productCodeTextView.setText(item.product_code + "."
                  + item.exchange_code);
          viewHolder.currentPriceTextView
                  .setText(AmountFormatter.formatPrice(price) + "/" + AmountFormatter.formatPrice(item.avg_cost));
      } else {
          // Other packages show code, cost and price as the raw strings.
          viewHolder.productCodeTextView.setText(item.product_code);
          viewHolder.costPriceTextView.setText(item.avg_cost);
          viewHolder.currentPriceTextView.setText(price);
      }

	try {
      // The server's mv value is used only in the igbsc package and only when it is non-empty;
      // every other case computes the market value.
      if (ExtendedApplication.instance
              .isTradeAppPackage("igbsc") &&
              !TextUtils.isEmpty(item.mv)) {
          final TextView marketValueTextView = viewHolder.marketValueTextView;
          final String marketValue = "" + item.mv;
          String marketValueText = "";
          // Two decimals, truncated; falls back to the raw value
          try {
              final Double value = Double.parseDouble(marketValue);
              // Uses the default-locale format, so grouping and decimal marks follow the device.
              // With RoundingMode.DOWN, 1234.567 becomes "1,234.56" in an English locale.
              final DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance();
              format.setMaximumFractionDigits(2);
              format.setMinimumFractionDigits(2);
              format.setRoundingMode(RoundingMode.DOWN);
              marketValueText = format.format(value);
          } catch (final Throwable e) {
              e.printStackTrace();
              if (marketValue != null) {
                  marketValueText = marketValue;
              }
          }
          marketValueTextView.setText(marketValueText);
      } else {
          // Market value is price times quantity: price "2.5" and qty "400" give "1000.0", which
          // is then formatted. An empty or non-numeric price or qty throws and is caught below.
          final double curr_price = Double
	        .parseDouble(price);
          final double curr_qty = Double.parseDouble(item.qty);
          viewHolder.marketValueTextView.setText(AmountFormatter.formatAmount(3,
                  "" + curr_price * curr_qty));
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }

    // The profit field is made visible only when profit is enabled; nothing here hides it
    // otherwise.
    if (ExtendedApplication.isProfitEnabled) {
      try {
        cellLayout.findViewById(R.id.profitField).setVisibility(
                View.VISIBLE);
      } catch (final Exception e) {
        e.printStackTrace();
      }

        viewHolder.profitAmountTextView.setText(AmountFormatter.formatAmount(3, item.pl));

        // The %.02f pattern follows the default locale, so the decimal mark may be a comma. For
        // example, pl_percent "3.456" shows "3.46%".
        viewHolder.profitRatioTextView.setText(String.format("%.02f",
                AmountFormatter.toDouble(item.pl_percent)) + "%");

        // A negative pl uses index 1 of the up/down colours, a positive pl uses index 0, and
        // exactly zero uses White. If pl is null or not numeric, the parse throws first and the
        // colour stays 0.
        int color = 0;
        try {
            if (Double.valueOf(item.pl) < 0) {
                color = SettingManager
                        .getUpDownColours(ExtendedApplication.topActivity)[1];
            } else if (Double.valueOf(item.pl) > 0) {
                color = SettingManager
                        .getUpDownColours(ExtendedApplication.topActivity)[0];
            } else {
                color = ColorResolver.getColor(ExtendedApplication.topActivity, R.color.White);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        viewHolder.profitAmountTextView.setTextColor(color);
        viewHolder.profitRatioTextView.setTextColor(color);
    }

    // The listener is built with the holding itself and the code 7, rather than with the adapter.
    cellLayout.setOnClickListener(new ActionClickListener(item, 7));

    return cellLayout;
  }

    public void setDataObject(final ArrayList<portfolio_response_product> dataObject) {
        // Only stores the list; the list view is not notified.
        this.dataObject = dataObject;
    }

}
