package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseFragment;
import listeners.DateTimeSelectedCallback;
import pickers.DateTimePickerDialog;

/**
 * A date field: tapping it opens the date picker (argument "mode": 1 date, 0 date and time) and
 * the choice is shown in dateTextView as yyyy-MM-dd[ HH:mm].
 */
public class DateSelectFragment extends BaseFragment {

    public TextView dateTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dateTextView = new TextView(inflater.getContext());
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        dateTextView.setPadding(pad, pad, pad, pad);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = getArguments() == null ? 1 : getArguments().getInt("mode", 1);
                DateTimePickerDialog.newInstance(new DateTimeSelectedCallback(DateSelectFragment.this), mode)
                        .show(getFragmentManager(), "datePicker");
            }
        });
        return dateTextView;
    }
}
