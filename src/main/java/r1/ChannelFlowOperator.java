/*
 * Wraps an upstream flow with a context and buffering settings, and picks at collection time how
 * to run it. Only when the capacity is Channel.OPTIONAL_CHANNEL does collect try two cheaper
 * paths, in order. The first collects directly when the combined context is unchanged; the second
 * switches context without dispatch when only non-interceptor elements differ. Every other case
 * goes to ChannelFlow.collect, which calls collectTo so that each upstream value passes through a
 * SendingCollector. create keeps the upstream, so fusion only swaps the settings.
 */
package r1;

import n1.w_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Flow operator that collects the upstream flow into a channel-backed scope, with shortcuts in
 * collect that can skip the channel.
 */
public final class ChannelFlowOperator extends ChannelFlow {
   public final Flow flow;

   public ChannelFlowOperator(Flow upstream, CoroutineContext context, int capacity, int onBufferOverflow) {
      super(context, capacity, onBufferOverflow);
      this.flow = upstream;
   }

   @Override
   public final Object collectTo(p1.s_2 scope, Continuation continuation) {
      // Each upstream value is sent into the scope's channel, and a suspension result is passed
      // straight back to the caller.
      Object result = this.flow.collect(new SendingCollector(scope), continuation);
      // Only COROUTINE_SUSPENDED is passed on, and any other upstream result becomes
      // Unit.INSTANCE; every path in collect ends with the same rule.
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   @Override
   public final ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow) {
      // Keeps the same upstream; only the context and buffering settings change.
      return new ChannelFlowOperator(this.flow, context, capacity, onBufferOverflow);
   }

   @Override
   public final Object collect(FlowCollector collector, Continuation continuation) {
      // Shortcuts apply only to an optional channel; any other capacity goes through super.collect.
      if (this.capacity == Channel.OPTIONAL_CHANNEL) {
         CoroutineContext collectContext = continuation.getContext();
         CoroutineContext newContext;
         // When folding this.context with n1.q_2.f yields true, w_2.d builds the new context.
         // Otherwise plus lays this operator's elements over the collector's, so on equal keys the
         // operator's element wins: a THREAD_NAME value io replaces main.
         if ((Boolean)this.context.fold(Boolean.FALSE, n1.q_2.f)) {
            newContext = w_2.d(collectContext, this.context, false);
         } else {
            newContext = collectContext.plus(this.context);
         }

         // Same context: collect the upstream directly
         if (Intrinsics.areEqual(newContext, collectContext)) {
            Object result = this.flow.collect(collector, continuation);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
               return result;
            }

            return Unit.INSTANCE;
         }

         // Same interceptor: context elements change but no dispatch happens.
         if (Intrinsics.areEqual(newContext.get(ContinuationInterceptor.Key), collectContext.get(ContinuationInterceptor.Key))) {
            CoroutineContext downstreamContext = continuation.getContext();
            FlowCollector downstream = collector;
            // SendingCollector already forwards into a channel, so it is not wrapped again.
            if (!(downstream instanceof SendingCollector)) {
               downstream = new q1.l_2(downstream, downstreamContext);
            }

            // Runs UpstreamCollectBlock at once on this thread with downstream as its first
            // argument. newContext's thread-context elements stay installed only while it runs.
            Object result = ChannelFlows.withContextUndispatched(newContext, downstream, ThreadContextKt.threadContextElements(newContext), new UpstreamCollectBlock(this, null), continuation);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
               return result;
            }

            return Unit.INSTANCE;
         }
      }

      // Reached for any capacity other than Channel.OPTIONAL_CHANNEL, or when the interceptor
      // changes; capacity 0, for example, always comes here.
      Object result = super.collect(collector, continuation);
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   @Override
   public final String toString() {
      // For example, the upstream in the flow example prints as numbers 1..3 -> context=...,
      // capacity=-3, onBufferOverflow=0.
      return this.flow + " -> " + super.toString();
   }
}
