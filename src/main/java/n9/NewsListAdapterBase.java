package n9;

import java.util.List;

/** A list of news rows; subclasses make and fill the rows. */
public abstract class NewsListAdapterBase extends ItemListAdapter {
    protected NewsListAdapterBase(List items) {
        super(items);
    }
}
