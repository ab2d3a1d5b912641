package r1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Collector that forwards each value into the channel of scope c.
 */
public final class r_2 implements q1.e_2 {
   public final p1.s_2 c;

   public r_2(p1.s_2 channel) {
      this.c = channel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Requires c to be a p1.i_2; any other scope fails the cast.
      Object result = ((p1.i_2)this.c).f.c(continuation, value);
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      if (result == suspended) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }
}
