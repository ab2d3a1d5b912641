/*
 * Sizes hash maps for an expected entry count: 2 gives 3, and 12 gives 12 / 0.75 + 1 = 17.
 */
package collections;

public final class MapHelpers {
    /** A capacity that holds that many entries at the default load factor without a resize. */
    public static int capacityFor(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }
}
