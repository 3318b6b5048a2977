package app.event;

/**
 * Told that a popover's selected index changed.
 */
public interface SelectionChangeListener {
    void onSelectionChanged(int selectedIndex);
}
