/*
 * Shows a list of KeyValueInputListEntryModel entries as rows of a title and a value. The entry's
 * type picks read-only text, an editable numeric or password field with step buttons, or a hidden
 * row. getView reuses row views through the KeyValueCellHolder tag and rewrites some placeholder
 * values in the entries themselves. It also records the last bound exchange_code value in the
 * static exchangeCode, which StepButtonListener reads to choose price steps. Edits reach the entry
 * through an InputTextWatcher attached on each bind; a binding error is printed and the row view
 * is still returned.
 */
package ui.adapter;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.ui.fragment.InputTextWatcher;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;
import api.AuthManager;
import callback.ListActionCallback;
import s9.DecimalInputFilter;

import java.util.ArrayList;

public final class KeyValueListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares it. It holds the value of the most recently bound
     * exchange_code row, which need not be the row being edited, and it changes only when such a
     * row is bound with a non-null value.
     */
    public static String exchangeCode;
    /**
     * A raw list that getView casts to KeyValueInputListEntryModel; when it is null, getCount
     * reports zero.
     */
    public ArrayList entries;
    /**
     * A value of zero or below selects the default cell_key_value_pair_list layout.
     */
    public int cellLayoutResId;

    public void setCellLayoutResourceId(int cellLayoutResId) {
        this.cellLayoutResId = cellLayoutResId;
    }

    public void setCallback(ListActionCallback callback) {
    }

    public void setListActionInterface(ListActionCallback listActionInterface) {
    }

    @Override
    public final Object getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return this.entries == null ? 0 : this.entries.size();
    }

    public void setDataObject(ArrayList<KeyValueInputListEntryModel> entries) {
        // The list is kept by reference, and nothing here notifies the list view, so the caller
        // must call notifyDataSetChanged afterwards.
        this.entries = entries;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        KeyValueCellHolder holder;
        // Returns null for a null list or for a position at or beyond its size.
        if (this.entries == null) {
            return null;
        }
        if (position >= this.entries.size()) {
            return null;
        }
        // A new row inflates its layout and looks up its child views once, caching them in a
        // holder stored as the view tag; a recycled row reuses that holder.
        if (view == null) {
            if (this.cellLayoutResId > 0) {
                view = ExtendedApplication.topActivity.getLayoutInflater().inflate(this.cellLayoutResId, parent, false);
            } else {
                view = ExtendedApplication.topActivity.getLayoutInflater().inflate(R.layout.cell_key_value_pair_list, parent, false);
            }
            holder = new KeyValueCellHolder();
            view.setTag(holder);
            holder.topLayout = (LinearLayout) view.findViewById(R.id.cellTopLayout1);
            holder.titleView = (TextView) view.findViewById(R.id.titleTextView);
            holder.valueView = (TextView) view.findViewById(R.id.valueTextView);
            holder.valueEdit = (EditText) view.findViewById(R.id.valueEditText);
            holder.plusButton = (Button) view.findViewById(R.id.plusButton);
            holder.minusButton = (Button) view.findViewById(R.id.minusButton);
        } else {
            holder = (KeyValueCellHolder) view.getTag();
        }
        // The root view and the entry are reassigned on every bind, because a recycled view may
        // now show a different entry.
        holder.rootView = view;
        holder.entry = (KeyValueInputListEntryModel) this.entries.get(position);
        holder.titleView.setText("");
        holder.valueView.setText("");
        holder.topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Colours are reset on every bind because a recycled row may still carry the dummy buy or
        // sell colouring.
        view.setBackgroundColor(ExtendedApplication.instance.getApplicationContext().getResources().getColor(R.color.theme1_key_value_table_colour));
        holder.titleView.setTextColor(ExtendedApplication.instance.getApplicationContext().getResources().getColor(R.color.theme1_key_pair_title_text_colour));


        // An exception here, for example from a null key, value or type, is printed, and the row
        // is returned only partly bound.
        try {
            holder.titleView.setText("");
            holder.valueView.setText("");
            holder.topLayout.setOrientation(LinearLayout.HORIZONTAL);

            // password values are masked so they never reach the log
            Log.e("Alex!!", holder.entry.key + " " + ("password".equals(holder.entry.type) ? "***" : holder.entry.value));

            // Placeholders are rewritten in the entry object itself, so the new value stays in the
            // list: trade_Date or price_date "0001-01-01" becomes "TBC", price "$0" becomes "TBC",
            // and a blank dividend_class becomes "N/A". At most one of these rules applies to an
            // entry.
            if (holder.entry.key.equals("trade_Date") && holder.entry.value.equals("0001-01-01")) {
                holder.entry.value = "TBC";
            } else if ((holder.entry.key.equals("price_date")) && holder.entry.value.equals("0001-01-01")) {
                holder.entry.value = "TBC";
            } else if ((holder.entry.key.equals("price")) && holder.entry.value.equals("$0")) {
                holder.entry.value = "TBC";
            } else if (holder.entry.key.equals("dividend_class") && holder.entry.value.trim().equals("")) {
                holder.entry.value = "N/A";
            }

            // Any bound exchange_code row with a non-null value overwrites the shared exchangeCode
            // used by the step buttons.
            if (holder.entry.key.equals("exchange_code")) {
                String code = holder.entry.value;
                if (code != null) {
                    exchangeCode = code;
                }
            }

            boolean debugFlag = ExtendedApplication.isDebugFlagI;
            // Dummy sell and dummy buy rows get an ask or bid title background with white text;
            // other rows get a transparent background and keep the text colour set above.
            if (holder.entry.key.equals("dummy sell")) {
                holder.titleView.setBackgroundColor(ExtendedApplication.instance.getColor(R.color.askColor));
                holder.titleView.setTextColor(Color.WHITE);
            } else if (holder.entry.key.equals("dummy buy")) {
                holder.titleView.setBackgroundColor(ExtendedApplication.instance.getColor(R.color.bidColor));
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                holder.titleView.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.titleView.setText(holder.entry.title);

            // A type other than text, input, password or hidden changes no visibility, so those
            // views keep whatever state the recycled row had.
            if (holder.entry.type.equals("text")) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueEdit.setVisibility(View.GONE);

                // Both step buttons must exist before either is shown or hidden.
                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                }

                holder.rootView.setVisibility(View.VISIBLE);
                holder.valueView.setText(holder.entry.value);
            } else if (holder.entry.type.equals("input") || holder.entry.type.equals("password")) {
                holder.valueView.setVisibility(View.GONE);
                holder.valueEdit.setVisibility(View.VISIBLE);
                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(View.VISIBLE);
                    holder.minusButton.setVisibility(View.VISIBLE);
                }

                holder.rootView.setVisibility(View.VISIBLE);
                holder.valueEdit.setText(holder.entry.value);
                // The edit field carries its entry as its default tag, while its watcher is kept
                // under a separate id key.
                holder.valueEdit.setTag(holder.entry);

                // "input" gets a decimal number keyboard and "password" gets a masked text field;
                // the two password flags are separate bits, so adding them equals OR-ing them.
                if(holder.entry.type.equals("input")){
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else{
                    holder.valueEdit.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // The decimal filter is built with 8 in derivatives mode and 3 otherwise, and it
                // applies to password fields as well.
                if (AuthManager.instance.getUserSetting().isDerivativesMode()) {
                    holder.valueEdit.setFilters(new InputFilter[] { new DecimalInputFilter(8) });
                } else {
                    holder.valueEdit.setFilters(new InputFilter[] { new DecimalInputFilter(3) });
                }


                // addTextChangedListener adds a watcher and does not replace one, so the watcher
                // from the previous bind is removed first.
                Object oldWatcher = holder.valueEdit.getTag(R.id.valueEditText);
                if (oldWatcher instanceof TextWatcher) {
                    holder.valueEdit.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                InputTextWatcher watcher = new InputTextWatcher(holder, 1);
                holder.valueEdit.addTextChangedListener(watcher);
                // The watcher is stored under the valueEditText id key so that the next bind of
                // this recycled field can find and remove it.
                holder.valueEdit.setTag(R.id.valueEditText, watcher);


            } else if (holder.entry.type.equals("hidden")) {
                // A hidden entry collapses the whole row, including the title.
                holder.valueView.setVisibility(View.GONE);
                holder.valueEdit.setVisibility(View.GONE);
                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                }
                holder.rootView.setVisibility(View.GONE);
            }

            // The fit-text layout listener is added only when the value view's layout width is not
            // 0.
            if(holder.valueView.getLayoutParams().width != 0){
                holder.valueView.getViewTreeObserver().addOnGlobalLayoutListener(new androidx.appcompat.widget.FitTextLayoutListener(holder, 7));
            }

            // Step listeners are replaced on every bind and point at this holder: step 0 is minus
            // and step 1 is plus.
            if(holder.minusButton != null) {
                String value = holder.valueEdit.getText().toString();
                holder.minusButton.setOnClickListener(new StepButtonListener(holder, 0));
            }
            if(holder.plusButton != null) {
                String value = holder.valueEdit.getText().toString();
                holder.plusButton.setOnClickListener(new StepButtonListener(holder, 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean debugFlag = ExtendedApplication.isDebugFlagI;
        // The view is returned even if binding threw.
        return view;
    }



}
