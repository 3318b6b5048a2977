package data;

/**
 * Fields of a streamed quote (AccountSummaryStore's quote maps), by their field id.
 */
public enum QuoteField {
    /** The spread table code of the product, which gives its price steps. */
    SPREAD_TABLE(210);

    public final int id;

    QuoteField(int id) {
        this.id = id;
    }
}
