// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the job key.
package n1;

public final class u implements T0.h_2 {
    public static final u d = new u();
}
