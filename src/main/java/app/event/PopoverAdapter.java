/*
 * Backs a popover list. Each row is inflated from popview_item, shows its item text in the first
 * child and a checkmark in the second when that text equals selectedItem, and carries its position
 * as an Integer tag. Row clicks go to a ClickDispatcher of kind 0, which reads the tag, updates
 * the selection here and forwards it through listener. setSelectedPosition redraws the list;
 * setSelectedPositionNoNotify does not.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;

public final class PopoverAdapter extends ArrayAdapter
{
    public Context context;

    public String selectedItem;

    public int selectedIndex;

    public PopoverItemListener listener;

    public String[] items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout localView = (RelativeLayout) inflater.inflate(R.layout.popview_item, parent, false);
        localView.setTag(Integer.valueOf(position));
        // A position past the end, or null items, gives an empty label, which is checked only if
        // selectedItem is also empty.
        String item = "";
        if (items != null && position < items.length)
            item = items[position];
        TextView itemTV = (TextView) localView.getChildAt(0);
        itemTV.setText(item);
        View checkmarkView = localView.getChildAt(1);
        if (selectedItem != null && selectedItem.equals(item))
        {
            checkmarkView.setVisibility(View.VISIBLE);
        }
        else
        {
            checkmarkView.setVisibility(View.INVISIBLE);
        }
        localView.setOnClickListener(new ClickDispatcher(this, 0));
        return localView;
    }

    public void setOnItemClickListener(PopoverItemListener listener)
    {
        this.listener = listener;
    }

    public void setSelectedPosition(int position)
    {
        // Out-of-range positions are ignored entirely, leaving both the selection and the display
        // unchanged.
        if (items != null && position < items.length)
        {
            selectedIndex = position;
            selectedItem = items[position];
            notifyDataSetChanged();
        }

    }

    /**
     * Updates state without a redraw. selectedIndex is set even when out of range, while
     * selectedItem then keeps its previous value.
     */
    public void setSelectedPositionNoNotify(int position)
    {
        selectedIndex = position;
        if (items != null && position < items.length)
            selectedItem = items[position];
    }

    /**
     * The context field is not set here and must be assigned before getView runs; items may stay
     * null, which gives empty rows.
     */
    public PopoverAdapter(Context context, int textViewResourceId, Object[] objects)
    {
        super(context, textViewResourceId, objects);
    }
}
