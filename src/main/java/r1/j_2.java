package r1;

/**
 * Flow that can rebuild itself with a new context, capacity and overflow setting.
 */
public interface j_2 extends q1.d_2 {
   q1.d_2 g(T0.i_2 context, int capacity, int onBufferOverflow);
}
