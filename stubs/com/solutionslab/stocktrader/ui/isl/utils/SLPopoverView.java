/*
 * Stand-in for the popover of the outside charting module (com.solutionslab.stocktrader), which
 * no Maven repository serves. Written from the way the app uses it: a list of items that drops
 * down from a checkable anchor button (PopoverClickHandler shows and places it), reports the
 * picked index to selectionListener and puts the item's text on the anchor.
 */
package com.solutionslab.stocktrader.ui.isl.utils;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.event.PopoverAdapter;
import app.event.PopoverClickHandler;
import app.event.PopoverLayout;
import app.event.SelectionChangeListener;
import bridge.ListenerBridge;

public class SLPopoverView {

    /** 1: below the anchor, 2: to its right. */
    public int displayMode;
    public PopupWindow popupWindow;
    public final RelativeLayout containerLayout;
    public final PopoverLayout contentView;
    public final CompoundButton anchorButton;
    public final String[] items;
    public int selectedIndex;
    public SelectionChangeListener selectionListener;
    public final PopoverAdapter adapter;

    public SLPopoverView(Context context, CompoundButton anchorButton, String[] items, int displayMode) {
        this.anchorButton = anchorButton;
        this.items = items;
        this.displayMode = displayMode;
        containerLayout = new RelativeLayout(context);
        contentView = new PopoverLayout(context);
        adapter = new PopoverAdapter(context, 0, items);
        adapter.context = context;
        adapter.items = items;
        adapter.setSelectedPositionNoNotify(0);
        adapter.setOnItemClickListener(new ListenerBridge(contentView));
        contentView.adapter = adapter;
        contentView.setOnSelectListener(new ListenerBridge(this));
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        contentView.addView(list);
        anchorButton.setText(items.length > 0 ? items[0] : "");
        anchorButton.setOnClickListener(new PopoverClickHandler(this, 0));
    }

    /** A row was picked: the anchor shows it and the listener is told. */
    public void select(int position) {
        selectedIndex = position;
        adapter.setSelectedPositionNoNotify(position);
        anchorButton.setText(items[position]);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(position);
        }
        hidePopover();
    }

    public int getStatusBarHeight() {
        int id = anchorButton.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? anchorButton.getResources().getDimensionPixelSize(id) : 0;
    }

    public void hidePopover() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Unchecking a toggle puts its off text back: the anchor keeps the picked item.
        CharSequence picked = anchorButton.getText();
        anchorButton.setChecked(false);
        anchorButton.setText(picked);
    }
}
