package r1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context that forwards every operation to d while carrying exception c; none of these methods
 * reads c.
 */
public final class i_2 implements CoroutineContext {
   public final Throwable c;
   public final CoroutineContext d;

   public i_2(CoroutineContext delegate, Throwable exception) {
      this.c = exception;
      this.d = delegate;
   }

   @Override
   public final Object fold(Object initial, Function2 operation) {
      return this.d.fold(initial, operation);
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      return this.d.plus(context);
   }

   @Override
   public final CoroutineContext minusKey(CoroutineContext.Key key) {
      return this.d.minusKey(key);
   }

   @Override
   public final CoroutineContext.Element get(CoroutineContext.Key key) {
      return this.d.get(key);
   }
}
