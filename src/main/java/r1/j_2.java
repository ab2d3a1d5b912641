package r1;

import kotlin.coroutines.CoroutineContext;

/**
 * Flow that can rebuild itself with a new context, capacity and overflow setting.
 */
public interface j_2 extends q1.d_2 {
   q1.d_2 g(CoroutineContext context, int capacity, int onBufferOverflow);
}
