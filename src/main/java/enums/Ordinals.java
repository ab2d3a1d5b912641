/*
 * Turns a 1-based code into a 0-based index, so code 3 gives 2.
 */
package enums;

public final class Ordinals {
    /** Codes start at 1. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
