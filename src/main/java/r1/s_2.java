package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Continuation that reports context d instead of the wrapped context, while still resuming c
 * directly.
 */
public final class s_2 implements Continuation, CoroutineStackFrame {
   public final Continuation c;
   public final CoroutineContext d;

   public s_2(Continuation continuation, CoroutineContext context) {
      this.c = continuation;
      this.d = context;
   }

   @Override
   public final CoroutineStackFrame getCallerFrame() {
      Continuation continuation = this.c;
      CoroutineStackFrame frame;
      // The frame chain continues only if c is itself a frame; otherwise it ends here.
      if (continuation instanceof CoroutineStackFrame) {
         frame = (CoroutineStackFrame)continuation;
      } else {
         frame = null;
      }

      return frame;
   }

   @Override
   public final StackTraceElement getStackTraceElement() {
      return null;
   }

   @Override
   public final CoroutineContext getContext() {
      return this.d;
   }

   @Override
   public final void resumeWith(Object result) {
      this.c.resumeWith(result);
   }
}
