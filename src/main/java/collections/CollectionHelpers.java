/*
 * Copies any iterable into a new HashSet, so duplicates collapse and order is lost.
 */
package collections;

import java.util.HashSet;

public final class CollectionHelpers {
    public static HashSet toHashSet(Iterable items) {
        HashSet set = new HashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }
}
