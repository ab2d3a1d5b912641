// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a job.
package n1;

public interface U_2 extends T0.g_2 {
    @Override
    default T0.h_2 getKey() {
        return u.d;
    }
}
