// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a flow collector.
package q1;

public interface e_2 {
    Object emit(Object value, T0.d_2 continuation);
}
