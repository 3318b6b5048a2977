/*
 * Routes a click to one of four behaviours chosen by actionType: a password notice dialog,
 * expanding or collapsing an order pad, confirming a date/time picker, or toggling a chart
 * indicator. What target, secondaryView and anchorView must be depends on actionType, and onClick
 * casts them to match. A listener built with mismatched objects therefore fails with a
 * ClassCastException at click time. The three-argument constructor fixes mode 1, and the
 * four-argument one takes any mode.
 */
package hk.com.lanberel.ui.fragment;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import adapters.OrderAdapter;
import app.main.ActivityHolder;
import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;
import listeners.DateTimeSelectedCallback;
import pickers.DateTimePickerDialog;
import app.callback.TaskRunner;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and any other value falls
     * through to the chart indicator toggle.
     */
    public final int actionType;
    public final Object target;
    public final Object secondaryView;
    public final View anchorView;

    // order adapter animate click action listener
    public ClickActionListener(OrderAdapter adapter, ViewGroup anchorView, View secondaryView) {
        // Mode 1 needs the adapter for the expand and collapse icons, the container that gets the
        // layout animation, and the order pad view to show or hide.
        this.actionType = 1;
        this.target = adapter;
        this.anchorView = anchorView;
        this.secondaryView = secondaryView;
    }

    public ClickActionListener(Object target, Object secondaryView, View anchorView, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.secondaryView = secondaryView;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View srcView) {
        switch (this.actionType) {
            case 0://password reminder
                // Mode 0 needs target to be an ActionBarFragment2 and secondaryView a
                // LayoutInflater, with anchorView as the parent that inflate uses only for layout
                // params, since attachToRoot is false.
                AlertDialog.Builder builder = new AlertDialog.Builder(((ActionBarFragment2) this.target).getActivity());
                View alertView = ((LayoutInflater) secondaryView).inflate(
                        R.layout.dialog_alertview_container, (ViewGroup) this.anchorView, false);
                builder.setView(alertView);
                TextView CustomTextField2 = (TextView) alertView.findViewById(R.id.alertview_textFieldAlertMessage);
                CustomTextField2.setText(R.string.changepassword_notice_content);
                Button customButton2 = (Button) alertView.findViewById(R.id.alertview_confirmButton);
                customButton2.setText(R.string.dialog_ok_btn_text);
                final Dialog dialog2 = builder.create();
                // The confirm click is handed to ClickDispatcher along with the created dialog, so
                // the dialog must exist before this listener is set.
                alertView.findViewById(R.id.alertview_confirmButton).setOnClickListener(new ClickDispatcher(dialog2, 20));
                dialog2.show();
                break;
            case 1:// order expander
                try {
                    // A failure to install the transition is only printed; the visibility toggle
                    // below still runs, just without the animation.
                    LayoutTransition trainAnimation1 = new LayoutTransition();
                    trainAnimation1.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
                    ((ViewGroup) this.anchorView).setLayoutTransition(trainAnimation1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                View orderPadView = (View) secondaryView;
                OrderAdapter adapter = (OrderAdapter) this.target;

                // The pad's current visibility decides the new state, and the icon shows what the
                // next click will do: expand when the pad is now hidden, collapse when it is
                // shown.
                if (orderPadView.getVisibility() == View.VISIBLE) {
                    ((ImageButton) srcView).setImageDrawable(adapter.getExpandDrawable());
                    orderPadView.setVisibility(View.GONE);
                } else {
                    ((ImageButton) srcView).setImageDrawable(adapter.getCollapseDrawable());
                    orderPadView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:// date / time picker confirm
                DateTimePickerDialog dialog = (DateTimePickerDialog) target;
                if (dialog.listener != null) {
                    // DatePicker months start at zero, hence the +1: month index 0 is written as
                    // 01, and day and month are padded to two digits.
                    String dateStr = String.format("%d-%02d-%02d", ((DatePicker) secondaryView).getYear(), (((DatePicker) secondaryView).getMonth() + 1), ((DatePicker) secondaryView).getDayOfMonth());
                    String timeStr = "";

                    // Mode 0 writes the date and time, e.g. hour 9 and minute 5 give 09:05 after a
                    // space. Mode 1 writes the date only, and any other mode leaves the text
                    // unchanged.
                    if (dialog.mode == 0) {
                        timeStr = String.format("%02d:%02d", ((TimePicker) this.anchorView).getCurrentHour(), ((TimePicker) this.anchorView).getCurrentMinute());
                    }

                    if (dialog.mode == 0) {
                        String dateTimeStr = dateStr + " " + timeStr;
                        ((DateSelectFragment) ((DateTimeSelectedCallback) dialog.listener).fragment).dateTextView.setText(dateTimeStr);
                    } else if (dialog.mode == 1) {
                        ((DateSelectFragment) ((DateTimeSelectedCallback) dialog.listener).fragment).dateTextView.setText(dateStr);
                    }
                }
                dialog.dismiss();
                break;
            default://Tech chart add indicator
                ImageButton indicatorTickView = (ImageButton) secondaryView;
                ImageView tickBgView = (ImageView) this.anchorView;
                SLChartingViewController controller = (SLChartingViewController) this.target;
                if (indicatorTickView.getVisibility() == View.GONE) {
                    tickBgView.setImageResource(R.drawable.tick_selected);
                    indicatorTickView.setVisibility(View.VISIBLE);

                    // The view tag holds the indicator id as decimal text; a tag that is not an
                    // integer throws NumberFormatException here.
                    controller.selectedIndicatorIds.add(Integer.valueOf(srcView.getTag().toString()));
                    if(srcView.getTag().toString().equals("200")){
                        Handler mHandler = new Handler();
                        // Tag 200 also posts a TaskRunner with code 29 to the current thread's
                        // looper, so it runs after this handler returns.
                        mHandler.post(new TaskRunner(this, 29));
                    }

                } else {
                    tickBgView.setImageResource(R.drawable.tick_unselected);
                    indicatorTickView.setVisibility(View.GONE);

                    // A boxed Integer is passed so that, on a List, the id is removed by value
                    // rather than taken as an index.
                    controller.selectedIndicatorIds.remove(Integer.valueOf(srcView.getTag().toString()));
                }
                // The clear button is only ever made visible here; emptying the selection does not
                // hide it.
                if(controller.selectedIndicatorIds.size()>0){
                    ActivityHolder.getInstance().getMainActivity().findViewById(R.id.clearbutton_techchart).setVisibility(View.VISIBLE);
                }

                break;
        };
    }

}
