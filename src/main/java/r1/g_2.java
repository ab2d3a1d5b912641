package r1;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Collects the operator's upstream into the collector that it is given.
 */
public final class g_2 extends Lambda implements Function2 {
   public final h_2 d;

   public g_2(h_2 operator, Continuation completion) {
      super(2);
      this.d = operator;
   }

   @Override
   public final Object invoke(Object collector, Object continuation) {
      return this.d.f.collect((q1.e_2)collector, (Continuation)continuation);
   }
}
