/*
 * Reacts to a choice in the company-info group spinner. It builds a new CoInfoAdapter for the
 * chosen group and installs it on the CoInfoFragment that the receiver targets. The group lists
 * and the info model are captured at construction.
 */
package app.callback;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;

import app.market.CoInfoAdapter;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;

import java.util.ArrayList;
import java.util.List;

public final class CoInfoGroupSelectListener implements AdapterView.OnItemSelectedListener
{
	public final ScreenReceiver receiver;
	
	/**
	 * Each element is the List of rows for one group. The spinner position indexes it directly, so
	 * spinner items must be in the same order as this list.
	 */
	public final ArrayList groups;
	
	public final CoInfoPhillip coInfo;
	
	public CoInfoGroupSelectListener(ScreenReceiver receiver, ArrayList groups, CoInfoPhillip coInfo)
	{
		this.receiver = receiver;
		this.groups = groups;
		this.coInfo = coInfo;
	}
	
	public final void onItemSelected(AdapterView parent, View selectedView, int position, long id) {
        // Any failure here is swallowed, such as no child at index 0 or a child that is not a
        // TextView, so the adapter is still rebuilt.
        try {
            ((TextView) parent.getChildAt(0)).setBackgroundColor(Color.TRANSPARENT); // clear the background of the selected view
        } catch (Exception e) {}
        
        ((CoInfoFragment)receiver.target).adapter = new CoInfoAdapter(
                (List)groups.get(position),
                coInfo.getGroup_row(),
                ((CoInfoFragment)receiver.target).coInfoIndex
        );
        
        ((CoInfoFragment)receiver.target).coInfoList.setAdapter(((CoInfoFragment)receiver.target).adapter);
        ((CoInfoFragment)receiver.target).adapter.notifyDataSetChanged();
    }

    public final void onNothingSelected(AdapterView parent)
    {
    	return;
	}
}
