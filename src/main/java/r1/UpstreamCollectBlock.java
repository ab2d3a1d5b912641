/*
 * Exposes the operator's upstream collection as a two-argument function: invoke takes a collector
 * and a continuation and returns whatever collect returns, including a suspension marker.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the operator's upstream into the collector that it is given.
 */
public final class UpstreamCollectBlock extends Lambda implements Function2 {
   public final ChannelFlowOperator operator;

   public UpstreamCollectBlock(ChannelFlowOperator operator, Continuation completion) {
      super(2);
      this.operator = operator;
   }

   @Override
   public final Object invoke(Object collector, Object continuation) {
      return this.operator.flow.collect((FlowCollector)collector, (Continuation)continuation);
   }
}
