// Stand-in for Kotlin's collection helpers (shrunk names).
package S0;

import java.util.LinkedHashSet;
import java.util.Set;

public final class h_2 {
    /** A set that keeps the order of first appearance. */
    public static Set a0(Iterable items) {
        Set set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }

    /** Joins the items; bit (1 << i) of mask keeps argument i (separator, prefix, postfix) at its default. */
    public static String X(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Object fifth, int mask) {
        StringBuilder builder = new StringBuilder((mask & 2) != 0 ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append((mask & 1) != 0 ? ", " : separator);
            }
            first = false;
            builder.append(item);
        }
        return builder.append((mask & 4) != 0 ? "" : postfix).toString();
    }
}
