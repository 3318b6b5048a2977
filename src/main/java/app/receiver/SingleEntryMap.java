/*
 * Holds a map of exactly one entry, with the key at entries[0] and the value at entries[1]; size
 * is always 1, and get matches keys with equals.
 */
package app.receiver;

import java.util.Objects;

public final class SingleEntryMap extends ImmutableMap {

    public final transient Object[] entries;

    public SingleEntryMap(Object[] entries) {
        this.entries = entries;
    }

    @Override
    public final Object get(Object key) {
        Object value = null;
        if (key != null) {
            Object[] entries = this.entries;
            Object storedKey = entries[0];
            // A null key returns null without reading the array, while a null stored key or a null
            // matched value throws NullPointerException through requireNonNull.
            Objects.requireNonNull(storedKey);
            if (storedKey.equals(key)) {
                value = entries[1];
                Objects.requireNonNull(value);
            }
        }
        if (value == null) {
            return null;
        }
        return value;
    }

    @Override
    public final int size() {
        return 1;
    }
}
