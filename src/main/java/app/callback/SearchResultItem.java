/*
 * A plain row holder with a title and a value, which ClientAccSearchDialog fills for its list
 * adapter.
 */
package app.callback;

public final class SearchResultItem {
    public String title;
    public String value;
}
