// Stand-in for the coroutine runtime that r1 is written against (shrunk names): null-safe equals.
package e1;

import java.util.Objects;

public final class h_2 {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
