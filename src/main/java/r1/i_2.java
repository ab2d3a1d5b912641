package r1;

/**
 * Context that forwards every operation to d while carrying exception c; none of these methods
 * reads c.
 */
public final class i_2 implements T0.i_2 {
   public final Throwable c;
   public final T0.i_2 d;

   public i_2(T0.i_2 delegate, Throwable exception) {
      this.c = exception;
      this.d = delegate;
   }

   @Override
   public final Object d(Object initial, d1.p_2 operation) {
      return this.d.d(initial, operation);
   }

   @Override
   public final T0.i_2 e(T0.i_2 context) {
      return this.d.e(context);
   }

   @Override
   public final T0.i_2 i(T0.h_2 key) {
      return this.d.i(key);
   }

   @Override
   public final T0.g_2 k(T0.h_2 key) {
      return this.d.k(key);
   }
}
