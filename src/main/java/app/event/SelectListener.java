package app.event;

/**
 * Told which entry of a popover layout was selected.
 */
public interface SelectListener {
    void onSelect(int position);
}
