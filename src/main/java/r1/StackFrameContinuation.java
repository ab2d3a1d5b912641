/*
 * Pairs a continuation with a separate context, so code reading getContext sees that context. As a
 * stack frame it has no trace element of its own and links onward only through the wrapped
 * continuation.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Continuation that reports its own context instead of the wrapped one, while still resuming
 * the wrapped continuation directly.
 */
public final class StackFrameContinuation implements Continuation, CoroutineStackFrame {
   public final Continuation continuation;
   public final CoroutineContext context;

   public StackFrameContinuation(Continuation continuation, CoroutineContext context) {
      this.continuation = continuation;
      this.context = context;
   }

   @Override
   public final CoroutineStackFrame getCallerFrame() {
      // The frame chain continues only if the wrapped continuation is itself a frame; otherwise it
      // ends here.
      return this.continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame)this.continuation : null;
   }

   @Override
   public final StackTraceElement getStackTraceElement() {
      return null;
   }

   @Override
   public final CoroutineContext getContext() {
      return this.context;
   }

   @Override
   public final void resumeWith(Object result) {
      // Results and exceptions go straight to the wrapped continuation, with no dispatch through
      // the substituted context.
      this.continuation.resumeWith(result);
   }
}
