// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a continuation.
package T0;

public interface d_2 {
    i_2 getContext();

    void resumeWith(Object result);
}
