// Stand-in for the coroutine runtime that r1 is written against (shrunk names): folded from FALSE, tells whether a context holds copyable elements; no element type here is
// copyable, so the fold keeps what it started from.
package n1;

public final class q_2 {
    public static final d1.p_2 f = (hasCopyable, element) -> hasCopyable;
}
