// Stand-in for Kotlin's empty set (shrunk name).
package S0;

import java.util.Collections;
import java.util.Set;

public final class r_2 {
    public static final Set c = Collections.emptySet();
}
