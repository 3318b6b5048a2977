/*
 * Click handler for an SLPopoverView: mode 0 toggles the popover from its anchor button and any
 * other mode hides it. On first use mode 0 wraps containerLayout in a full-screen PopupWindow,
 * then places contentView beside the anchor using margins computed from the anchor's on-screen
 * position. It shows or dismisses the window according to the anchor's checked state.
 */
package app.event;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.solutionslab.stocktrader.ui.isl.utils.SLPopoverView;

public final class PopoverClickHandler implements View.OnClickListener
{
    public final int mode;

    public final SLPopoverView popover;

    public PopoverClickHandler(SLPopoverView popover, int mode)
    {
        this.mode = mode;
        this.popover = popover;
    }

    @Override
    public final void onClick(View panel)
    {
        switch (mode)
        {
        case 0:
        {
            final SLPopoverView popoverView = this.popover;
            // The window is built once; contentView is added only on that first pass, since adding
            // a view that already has a parent throws.
            if (popoverView.popupWindow == null)
            {
                popoverView.containerLayout.addView(popoverView.contentView);

                popoverView.popupWindow = new PopupWindow(popoverView.containerLayout,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popoverView.popupWindow.setFocusable(false);
                popoverView.popupWindow.setOutsideTouchable(true);
            }

            final int[] pos = new int[2];
            popoverView.anchorButton.getLocationOnScreen(pos);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(popoverView.anchorButton.getWidth(),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Any other displayMode leaves both margins at 0, placing the content at the top-left.
            if (popoverView.displayMode == 1)
            {
                // popover below the anchor
                params.leftMargin = pos[0];
                // For example an anchor at screen y 300 with height 40 and a status bar of 24
                // gives 300 + 40 + 10 - 24 = 326.
                params.topMargin = pos[1] + popoverView.anchorButton.getHeight() + 10 - popoverView.getStatusBarHeight();
            }
            else if (popoverView.displayMode == 2)
            {
                // popover to the right of the anchor
                params.leftMargin = pos[0] + popoverView.anchorButton.getWidth() + 10;
                // For example an anchor at x 50 with width 120 gives leftMargin 180, a 10-pixel
                // gap to its right.
                params.topMargin = pos[1] - popoverView.getStatusBarHeight();
            }

            popoverView.contentView.setLayoutParams(params);

            // The window is shown at 0,0 and the content is positioned only by its margins; an
            // unchecked anchor dismisses the window instead.
            if (popoverView.anchorButton.isChecked())
            {
                popoverView.popupWindow.showAtLocation(popoverView.anchorButton, Gravity.NO_GRAVITY, 0, 0);
            }
            else
            {
                popoverView.popupWindow.dismiss();
            }

            break;
        }
        default:
        {
            this.popover.hidePopover();

            break;
        }

        }
    }
}
