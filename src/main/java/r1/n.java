package r1;

/**
 * Collector that lets an emission through only from the collector's own context d, and forwards it
 * to c.
 */
public final class n implements q1.e_2 {
   public final q1.e_2 c;
   public final T0.i_2 d;
   public final int e;

   public n(q1.e_2 downstream, T0.i_2 collectContext) {
      this.c = downstream;
      this.d = collectContext;
      this.e = (Integer)collectContext.d(0, m_2.d);
   }

   @Override
   public final Object emit(Object value, T0.d_2 continuation) {
      T0.i_2 emitContext = continuation.getContext();
      int count = (Integer)emitContext.d(0, new q_2(this));
      if (count != this.e) {
         throw new IllegalStateException("Flow invariant is violated:\n\t\tFlow was collected in " + this.d + ",\n\t\tbut emission happened in " + emitContext + ".\n\t\tPlease refer to 'flow' documentation or use 'flowOn' instead");
      }
      return this.c.emit(value, continuation);
   }
}
