// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a flow.
package q1;

public interface d_2 {
    Object collect(e_2 collector, T0.d_2 continuation);
}
