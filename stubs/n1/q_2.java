// Stand-in for the coroutine runtime that r1 is written against (shrunk names): folded from FALSE, tells whether a context holds copyable elements; no element type here is
// copyable, so the fold keeps what it started from.
package n1;

import kotlin.jvm.functions.Function2;

public final class q_2 {
    public static final Function2 f = (hasCopyable, element) -> hasCopyable;
}
