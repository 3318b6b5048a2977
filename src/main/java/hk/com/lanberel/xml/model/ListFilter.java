package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

/** Filters lists: the entries for which the filter's shouldFilter is true are left out. */
public final class ListFilter {

    public interface ListFilterInterface {
        boolean shouldFilter(Object item);
    }

    private static final ListFilterInterface DEFAULT = new ListFilterInterface() {
        public boolean shouldFilter(Object item) {
            return item == null;
        }
    };

    private ListFilter() {
    }

    /** Leaves out only null entries. */
    public static ListFilterInterface getDefault() {
        return DEFAULT;
    }

    public static ArrayList filterArray(List list, ListFilterInterface filter) {
        ArrayList out = new ArrayList();
        if (list != null) {
            for (Object o : list) {
                if (!filter.shouldFilter(o)) {
                    out.add(o);
                }
            }
        }
        return out;
    }
}
