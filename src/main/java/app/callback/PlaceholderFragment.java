/*
 * A BaseListFragment subclass with only an index field, which neither constructor sets, so it
 * stays 0.
 */
package app.callback;

public final class PlaceholderFragment extends BaseListFragment
{
    public int index;

    public PlaceholderFragment() { super(0); }
    public PlaceholderFragment(final int index) { super(0); }
}
