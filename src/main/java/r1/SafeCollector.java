/*
 * Guards a downstream collector. The constructor counts the collect context's elements once, and
 * each emit folds the emitter's context through EmissionContextCheck and compares the two totals.
 * Only an equal total passes the value to the downstream emit with the caller's continuation. A
 * mismatch, or a job from another coroutine, throws IllegalStateException before downstream sees
 * anything.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that lets an emission through only from the collector's own context, and forwards it
 * downstream.
 */
public final class SafeCollector implements FlowCollector {
   public final FlowCollector collector;
   public final CoroutineContext collectContext;
   public final int collectContextSize;

   public SafeCollector(FlowCollector downstream, CoroutineContext collectContext) {
      this.collector = downstream;
      this.collectContext = collectContext;
      // Counted once, because the collect context is final and every emit compares against this
      // one number.
      this.collectContextSize = (Integer)collectContext.fold(0, ElementCount.INSTANCE);
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      CoroutineContext emitContext = continuation.getContext();
      int count = (Integer)emitContext.fold(0, new EmissionContextCheck(this));
      if (count != this.collectContextSize) {
         throw new IllegalStateException("Flow invariant is violated:\n\t\tFlow was collected in " + this.collectContext + ",\n\t\tbut emission happened in " + emitContext + ".\n\t\tPlease refer to 'flow' documentation or use 'flowOn' instead");
      }
      return this.collector.emit(value, continuation);
   }
}
