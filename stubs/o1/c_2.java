// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a dispatcher, the context's interceptor.
package o1;

public class c_2 implements T0.g_2 {
    @Override
    public T0.h_2 getKey() {
        return T0.e_2.c;
    }
}
