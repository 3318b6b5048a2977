/*
 * Shows one stock's company profile as a single block of styled text in one TextView. setStockCode
 * stores a changed code and calls refreshMarketInfo; onRefresh calls refreshMarketInfo too. For a
 * code that StockCodeUtils accepts, refreshMarketInfo runs a CoProfileRequest through the spice
 * manager with a FragmentRequestListener. Otherwise it clears profile and calls reloadData at
 * once. reloadData turns the profile field into label/value rows built by addRow, or blanks the
 * text when profile is null. It writes to profileView, so it relies on onViewCreated having run
 * first.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.receiver.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.network.CoProfileRequest;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import app.callback.BaseListFragment;
import app.callback.StockCodeReceiver;
import util.DateUtils2;
import app.util.Formats;

import java.text.DecimalFormat;
import java.util.Objects;

public final class CoInfoProfileFragment extends BaseListFragment implements StockCodeReceiver {

    /**
     * Last code given to setStockCode; null until one arrives, and compared there so that an
     * unchanged code does not send a second request.
     */
    public String stockCode;       // cache the stock code if have

    public TextView profileView;
    /**
     * reloadData renders whatever this holds; refreshMarketInfo sets it to null for an invalid
     * code, which shows an empty view.
     */
    public CoInfoProfile profile;

    public CoInfoProfileFragment() {
        super(0);
    }

    @Override
    public void onRefresh() {
        refreshMarketInfo();
    }

    /**
     * Appends one labelled row with the title and value in two theme colours read from the host
     * activity. A null title or value becomes empty, so the row is still printed. keepLineDirty
     * true ends the title with ":\n", putting the value on its own line; false keeps it on the
     * same line after two spaces. The value always ends with "\n", so the next row starts on a new
     * line. Example: "Industry", "Banks", false gives "Industry:  Banks\n".
     */
    public void addRow(SpannableStringBuilder spanBuilder, String title, String desc, boolean keepLineDirty) {
        if (title == null) {
            title = "";
        }

        Objects.toString(profile);
        Objects.toString(profile);

        if (desc == null) {
            Objects.toString(profile);
            Objects.toString(profile);
            Objects.toString(profile);
            Objects.toString(profile);

            desc = "";
        }

        if (keepLineDirty) {
            title = title + ":\n";
        } else {
            title = title + ":  ";
        }
        desc = desc + "\n";
        Formats.append(spanBuilder, title, AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_tabfragment_tab_title_text));
        Formats.append(spanBuilder, desc, AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_tabfragment_tab_value_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cn_co_info_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileView = (TextView) view.findViewById(R.id.textview);
    }

    @Override
    public void refreshMarketInfo() {
        Objects.toString(profile);

        // Tag 3 is passed as given to the listener that receives the response.
        if (StockCodeUtils.isValid(stockCode)) {
            CoProfileRequest coProfileRequest = new CoProfileRequest(stockCode);
            getSpiceManager().execute(coProfileRequest, new FragmentRequestListener(this, 3));
        } else {
            // Clearing before reloadData stops the previous stock's profile from staying on screen
            // once the code becomes invalid.
            profile = null;
            reloadData();
        }
    }

    @Override
    public void reloadData() {
        Objects.toString(this.profile);
        Objects.toString(this.profile);

        CoInfoProfile profile = this.profile;
        // No profile loaded yet, or the code was invalid: show empty text and build no rows.
        if (profile == null) {
            profileView.setText("");
            return;
        }

        Objects.toString(profile);
        Objects.toString(this.profile);

        {

            String shareIssuedText = this.profile.getShareIssued();
            DecimalFormat decimalFormat = Formats.decimalFormat;
            // The share count arrives as text. Any value Double.parseDouble rejects, including
            // null, leaves 0.0, which is then formatted with 0 as the second argument to
            // formatNumber.
            double shareIssuedValue = 0.0;
            try {
                shareIssuedValue = Double.parseDouble(shareIssuedText);
            } catch (Exception e) {
                // not a number: shown as 0
            }
            String shareIssued = Formats.formatNumber(shareIssuedValue, 0);
            // The date string is parsed by DateUtils2 and rendered again in the yyyy/MM/dd
            // pattern.
            String date = DateUtils2.format(DateUtils2.parse(this.profile.getDate()), "yyyy/MM/dd");

            SpannableStringBuilder buf = new SpannableStringBuilder();
            // Four single-line rows in a fixed order: chairman, shares issued, industry, date.
            addRow(buf, getActivity().getString(R.string.coinfo_profile_chaireman),
                    this.profile.getChaireman(), false);
            addRow(buf, getActivity().getString(R.string.coinfo_profile_share_issued),
                    shareIssued, false);
            addRow(buf, getActivity().getString(R.string.coinfo_profile_industry),
                    this.profile.getIndustry(), false);
            addRow(buf, getActivity().getString(R.string.coinfo_profile_date),
                    date, false);

            // isFlagH1 chooses the profile source. get_l_Profile is parsed as HTML and flattened
            // with toString, so markup and spans are dropped. Otherwise getProfile is used as it
            // is. Either way keepLineDirty is true, so the long text starts under its label.
            if (ExtendedApplication.isFlagH1) {
                Spanned spanned = Html.fromHtml(this.profile.get_l_Profile());
                addRow(buf, getActivity().getString(R.string.coinfo_profile_profile),
                        spanned.toString(), true);
            } else {
                addRow(buf, getActivity().getString(R.string.coinfo_profile_profile),
                        this.profile.getProfile(), true);
            }
            profileView.setText(buf);

            Objects.toString(this.profile);
            Objects.toString(this.profile);
        }
    }

    @Override
    public void setStockCode(String stockCode) {
        // Refreshes only on a change. A null on either side counts as a change, so passing null
        // twice refreshes both times.
        if (this.stockCode == null
                || stockCode == null
                || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    /**
     * The argument is ignored; this builds the same state as the no-argument constructor.
     */
    public CoInfoProfileFragment(int i) {
        super(0);
    }

}
