/*
 * Keeps the context, capacity and overflow setting in final fields and builds fusion and
 * collection on two abstract methods. fuse adds the given context onto the stored one with plus,
 * so the given elements win on equal keys. The given capacity and overflow replace the stored ones
 * outright, and create returns a new operator, leaving the receiver unchanged. collect wraps the
 * collector in a p1.i_2 and passes it to collectTo.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Base of channel-backed flow operators: the context, capacity (Channel.OPTIONAL_CHANNEL when no
 * channel is needed) and overflow setting that it runs with.
 */
public abstract class ChannelFlow implements FusibleFlow {
   public final CoroutineContext context;
   public final int capacity;
   public final int onBufferOverflow;

   public ChannelFlow(CoroutineContext context, int capacity, int onBufferOverflow) {
      this.context = context;
      this.capacity = capacity;
      this.onBufferOverflow = onBufferOverflow;
   }

   public abstract Object collectTo(p1.s_2 scope, Continuation continuation);

   public abstract ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow);

   @Override
   public Flow fuse(CoroutineContext context, int capacity, int onBufferOverflow) {
      return this.create(this.context.plus(context), capacity, onBufferOverflow);
   }

   @Override
   public Object collect(FlowCollector collector, Continuation continuation) {
      // The producer scope's channel hands each value to the collector.
      return this.collectTo(new p1.i_2(collector), continuation);
   }

   @Override
   public String toString() {
      return "context=" + this.context + ", capacity=" + this.capacity + ", onBufferOverflow=" + this.onBufferOverflow;
   }
}
