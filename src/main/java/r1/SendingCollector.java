/*
 * emit passes the continuation, then the value, to c on the f field of the held p1.i_2. A
 * suspension marker is returned unchanged so the caller suspends; any other result is replaced by
 * Unit.
 */
package r1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collector that forwards each value into the channel of its scope.
 */
public final class SendingCollector implements FlowCollector {
   public final p1.s_2 channel;

   public SendingCollector(p1.s_2 channel) {
      this.channel = channel;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Requires the scope to be a p1.i_2; any other scope fails the cast.
      Object result = ((p1.i_2)this.channel).f.c(continuation, value);
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }
}
