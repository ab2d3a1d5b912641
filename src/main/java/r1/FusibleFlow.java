/*
 * A single-method contract taking context, buffer capacity and overflow mode, with the overflow
 * mode passed as an int code.
 */
package r1;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

/**
 * Flow that can rebuild itself with a new context, capacity and overflow setting.
 */
public interface FusibleFlow extends Flow {
   Flow fuse(CoroutineContext context, int capacity, int onBufferOverflow);
}
