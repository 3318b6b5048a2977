/*
 * A DialogFragment whose view is built in code: a DatePicker, a 24-hour TimePicker shown only in
 * mode 0, and an OK button whose ClickActionListener (action 2) gets both pickers. Create it
 * through newInstance, which stores mode in the arguments and, for a DateTimeSelectedCallback,
 * sets the target fragment; onCreateView rebuilds from those after the system re-creates the
 * fragment and resets the plain fields.
 */
package pickers;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ClickActionListener;
import listeners.DateTimeSelectedCallback;

/**
 * Date picker (mode 1) or date and time picker (mode 0). OK (ClickActionListener 2) writes the
 * choice to the listener's fragment and closes.
 */
public class DateTimePickerDialog extends DialogFragment {

    public Object listener;
    /**
     * Defaults to date only when no mode is given.
     */
    public int mode = 1;

    public static DateTimePickerDialog newInstance(Object listener, int mode) {
        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.listener = listener;
        dialog.mode = mode;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        dialog.setArguments(args);
        if (listener instanceof DateTimeSelectedCallback) {
            dialog.setTargetFragment(((DateTimeSelectedCallback) listener).fragment, 0);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument wins over the field, which is only the fallback.
            mode = getArguments().getInt("mode", mode);
        }
        // After re-creation listener is null, so a new callback is wrapped around the target
        // fragment; a listener of another kind is not restored.
        if (listener == null && getTargetFragment() != null) {
            listener = new DateTimeSelectedCallback(getTargetFragment());
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(getActivity());
        root.addView(datePicker);
        TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        // In mode 1 the time picker is still built and passed to the OK listener, only hidden with
        // GONE so it takes no space.
        timePicker.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        root.addView(timePicker);
        Button ok = new Button(getActivity());
        ok.setText(R.string.alert_ok_title);
        ok.setOnClickListener(new ClickActionListener(this, datePicker, timePicker, 2));
        root.addView(ok);
        return root;
    }
}
