package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Collector that lets an emission through only from the collector's own context d, and forwards it
 * to c.
 */
public final class n implements q1.e_2 {
   public final q1.e_2 c;
   public final CoroutineContext d;
   public final int e;

   public n(q1.e_2 downstream, CoroutineContext collectContext) {
      this.c = downstream;
      this.d = collectContext;
      this.e = (Integer)collectContext.fold(0, m_2.d);
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      CoroutineContext emitContext = continuation.getContext();
      int count = (Integer)emitContext.fold(0, new q_2(this));
      if (count != this.e) {
         throw new IllegalStateException("Flow invariant is violated:\n\t\tFlow was collected in " + this.d + ",\n\t\tbut emission happened in " + emitContext + ".\n\t\tPlease refer to 'flow' documentation or use 'flowOn' instead");
      }
      return this.c.emit(value, continuation);
   }
}
