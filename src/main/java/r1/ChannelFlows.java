/*
 * Static helpers for channel flows. fuse applies a mask of defaults before delegating to
 * FusibleFlow.fuse. withContextUndispatched runs a block at once on the calling thread, with a
 * context's thread-local elements installed for its duration. The block gets a
 * StackFrameContinuation built from the caller's continuation and that context, and its result is
 * returned unchanged, whether or not it suspended.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class ChannelFlows {
   public static final Symbol NULL = new Symbol("NULL");

   // Bits of defaults select the default context, capacity and overflow
   public static Flow fuse(FusibleFlow flow, o1.c_2 context, int capacity, int onBufferOverflow, int defaults) {
      // Bit 2 resets capacity to an optional channel, bit 4 resets overflow to 1, and bit 1
      // replaces the context.
      // For example, defaults 6 keeps the context but resets the other two.
      if ((defaults & 2) != 0) {
         capacity = Channel.OPTIONAL_CHANNEL;
      }

      if ((defaults & 4) != 0) {
         onBufferOverflow = 1;
      }

      // Defaults 7 resets all three settings: the empty context, an optional channel and overflow
      // 1.
      return flow.fuse((defaults & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, capacity, onBufferOverflow);
   }

   public static final Object withContextUndispatched(CoroutineContext context, Object value, Object countOrElement, Function2 block, Continuation continuation) {
      // updateThreadContext installs the elements that countOrElement selects and returns what
      // they replaced, which restoreThreadContext needs in order to put the old values back.
      Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);

      Object result;
      try {
         result = block.invoke(value, new StackFrameContinuation(continuation, context));
      } finally {
         // The previous value is restored in finally, so it is undone even when block throws.
         ThreadContextKt.restoreThreadContext(context, oldValue);
      }

      return result;
   }
}
