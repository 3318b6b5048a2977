package app.event;

/**
 * Told which row of a popover list was picked.
 */
public interface PopoverItemListener {
    void onPopoverItemClick(int position);
}
