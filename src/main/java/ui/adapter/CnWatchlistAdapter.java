/*
 * Binds a list of CNWatchlistEntryModel entries into cell_cn_watchlist rows, with setDataObject
 * swapping the list that getCount, getItem and getView read. getView either inflates a row and
 * caches its five text views in a CnWatchlistCellHolder tag, or takes the holder from a recycled
 * row, then rebinds every field. The change cell's background encodes the sign of the percent
 * change using the up/down colour pair from SettingManager, while the value texts take the product
 * code's text colour. formatTurnover shortens the turnover into a K, M or B figure.
 */
package ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import core.OrderSubmitter;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CnWatchlistAdapter extends BaseAdapter {

    public ArrayList watchlistData = null;

    public int getCount() {
        return (watchlistData == null) ? 0 : watchlistData.size();
    }

    public void setDataObject(ArrayList<CNWatchlistEntryModel> datas) {
        watchlistData = datas;
    }

    public ArrayList<CNWatchlistEntryModel> getDataObject() {
        return watchlistData;
    }

    public final Object getItem(int position) {
        return watchlistData.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        if ((watchlistData == null) || (position >= watchlistData.size())) {
            return null;
        }

        final CNWatchlistEntryModel cellModel = (CNWatchlistEntryModel) watchlistData.get(position);

        final CnWatchlistCellHolder holder;

        if (convertView == null) {

            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.cell_cn_watchlist,
                    parent, false);

            holder = new CnWatchlistCellHolder();
            convertView.setTag(holder);
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.productCode = (TextView) convertView.findViewById(R.id.productCode);
            holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
            holder.changeInPercent = (TextView) convertView.findViewById(R.id.changeInPercent);
            holder.productVolume = (TextView) convertView.findViewById(R.id.productVolume);
        }
        else {

            holder = (CnWatchlistCellHolder) convertView.getTag();
        }

        //set the color first

        int backgroundColor = Color.TRANSPARENT;

        // Values starting with "--" keep the transparent background. A leading "-" takes the
        // second colour of the pair and a leading "+" the first, except the exact string "+0",
        // which is gray; "+0.00" is not "+0", so it takes the first colour. Any other start, such
        // as an unsigned number, stays transparent.
        if (!(cellModel.getChangeInPercent().startsWith("--"))) {

            if (cellModel.getChangeInPercent().startsWith("-")) {

                Activity topActivity = ExtendedApplication.topActivity;
                int[] red_green_colour = SettingManager.getUpDownColours(topActivity);
                backgroundColor = red_green_colour[1];

            } else if (cellModel.getChangeInPercent().startsWith("+")) {

                if (cellModel.getChangeInPercent().equals("+0")) {
                    backgroundColor = Color.GRAY;
                } else {
                    Activity topActivity = ExtendedApplication.topActivity;
                    int[] red_green_colour = SettingManager.getUpDownColours(topActivity);
                    backgroundColor = red_green_colour[0];
                }
            }

        }

        holder.changeInPercent.setBackgroundColor(backgroundColor);

        holder.productCode.setText(cellModel.getExchangeCode() + " - " + cellModel.getProductCode());
        holder.productName.setText(cellModel.getProductName());
        holder.productPrice.setText(cellModel.getProductPrice());
        // Price, change and volume copy the product code's current text colour, so the up/down
        // state shows only through the change cell's background.
        holder.changeInPercent.setTextColor(holder.productCode.getCurrentTextColor());
        holder.productPrice.setTextColor(holder.productCode.getCurrentTextColor());
        holder.productVolume.setTextColor(holder.productCode.getCurrentTextColor());

        OrderSubmitter.log(cellModel);

        // A change value of exactly "--" is shown alone; otherwise value and percent go on two
        // lines, e.g. "0.35" and "+1.2" become "0.35\n(+1.2%)".
        if (cellModel.getChangeInValue().equals("--")) {
            holder.changeInPercent.setText("--");
        } else {
            holder.changeInPercent.setText(
                    cellModel.getChangeInValue() + "\n(" + cellModel.getChangeInPercent() + "%)");

        }

        holder.productPrice.setTextColor(holder.productCode.getCurrentTextColor());
        holder.productVolume.setTextColor(holder.productCode.getCurrentTextColor());
        holder.changeInPercent.setTextColor(holder.productCode.getCurrentTextColor());

        // A turnover that fails to parse is logged, and the volume text is left empty.
        holder.productVolume.setText("");
        if (cellModel.getProduct_turnover() != null) {
            try {
                holder.productVolume.setText(formatTurnover(Double.parseDouble(cellModel.getProduct_turnover())));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        if (cellModel.getChangeInValue().equals("--")) {
            holder.changeInPercent.setText("--");
        } else {
            holder.changeInPercent.setText(
                    cellModel.getChangeInValue() + "\n(" + cellModel.getChangeInPercent() + "%)");

        }

        return convertView;
    }

    // Scales the turnover to thousands, millions or billions and appends K, M or B
    private String formatTurnover(final double turnover) {

        final String units = " KMB";

        final DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

        // The int cast truncates log10 before the integer division by 3, and the result is clamped
        // to 0..3 to index units. For 1,234,567, log10 is 6.09, giving 6/3 = 2 and "M"; 950 gives
        // 2/3 = 0; 5e12 gives 12/3 = 4, clamped to 3. A turnover of 0 has a log10 of negative
        // infinity, whose int cast is Integer.MIN_VALUE, so the clamp yields 0.
        final int logValue = Math.max(0, Math.min((int) StrictMath.log10(turnover) / 3, units.length() - 1));

        final double newTurnover = turnover / Math.pow(10, logValue * 3);

        String newTurnoverStr = decimalFormat.format(newTurnover);

        // Index 0 of units is a space, so values under 1,000 end with a trailing space, e.g. 950
        // becomes "950 ". The pattern "#,###.##" keeps at most two decimals, so 1,234,567 becomes
        // "1.23M" and 5e12 becomes "5,000B".
        newTurnoverStr += units.charAt(logValue);

        return newTurnoverStr;
    }

}
