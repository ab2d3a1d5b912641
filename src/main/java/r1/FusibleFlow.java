package r1;

import kotlin.coroutines.CoroutineContext;

/**
 * Flow that can rebuild itself with a new context, capacity and overflow setting.
 */
public interface FusibleFlow extends q1.d_2 {
   q1.d_2 fuse(CoroutineContext context, int capacity, int onBufferOverflow);
}
