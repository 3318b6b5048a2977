/*
 * Pairs a display label with the filter value it stands for, as used by OrderFilterList.
 */
package hk.com.lanberel.ui.fragment;

public final class FilterItem {

    public final String value;
    public final String label;

    public FilterItem(final String label, final String value) {
        this.label = label;
        this.value = value;
    }
}
