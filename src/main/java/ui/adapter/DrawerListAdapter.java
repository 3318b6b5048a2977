package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a drawer list, each inflated from the row layout given to the constructor. A row is a
 * page (icon and title) or a setting (title, current value and an arrow). The row layout's first
 * ImageView takes the icon and its TextViews, in order, the title, value and arrow.
 */
public class DrawerListAdapter extends BaseAdapter {

    /** One drawer row. */
    public static final class Item {
        public final int icon;
        public final String title;
        public final String subtitle;
        public final String arrow;

        Item(int icon, String title, String subtitle, String arrow) {
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            this.arrow = arrow;
        }
    }

    public final int rowLayout;
    public final List<Item> items = new ArrayList<>();

    public DrawerListAdapter(int rowLayout) {
        this.rowLayout = rowLayout;
    }

    /** A page row. */
    public void addItem(int icon, String title) {
        items.add(new Item(icon, title, "", ""));
    }

    /** A setting row: title, current value and an arrow text such as ">". */
    public void addItem(String title, String subtitle, String arrow) {
        items.add(new Item(0, title, subtitle, arrow));
    }

    /** True when the rows are pages (they have icons), false for a settings list. */
    public boolean isNavigation() {
        for (Item item : items) {
            if (item.icon != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            List<TextView> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.isEmpty() && row instanceof ViewGroup) {
                buildRow((ViewGroup) row);
            }
        }
        Item item = items.get(position);
        List<TextView> texts = new ArrayList<>();
        ImageView icon = collect(row, texts);
        if (icon != null) {
            icon.setImageResource(item.icon);
            icon.setVisibility(item.icon != 0 ? View.VISIBLE : View.GONE);
        }
        String[] values = { item.title, item.subtitle, item.arrow };
        for (int i = 0; i < texts.size() && i < values.length; i++) {
            texts.get(i).setText(values[i]);
        }
        return row;
    }

    /** Finds the first ImageView and all TextViews of a row, in layout order. */
    private static ImageView collect(View view, List<TextView> texts) {
        ImageView icon = null;
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ImageView) {
            icon = (ImageView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = collect(group.getChildAt(i), texts);
                if (icon == null) {
                    icon = found;
                }
            }
        }
        return icon;
    }

    /** Fills an empty row layout with an icon, a title, a value and an arrow. */
    private static void buildRow(ViewGroup row) {
        float density = row.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        if (row instanceof LinearLayout) {
            ((LinearLayout) row).setOrientation(LinearLayout.HORIZONTAL);
        }
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ImageView(row.getContext()), new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density)));
        TextView title = new TextView(row.getContext());
        title.setTextSize(16);
        title.setPadding(pad, 0, pad, 0);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView value = new TextView(row.getContext());
        value.setPadding(0, 0, pad, 0);
        row.addView(value);
        row.addView(new TextView(row.getContext()));
    }
}
