// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the interceptor's key.
package T0;

public final class e_2 implements h_2 {
    public static final e_2 c = new e_2();
}
