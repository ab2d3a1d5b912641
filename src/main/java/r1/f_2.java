package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Base of channel-backed flow operators: the context, capacity (-3 means "optional channel") and
 * overflow setting that it runs with.
 */
public abstract class f_2 implements j_2 {
   public final CoroutineContext c;
   public final int d;
   public final int e;

   public f_2(CoroutineContext context, int capacity, int onBufferOverflow) {
      this.c = context;
      this.d = capacity;
      this.e = onBufferOverflow;
   }

   public abstract Object a(p1.s_2 scope, Continuation continuation);

   public abstract f_2 b(CoroutineContext context, int capacity, int onBufferOverflow);

   @Override
   public q1.d_2 g(CoroutineContext context, int capacity, int onBufferOverflow) {
      return this.b(this.c.plus(context), capacity, onBufferOverflow);
   }

   @Override
   public Object collect(q1.e_2 collector, Continuation continuation) {
      // The producer scope's channel hands each value to the collector.
      return this.a(new p1.i_2(collector), continuation);
   }

   @Override
   public String toString() {
      return "context=" + this.c + ", capacity=" + this.d + ", onBufferOverflow=" + this.e;
   }
}
