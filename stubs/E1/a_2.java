// Stand-in for Kotlin's listOf (shrunk name).
package E1;

import java.util.Collections;
import java.util.List;

public final class a_2 {
    public static List D(Object item) {
        return Collections.singletonList(item);
    }
}
